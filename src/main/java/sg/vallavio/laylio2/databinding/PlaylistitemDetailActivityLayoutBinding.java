/*
 * Holds direct references to the views of the playlist item detail layout, so callers can reach
 * each one without doing their own lookups. A caller either calls inflate, which inflates
 * R.layout.playlistitem_detail_activity_layout and then delegates to bind, or calls bind on a view
 * it already has. bind looks up twenty-one child ids in a fixed order and wraps the sliding frame
 * view in a SlidingFrameBinding. Only after all of that does it call the private constructor, so
 * every instance holds non-null references. A missing id stops the lookups and raises a
 * NullPointerException naming that id.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class PlaylistitemDetailActivityLayoutBinding implements ViewBinding {
  /**
   * The layout's outermost view; it is private and reached only through getRoot, while the child
   * views below are public final fields that never change after construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ConstraintLayout btnLayout;

  @NonNull
  public final ConstraintLayout buttonIconLayout;

  @NonNull
  public final TextView dateLbl;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView downloadBtn;

  @NonNull
  public final ImageView downloadDoneImg;

  @NonNull
  public final ConstraintLayout downloadIconsLayout;

  @NonNull
  public final ImageView downloadInProgressImg;

  @NonNull
  public final TextView durationLbl;

  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final ImageView menuMoreBtn;

  @NonNull
  public final ImageView pauseBtn;

  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final TextView playlistItemDescLbl;

  /**
   * Stored as the binding returned by SlidingFrameBinding.bind rather than as a raw View, so
   * callers reach the frame through that object.
   */
  @NonNull
  public final SlidingFrameBinding playlistItemDetailSlidingFrame;

  @NonNull
  public final ImageView playlistItemImg;

  @NonNull
  public final CardView playlistItemImgCardview;

  @NonNull
  public final TextView playlistItemTitleLbl;

  @NonNull
  public final TextView playlistTitleLbl;

  @NonNull
  public final ProgressBar progressCircular;

  /**
   * Private, so the only way to get an instance is inflate or bind, and bind passes only
   * references it has already checked for null.
   */
  private PlaylistitemDetailActivityLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backBtn, @NonNull ConstraintLayout btnLayout,
      @NonNull ConstraintLayout buttonIconLayout, @NonNull TextView dateLbl, @NonNull View divider,
      @NonNull ImageView downloadBtn, @NonNull ImageView downloadDoneImg,
      @NonNull ConstraintLayout downloadIconsLayout, @NonNull ImageView downloadInProgressImg,
      @NonNull TextView durationLbl, @NonNull Guideline guideLine, @NonNull ImageView menuMoreBtn,
      @NonNull ImageView pauseBtn, @NonNull ImageView playBtn,
      @NonNull TextView playlistItemDescLbl,
      @NonNull SlidingFrameBinding playlistItemDetailSlidingFrame,
      @NonNull ImageView playlistItemImg, @NonNull CardView playlistItemImgCardview,
      @NonNull TextView playlistItemTitleLbl, @NonNull TextView playlistTitleLbl,
      @NonNull ProgressBar progressCircular) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.btnLayout = btnLayout;
    this.buttonIconLayout = buttonIconLayout;
    this.dateLbl = dateLbl;
    this.divider = divider;
    this.downloadBtn = downloadBtn;
    this.downloadDoneImg = downloadDoneImg;
    this.downloadIconsLayout = downloadIconsLayout;
    this.downloadInProgressImg = downloadInProgressImg;
    this.durationLbl = durationLbl;
    this.guideLine = guideLine;
    this.menuMoreBtn = menuMoreBtn;
    this.pauseBtn = pauseBtn;
    this.playBtn = playBtn;
    this.playlistItemDescLbl = playlistItemDescLbl;
    this.playlistItemDetailSlidingFrame = playlistItemDetailSlidingFrame;
    this.playlistItemImg = playlistItemImg;
    this.playlistItemImgCardview = playlistItemImgCardview;
    this.playlistItemTitleLbl = playlistItemTitleLbl;
    this.playlistTitleLbl = playlistTitleLbl;
    this.progressCircular = progressCircular;
  }

  /**
   * Narrows ViewBinding's getRoot to ConstraintLayout, which holds because bind casts the root to
   * that type before construction.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attachment, so the root gets no
   * layout params from a parent.
   */
  @NonNull
  public static PlaylistitemDetailActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is dereferenced to add the
   * root.
   */
  @NonNull
  public static PlaylistitemDetailActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for the root, but passes false so the
    // returned view is the layout root rather than the parent; that root is what bind needs.
    View root = inflater.inflate(R.layout.playlistitem_detail_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the ids in order and stops at the first one findViewById cannot find under rootView; a
   * found view whose class does not match its local variable fails with ClassCastException
   * instead.
   */
  @NonNull
  public static PlaylistitemDetailActivityLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    // A break out of this labelled block skips the return and falls through to the error below;
    // the block never ends normally because it returns.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btn_layout;
      ConstraintLayout btnLayout = rootView.findViewById(id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.button_icon_layout;
      ConstraintLayout buttonIconLayout = rootView.findViewById(id);
      if (buttonIconLayout == null) {
        break missingId;
      }

      id = R.id.date_lbl;
      TextView dateLbl = rootView.findViewById(id);
      if (dateLbl == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.download_btn;
      ImageView downloadBtn = rootView.findViewById(id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.download_done_img;
      ImageView downloadDoneImg = rootView.findViewById(id);
      if (downloadDoneImg == null) {
        break missingId;
      }

      id = R.id.download_icons_layout;
      ConstraintLayout downloadIconsLayout = rootView.findViewById(id);
      if (downloadIconsLayout == null) {
        break missingId;
      }

      id = R.id.download_in_progress_img;
      ImageView downloadInProgressImg = rootView.findViewById(id);
      if (downloadInProgressImg == null) {
        break missingId;
      }

      id = R.id.duration_lbl;
      TextView durationLbl = rootView.findViewById(id);
      if (durationLbl == null) {
        break missingId;
      }

      id = R.id.guide_line;
      Guideline guideLine = rootView.findViewById(id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.menu_more_btn;
      ImageView menuMoreBtn = rootView.findViewById(id);
      if (menuMoreBtn == null) {
        break missingId;
      }

      id = R.id.pause_btn;
      ImageView pauseBtn = rootView.findViewById(id);
      if (pauseBtn == null) {
        break missingId;
      }

      id = R.id.play_btn;
      ImageView playBtn = rootView.findViewById(id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.playlist_item_desc_lbl;
      TextView playlistItemDescLbl = rootView.findViewById(id);
      if (playlistItemDescLbl == null) {
        break missingId;
      }

      id = R.id.playlist_item_detail_sliding_frame;
      View playlistItemDetailSlidingFrame = rootView.findViewById(id);
      if (playlistItemDetailSlidingFrame == null) {
        break missingId;
      }
      // Runs only once the frame view is found and before the remaining ids are checked, so
      // anything SlidingFrameBinding.bind throws surfaces ahead of a missing view listed later.
      SlidingFrameBinding binding_playlistItemDetailSlidingFrame = SlidingFrameBinding.bind(playlistItemDetailSlidingFrame);

      id = R.id.playlist_item_img;
      ImageView playlistItemImg = rootView.findViewById(id);
      if (playlistItemImg == null) {
        break missingId;
      }

      id = R.id.playlist_item_img_cardview;
      CardView playlistItemImgCardview = rootView.findViewById(id);
      if (playlistItemImgCardview == null) {
        break missingId;
      }

      id = R.id.playlist_item_title_lbl;
      TextView playlistItemTitleLbl = rootView.findViewById(id);
      if (playlistItemTitleLbl == null) {
        break missingId;
      }

      id = R.id.playlist_title_lbl;
      TextView playlistTitleLbl = rootView.findViewById(id);
      if (playlistTitleLbl == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      ProgressBar progressCircular = rootView.findViewById(id);
      if (progressCircular == null) {
        break missingId;
      }

      // The root cast happens only here, after all twenty-one lookups succeed, so a missing child
      // is reported before a wrongly typed root would be.
      return new PlaylistitemDetailActivityLayoutBinding((ConstraintLayout) rootView, backBtn,
          btnLayout, buttonIconLayout, dateLbl, divider, downloadBtn, downloadDoneImg,
          downloadIconsLayout, downloadInProgressImg, durationLbl, guideLine, menuMoreBtn, pauseBtn,
          playBtn, playlistItemDescLbl, binding_playlistItemDetailSlidingFrame, playlistItemImg,
          playlistItemImgCardview, playlistItemTitleLbl, playlistTitleLbl, progressCircular);
    }
    // Turns the numeric id into its full resource name; for example, if back_btn was found but
    // btn_layout was not, id still holds R.id.btn_layout and the name ends in id/btn_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is "Missing required view with ID: " followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
