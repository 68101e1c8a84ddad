/*
 * Binds a list item: a RelativeLayout root with a CardView, a background ImageView, and title and
 * description TextViews. inflate produces the root and bind fetches the four children in a fixed
 * order before calling the constructor, so a bound instance never has a null child field.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import sg.vallavio.laylio2.R;

@SuppressWarnings("all")
public final class SideImagedContentListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contentItemBgImg;

  @NonNull
  public final TextView contentItemDescLbl;

  @NonNull
  public final TextView contentItemTitleLbl;

  /**
   * findViewById searches the whole tree under the root, so these views are found whether or not
   * they sit inside the card.
   */
  @NonNull
  public final CardView sideImageContentItemCardView;

  private SideImagedContentListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contentItemBgImg, @NonNull TextView contentItemDescLbl,
      @NonNull TextView contentItemTitleLbl,
      @NonNull CardView sideImageContentItemCardView) {
    this.rootView = rootView;
    this.contentItemBgImg = contentItemBgImg;
    this.contentItemDescLbl = contentItemDescLbl;
    this.contentItemTitleLbl = contentItemTitleLbl;
    this.sideImageContentItemCardView = sideImageContentItemCardView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideImagedContentListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideImagedContentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For a list row, passing the list as parent with attachToParent false gives the item the
    // list's layout params without adding it.
    View root = inflater.inflate(R.layout.side_imaged_content_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideImagedContentListItemBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Lookup order is background image, description, title, then card; the first absent ID in that
    // order is the one reported.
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

      id = R.id.side_image_content_item_card_view;
      CardView sideImageContentItemCardView = rootView.findViewById(id);
      if (sideImageContentItemCardView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after every
      // child was found.
      return new SideImagedContentListItemBinding((RelativeLayout) rootView, contentItemBgImg,
          contentItemDescLbl, contentItemTitleLbl, sideImageContentItemCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
