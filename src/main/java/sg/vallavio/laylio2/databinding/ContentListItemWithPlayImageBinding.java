/*
 * Gives typed access to the views of the content_list_item_with_play_image resource. Its root is a
 * RelativeLayout that holds a CardView, a background image, title and description labels, and a
 * station info layout. Both inflate overloads end in bind, which looks up each of these by id in a
 * fixed order. It throws a NullPointerException that names the first id it cannot resolve, and
 * otherwise builds an immutable holder.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class ContentListItemWithPlayImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A child card found by id, separate from the root. The root here is a RelativeLayout, not a
   * card.
   */
  @NonNull
  public final CardView contentImageCardview;

  @NonNull
  public final ImageView contentItemBgImg;

  @NonNull
  public final TextView contentItemDescLbl;

  @NonNull
  public final TextView contentItemTitleLbl;

  @NonNull
  public final LinearLayout stationInfoLayout;

  /**
   * Private, so a binding is made only through bind, which supplies non-null views.
   */
  private ContentListItemWithPlayImageBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView contentImageCardview, @NonNull ImageView contentItemBgImg,
      @NonNull TextView contentItemDescLbl, @NonNull TextView contentItemTitleLbl,
      @NonNull LinearLayout stationInfoLayout) {
    this.rootView = rootView;
    this.contentImageCardview = contentImageCardview;
    this.contentItemBgImg = contentItemBgImg;
    this.contentItemDescLbl = contentItemDescLbl;
    this.contentItemTitleLbl = contentItemTitleLbl;
    this.stationInfoLayout = stationInfoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentListItemWithPlayImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentListItemWithPlayImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the layout root for bind. When attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.content_list_item_with_play_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentListItemWithPlayImageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Each lookup searches the whole tree under rootView. For example, a layout that lacks
    // station_info_layout passes the first four checks, leaves id at R.id.station_info_layout, and
    // the error names it.
    missingId: {
      id = R.id.content_image_cardview;
      CardView contentImageCardview = rootView.findViewById(id);
      if (contentImageCardview == null) {
        break missingId;
      }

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

      id = R.id.station_info_layout;
      LinearLayout stationInfoLayout = rootView.findViewById(id);
      if (stationInfoLayout == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, even when every child
      // was found.
      return new ContentListItemWithPlayImageBinding((RelativeLayout) rootView,
          contentImageCardview, contentItemBgImg, contentItemDescLbl, contentItemTitleLbl,
          stationInfoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
