/*
 * Binds play_queue_item_view to typed fields: a LinearLayout root and fourteen child views, among
 * them buttons, images, labels, a progress bar and an EqualizerView. bind resolves each id once
 * with findViewById, in the same order as the fields are declared, and stops at the first absent
 * view with an exception that names it. Once built, the instance does no further lookups, so
 * callers read the views straight from its public fields.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import sg.vallavio.laylio2.R;

public final class PlayQueueItemViewBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the given root to it; getRoot hands back this same
   * object.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like the other fields, final and public: set once in the constructor and read, not replaced,
   * by callers.
   */
  @NonNull
  public final ImageButton playQueueDownloadBtn;

  @NonNull
  public final ImageView playQueueDownloadDoneImg;

  @NonNull
  public final ImageView playQueueDownloadInProgressImg;

  @NonNull
  public final RelativeLayout playQueueDownloadLayout;

  @NonNull
  public final ProgressBar playQueueDownloadProgressBar;

  @NonNull
  public final ImageButton playQueueItemBtnRemove;

  @NonNull
  public final ImageView playQueueItemDragHandler;

  @NonNull
  public final TextView playQueueItemDurationLbl;

  /**
   * If the view under this id is of another class, the generic findViewById result fails with
   * ClassCastException when assigned in bind, the same as for every field here.
   */
  @NonNull
  public final EqualizerView playQueueItemEqualizer;

  @NonNull
  public final RelativeLayout playQueueItemImageLayout;

  @NonNull
  public final ImageView playQueueItemImg;

  @NonNull
  public final RelativeLayout playQueueItemSelectorLayout;

  @NonNull
  public final LinearLayout playQueueItemTitleDescLayout;

  @NonNull
  public final TextView playQueueItemTitleLbl;

  /**
   * Private, so instances come only from bind after all fourteen lookups have returned non-null
   * views.
   */
  private PlayQueueItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton playQueueDownloadBtn, @NonNull ImageView playQueueDownloadDoneImg,
      @NonNull ImageView playQueueDownloadInProgressImg,
      @NonNull RelativeLayout playQueueDownloadLayout,
      @NonNull ProgressBar playQueueDownloadProgressBar,
      @NonNull ImageButton playQueueItemBtnRemove, @NonNull ImageView playQueueItemDragHandler,
      @NonNull TextView playQueueItemDurationLbl, @NonNull EqualizerView playQueueItemEqualizer,
      @NonNull RelativeLayout playQueueItemImageLayout, @NonNull ImageView playQueueItemImg,
      @NonNull RelativeLayout playQueueItemSelectorLayout,
      @NonNull LinearLayout playQueueItemTitleDescLayout, @NonNull TextView playQueueItemTitleLbl) {
    this.rootView = rootView;
    this.playQueueDownloadBtn = playQueueDownloadBtn;
    this.playQueueDownloadDoneImg = playQueueDownloadDoneImg;
    this.playQueueDownloadInProgressImg = playQueueDownloadInProgressImg;
    this.playQueueDownloadLayout = playQueueDownloadLayout;
    this.playQueueDownloadProgressBar = playQueueDownloadProgressBar;
    this.playQueueItemBtnRemove = playQueueItemBtnRemove;
    this.playQueueItemDragHandler = playQueueItemDragHandler;
    this.playQueueItemDurationLbl = playQueueItemDurationLbl;
    this.playQueueItemEqualizer = playQueueItemEqualizer;
    this.playQueueItemImageLayout = playQueueItemImageLayout;
    this.playQueueItemImg = playQueueItemImg;
    this.playQueueItemSelectorLayout = playQueueItemSelectorLayout;
    this.playQueueItemTitleDescLayout = playQueueItemTitleDescLayout;
    this.playQueueItemTitleLbl = playQueueItemTitleLbl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root object that bind received, so changes made through it show in the
    // displayed row.
    return rootView;
  }

  @NonNull
  public static PlayQueueItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is built without a container's layout params, and it is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayQueueItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row's own root rather than the parent, which bind
    // requires for its LinearLayout cast; when attachToParent is true, parent must not be null or
    // addView throws.
    View root = inflater.inflate(R.layout.play_queue_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayQueueItemViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // findViewById searches the root and all its descendants, so a view is found at any depth
    // below the root; if an id occurs more than once in the tree, the first match found is the one
    // bound.
    missingId: {
      id = R.id.play_queue_download_btn;
      ImageButton playQueueDownloadBtn = rootView.findViewById(id);
      if (playQueueDownloadBtn == null) {
        break missingId;
      }

      id = R.id.play_queue_download_done_img;
      ImageView playQueueDownloadDoneImg = rootView.findViewById(id);
      if (playQueueDownloadDoneImg == null) {
        break missingId;
      }

      id = R.id.play_queue_download_in_progress_img;
      ImageView playQueueDownloadInProgressImg = rootView.findViewById(id);
      if (playQueueDownloadInProgressImg == null) {
        break missingId;
      }

      id = R.id.play_queue_download_layout;
      RelativeLayout playQueueDownloadLayout = rootView.findViewById(id);
      if (playQueueDownloadLayout == null) {
        break missingId;
      }

      id = R.id.play_queue_download_progress_bar;
      ProgressBar playQueueDownloadProgressBar = rootView.findViewById(id);
      if (playQueueDownloadProgressBar == null) {
        break missingId;
      }

      id = R.id.play_queue_item_btn_remove;
      ImageButton playQueueItemBtnRemove = rootView.findViewById(id);
      if (playQueueItemBtnRemove == null) {
        break missingId;
      }

      id = R.id.play_queue_item_drag_handler;
      ImageView playQueueItemDragHandler = rootView.findViewById(id);
      if (playQueueItemDragHandler == null) {
        break missingId;
      }

      id = R.id.play_queue_item_duration_lbl;
      TextView playQueueItemDurationLbl = rootView.findViewById(id);
      if (playQueueItemDurationLbl == null) {
        break missingId;
      }

      id = R.id.play_queue_item_equalizer;
      // Example: a row layout lacking play_queue_item_equalizer passes the first eight checks,
      // leaves id at R.id.play_queue_item_equalizer and breaks here, skipping the return below.
      EqualizerView playQueueItemEqualizer = rootView.findViewById(id);
      if (playQueueItemEqualizer == null) {
        break missingId;
      }

      id = R.id.play_queue_item_image_layout;
      RelativeLayout playQueueItemImageLayout = rootView.findViewById(id);
      if (playQueueItemImageLayout == null) {
        break missingId;
      }

      id = R.id.play_queue_item_img;
      ImageView playQueueItemImg = rootView.findViewById(id);
      if (playQueueItemImg == null) {
        break missingId;
      }

      id = R.id.play_queue_item_selector_layout;
      RelativeLayout playQueueItemSelectorLayout = rootView.findViewById(id);
      if (playQueueItemSelectorLayout == null) {
        break missingId;
      }

      id = R.id.play_queue_item_title_desc_layout;
      LinearLayout playQueueItemTitleDescLayout = rootView.findViewById(id);
      if (playQueueItemTitleDescLayout == null) {
        break missingId;
      }

      // Last lookup; once it succeeds every constructor argument is known to be non-null.
      id = R.id.play_queue_item_title_lbl;
      TextView playQueueItemTitleLbl = rootView.findViewById(id);
      if (playQueueItemTitleLbl == null) {
        break missingId;
      }

      // The root cast happens only after all fourteen checks pass, so a missing view is reported
      // before a wrongly typed root would be.
      return new PlayQueueItemViewBinding((LinearLayout) rootView, playQueueDownloadBtn,
          playQueueDownloadDoneImg, playQueueDownloadInProgressImg, playQueueDownloadLayout,
          playQueueDownloadProgressBar, playQueueItemBtnRemove, playQueueItemDragHandler,
          playQueueItemDurationLbl, playQueueItemEqualizer, playQueueItemImageLayout,
          playQueueItemImg, playQueueItemSelectorLayout, playQueueItemTitleDescLayout,
          playQueueItemTitleLbl);
    }
    // Reached only by a break, with id holding the failing view's id; getResourceName gives its
    // full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
