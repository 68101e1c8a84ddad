/*
 * Binds playlist_detail_list_item_view to typed fields: a ConstraintLayout root and ten child
 * views, among them TextView labels, image views, an ImageButton and an EqualizerView. inflate
 * builds the tree, attaches it only on request, and passes the root to bind, which resolves each
 * id in declaration order and throws on the first absent one. The private constructor only stores
 * the views bind found, so every public field is non-null once an instance exists.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import sg.vallavio.laylio2.R;

public final class PlaylistDetailListItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout downloadButtonLayout;

  @NonNull
  public final EqualizerView equalizer;

  @NonNull
  public final ImageButton menuDownloadBtn;

  @NonNull
  public final ImageView menuDownloadDoneImg;

  @NonNull
  public final ImageView menuDownloadInProgressImg;

  /**
   * Declared as ImageView, not ImageButton, so only ImageView members are available through this
   * field even if the layout uses a subclass.
   */
  @NonNull
  public final ImageView menuMoreBtn;

  @NonNull
  public final TextView moreLbl;

  @NonNull
  public final TextView playlistDetailItemDescLbl;

  @NonNull
  public final TextView playlistDetailItemDurationLbl;

  @NonNull
  public final TextView playlistDetailItemTitleLbl;

  private PlaylistDetailListItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout downloadButtonLayout, @NonNull EqualizerView equalizer,
      @NonNull ImageButton menuDownloadBtn, @NonNull ImageView menuDownloadDoneImg,
      @NonNull ImageView menuDownloadInProgressImg, @NonNull ImageView menuMoreBtn,
      @NonNull TextView moreLbl, @NonNull TextView playlistDetailItemDescLbl,
      @NonNull TextView playlistDetailItemDurationLbl, @NonNull TextView playlistDetailItemTitleLbl) {
    this.rootView = rootView;
    this.downloadButtonLayout = downloadButtonLayout;
    this.equalizer = equalizer;
    this.menuDownloadBtn = menuDownloadBtn;
    this.menuDownloadDoneImg = menuDownloadDoneImg;
    this.menuDownloadInProgressImg = menuDownloadInProgressImg;
    this.menuMoreBtn = menuMoreBtn;
    this.moreLbl = moreLbl;
    this.playlistDetailItemDescLbl = playlistDetailItemDescLbl;
    this.playlistDetailItemDurationLbl = playlistDetailItemDurationLbl;
    this.playlistDetailItemTitleLbl = playlistDetailItemTitleLbl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistDetailListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistDetailListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; attaching happens below through addView, which throws on a null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.playlist_detail_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistDetailListItemViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Example: if more_lbl is absent, the six lookups before it succeed, id is left at
    // R.id.more_lbl, the break skips the constructor call, and the message names more_lbl.
    missingId: {
      id = R.id.download_button_layout;
      RelativeLayout downloadButtonLayout = rootView.findViewById(id);
      if (downloadButtonLayout == null) {
        break missingId;
      }

      id = R.id.equalizer;
      // As with each lookup here, a view of another class under this id fails with
      // ClassCastException on assignment rather than giving a null result.
      EqualizerView equalizer = rootView.findViewById(id);
      if (equalizer == null) {
        break missingId;
      }

      id = R.id.menu_download_btn;
      ImageButton menuDownloadBtn = rootView.findViewById(id);
      if (menuDownloadBtn == null) {
        break missingId;
      }

      id = R.id.menu_download_done_img;
      ImageView menuDownloadDoneImg = rootView.findViewById(id);
      if (menuDownloadDoneImg == null) {
        break missingId;
      }

      id = R.id.menu_download_in_progress_img;
      ImageView menuDownloadInProgressImg = rootView.findViewById(id);
      if (menuDownloadInProgressImg == null) {
        break missingId;
      }

      id = R.id.menu_more_btn;
      ImageView menuMoreBtn = rootView.findViewById(id);
      if (menuMoreBtn == null) {
        break missingId;
      }

      id = R.id.more_lbl;
      TextView moreLbl = rootView.findViewById(id);
      if (moreLbl == null) {
        break missingId;
      }

      id = R.id.playlist_detail_item_desc_lbl;
      TextView playlistDetailItemDescLbl = rootView.findViewById(id);
      if (playlistDetailItemDescLbl == null) {
        break missingId;
      }

      id = R.id.playlist_detail_item_duration_lbl;
      TextView playlistDetailItemDurationLbl = rootView.findViewById(id);
      if (playlistDetailItemDurationLbl == null) {
        break missingId;
      }

      // Final check; passing it means all ten views exist, and no partially filled instance is
      // ever created.
      id = R.id.playlist_detail_item_title_lbl;
      TextView playlistDetailItemTitleLbl = rootView.findViewById(id);
      if (playlistDetailItemTitleLbl == null) {
        break missingId;
      }

      // Casting the root only after every child is found means a missing child is reported before
      // a root of the wrong class would be.
      return new PlaylistDetailListItemViewBinding((ConstraintLayout) rootView,
          downloadButtonLayout, equalizer, menuDownloadBtn, menuDownloadDoneImg,
          menuDownloadInProgressImg, menuMoreBtn, moreLbl, playlistDetailItemDescLbl,
          playlistDetailItemDurationLbl, playlistDetailItemTitleLbl);
    }
    // id holds the id of the view that failed; getResourceName gives its package:type/entry form,
    // and an id unknown to the resources would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
