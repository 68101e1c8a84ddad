/*
 * Binds a featured content item whose root is itself a CardView, holding a side ImageView and a
 * RelativeLayout info area with title and description TextViews. inflate produces the card and
 * passes it to bind. bind finds four children by ID and wraps them together with the card. getRoot
 * returns the card, so callers add or return that view directly.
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
public final class SideImagedPrimeFeatureContentItemViewBinding {
  /**
   * The root type is CardView, so bind's cast requires the layout's top element to be a card.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView primeFeaturedContentItemDescLbl;

  /**
   * Held as its own field, so callers can reach the info area as one view apart from the labels
   * inside it.
   */
  @NonNull
  public final RelativeLayout primeFeaturedContentItemInfoLayout;

  @NonNull
  public final ImageView primeFeaturedContentItemSideImg;

  @NonNull
  public final TextView primeFeaturedContentItemTitleLbl;

  private SideImagedPrimeFeatureContentItemViewBinding(@NonNull CardView rootView,
      @NonNull TextView primeFeaturedContentItemDescLbl,
      @NonNull RelativeLayout primeFeaturedContentItemInfoLayout,
      @NonNull ImageView primeFeaturedContentItemSideImg,
      @NonNull TextView primeFeaturedContentItemTitleLbl) {
    this.rootView = rootView;
    this.primeFeaturedContentItemDescLbl = primeFeaturedContentItemDescLbl;
    this.primeFeaturedContentItemInfoLayout = primeFeaturedContentItemInfoLayout;
    this.primeFeaturedContentItemSideImg = primeFeaturedContentItemSideImg;
    this.primeFeaturedContentItemTitleLbl = primeFeaturedContentItemTitleLbl;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SideImagedPrimeFeatureContentItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideImagedPrimeFeatureContentItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means the returned view is the card itself, not the parent.
    View root = inflater.inflate(R.layout.side_imaged_prime_feature_content_item_view, parent, false);
    // Only with attachToParent true is the card added, and then parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideImagedPrimeFeatureContentItemViewBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // The order is description, info layout, side image, then title; the first one missing decides
    // the ID in the exception.
    missingId: {
      id = R.id.prime_featured_content_item_desc_lbl;
      TextView primeFeaturedContentItemDescLbl = rootView.findViewById(id);
      if (primeFeaturedContentItemDescLbl == null) {
        break missingId;
      }

      id = R.id.prime_featured_content_item_info_layout;
      RelativeLayout primeFeaturedContentItemInfoLayout = rootView.findViewById(id);
      if (primeFeaturedContentItemInfoLayout == null) {
        break missingId;
      }

      id = R.id.prime_featured_content_item_side_img;
      ImageView primeFeaturedContentItemSideImg = rootView.findViewById(id);
      if (primeFeaturedContentItemSideImg == null) {
        break missingId;
      }

      id = R.id.prime_featured_content_item_title_lbl;
      TextView primeFeaturedContentItemTitleLbl = rootView.findViewById(id);
      if (primeFeaturedContentItemTitleLbl == null) {
        break missingId;
      }

      // Example: a root that is a RelativeLayout holding all four IDs still fails here with
      // ClassCastException, not with the missing-view exception.
      return new SideImagedPrimeFeatureContentItemViewBinding((CardView) rootView,
          primeFeaturedContentItemDescLbl, primeFeaturedContentItemInfoLayout,
          primeFeaturedContentItemSideImg, primeFeaturedContentItemTitleLbl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
