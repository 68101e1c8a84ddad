/*
 * Gives typed access to the views of the content_list_item_with_play_image_view resource. Its root
 * is a CardView holding a background image, a play foreground image, title and description labels,
 * and a station info layout. Both inflate overloads end in bind. bind resolves the five children
 * in a fixed order and fails with the resource name of the first missing one, so a binding is only
 * ever built with every view present.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class ContentListItemWithPlayImageViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView contentItemBgImg;

  @NonNull
  public final TextView contentItemDescLbl;

  @NonNull
  public final TextView contentItemTitleLbl;

  /**
   * Required like the others: a layout without play_btn_foreground_img makes bind throw rather
   * than leaving this field null.
   */
  @NonNull
  public final ImageView playBtnForegroundImg;

  @NonNull
  public final LinearLayout stationInfoLayout;

  private ContentListItemWithPlayImageViewBinding(@NonNull CardView rootView,
      @NonNull ImageView contentItemBgImg, @NonNull TextView contentItemDescLbl,
      @NonNull TextView contentItemTitleLbl, @NonNull ImageView playBtnForegroundImg,
      @NonNull LinearLayout stationInfoLayout) {
    this.rootView = rootView;
    this.contentItemBgImg = contentItemBgImg;
    this.contentItemDescLbl = contentItemDescLbl;
    this.contentItemTitleLbl = contentItemTitleLbl;
    this.playBtnForegroundImg = playBtnForegroundImg;
    this.stationInfoLayout = stationInfoLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentListItemWithPlayImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the card is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentListItemWithPlayImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here the inflater returns the card itself, which bind expects. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.content_list_item_with_play_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentListItemWithPlayImageViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // For example, if the background image and both labels are found but play_btn_foreground_img
    // is not, id holds that id at the break, and station_info_layout is not searched.
    missingId: {
      id = R.id.content_item_bg_img;
      ImageView contentItemBgImg = rootView.findViewById(id);
      if (contentItemBgImg == null) {
        break missingId;
      }

      id = R.id.content_item_desc_lbl;
      TextView contentItemDescLbl = rootView.findViewById(id);
      if (contentItemDescLbl == null) {
        break missingId;
      }

      id = R.id.content_item_title_lbl;
      TextView contentItemTitleLbl = rootView.findViewById(id);
      if (contentItemTitleLbl == null) {
        break missingId;
      }

      id = R.id.play_btn_foreground_img;
      ImageView playBtnForegroundImg = rootView.findViewById(id);
      if (playBtnForegroundImg == null) {
        break missingId;
      }

      id = R.id.station_info_layout;
      LinearLayout stationInfoLayout = rootView.findViewById(id);
      if (stationInfoLayout == null) {
        break missingId;
      }

      // The cast requires the passed root to be a CardView, otherwise it throws
      // ClassCastException.
      return new ContentListItemWithPlayImageViewBinding((CardView) rootView, contentItemBgImg,
          contentItemDescLbl, contentItemTitleLbl, playBtnForegroundImg, stationInfoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
