/*
 * Binds one featured content card to typed references for its card, image, title label and
 * description label, with the card root kept separately. inflate builds the tree from the layout
 * resource and hands it to bind. bind checks the four IDs in order and throws with the resource
 * name of the first one missing. Otherwise it calls the private constructor with every view found.
 * findViewById also checks the view it is called on. So if the root carries the card view's ID,
 * nonPrimeFeaturedContentItemCardView and getRoot return the same object.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import sg.vallavio.laylio2.R;

/**
 * A view binding for {@code non_prime_featured_content_item_view.xml}.
 */
public final class NonPrimeFeaturedContentItemViewBinding {
  /**
   * The view bind was given, cast to CardView, and returned by getRoot.
   */
  @NonNull
  private final CardView rootView;

  /**
   * The card view of the featured content item.
   */
  @NonNull
  public final CardView nonPrimeFeaturedContentItemCardView;

  /**
   * A label displaying the description of the featured content.
   */
  @NonNull
  public final TextView nonPrimeFeaturedContentItemDescLbl;

  /**
   * An image representing the featured content.
   */
  @NonNull
  public final ImageView nonPrimeFeaturedContentItemImg;

  /**
   * A label displaying the title of the featured content.
   */
  @NonNull
  public final TextView nonPrimeFeaturedContentItemTitleLbl;

  /**
   * Only bind calls this, and all five arguments are the results of successful lookups.
   */
  private NonPrimeFeaturedContentItemViewBinding(@NonNull CardView rootView,
      @NonNull CardView nonPrimeFeaturedContentItemCardView,
      @NonNull TextView nonPrimeFeaturedContentItemDescLbl,
      @NonNull ImageView nonPrimeFeaturedContentItemImg,
      @NonNull TextView nonPrimeFeaturedContentItemTitleLbl) {
    this.rootView = rootView;
    this.nonPrimeFeaturedContentItemCardView = nonPrimeFeaturedContentItemCardView;
    this.nonPrimeFeaturedContentItemDescLbl = nonPrimeFeaturedContentItemDescLbl;
    this.nonPrimeFeaturedContentItemImg = nonPrimeFeaturedContentItemImg;
    this.nonPrimeFeaturedContentItemTitleLbl = nonPrimeFeaturedContentItemTitleLbl;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NonPrimeFeaturedContentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NonPrimeFeaturedContentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the card itself. A parent, when given, only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.non_prime_featured_content_item_view, parent, false);
    // Attaching is done here instead. A true flag with a null parent throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required ID under rootView, including rootView itself, and stops at the first
   * one missing.
   */
  @NonNull
  public static NonPrimeFeaturedContentItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This lookup runs first, so a missing card view is reported before any missing label or
      // image.
      id = R.id.non_prime_featured_content_item_card_view;
      CardView nonPrimeFeaturedContentItemCardView = rootView.findViewById(id);
      if (nonPrimeFeaturedContentItemCardView == null) {
        break missingId;
      }

      id = R.id.non_prime_featured_content_item_desc_lbl;
      TextView nonPrimeFeaturedContentItemDescLbl = rootView.findViewById(id);
      if (nonPrimeFeaturedContentItemDescLbl == null) {
        break missingId;
      }

      id = R.id.non_prime_featured_content_item_img;
      ImageView nonPrimeFeaturedContentItemImg = rootView.findViewById(id);
      if (nonPrimeFeaturedContentItemImg == null) {
        break missingId;
      }

      id = R.id.non_prime_featured_content_item_title_lbl;
      TextView nonPrimeFeaturedContentItemTitleLbl = rootView.findViewById(id);
      if (nonPrimeFeaturedContentItemTitleLbl == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. A root that is not a CardView throws
      // ClassCastException here instead of a missing-ID error.
      return new NonPrimeFeaturedContentItemViewBinding((CardView) rootView,
          nonPrimeFeaturedContentItemCardView, nonPrimeFeaturedContentItemDescLbl,
          nonPrimeFeaturedContentItemImg, nonPrimeFeaturedContentItemTitleLbl);
    }
    // The exception text is the fixed prefix plus the resource name of the ID that failed, for
    // example one ending in id/non_prime_featured_content_item_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
