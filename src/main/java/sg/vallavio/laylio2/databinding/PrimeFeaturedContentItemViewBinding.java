/*
 * Binds a featured content card layout with three image variants (landscape, portrait and square),
 * each an ImageView paired with a CardView field, plus title and description labels, under a
 * RelativeLayout root. inflate builds R.layout.prime_featured_content_item_view and defers to
 * bind, which finds all nine children before calling the constructor. The binding exposes all
 * three variants and chooses none of them.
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
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class PrimeFeaturedContentItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descLbl;

  @NonNull
  public final CardView landscapeImageCardView;

  @NonNull
  public final ImageView landscapeImg;

  @NonNull
  public final CardView portraitImageCardView;

  @NonNull
  public final ImageView portraitImg;

  @NonNull
  public final CardView squareImageCardView;

  @NonNull
  public final ImageView squareImg;

  /**
   * A RelativeLayout separate from the root field, found by its own id.
   */
  @NonNull
  public final RelativeLayout squareImgLayout;

  @NonNull
  public final TextView titleLbl;

  /**
   * Receives the nine children only after bind has checked each for null, and stores them as
   * given.
   */
  private PrimeFeaturedContentItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descLbl, @NonNull CardView landscapeImageCardView,
      @NonNull ImageView landscapeImg, @NonNull CardView portraitImageCardView,
      @NonNull ImageView portraitImg, @NonNull CardView squareImageCardView,
      @NonNull ImageView squareImg, @NonNull RelativeLayout squareImgLayout,
      @NonNull TextView titleLbl) {
    this.rootView = rootView;
    this.descLbl = descLbl;
    this.landscapeImageCardView = landscapeImageCardView;
    this.landscapeImg = landscapeImg;
    this.portraitImageCardView = portraitImageCardView;
    this.portraitImg = portraitImg;
    this.squareImageCardView = squareImageCardView;
    this.squareImg = squareImg;
    this.squareImgLayout = squareImgLayout;
    this.titleLbl = titleLbl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no layout params from a parent.
   */
  @NonNull
  public static PrimeFeaturedContentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrimeFeaturedContentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the view returned is this layout's root
    // and not the parent.
    View root = inflater.inflate(R.layout.prime_featured_content_item_view, parent, false);
    // A true flag with a null parent fails here when addView is called.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrimeFeaturedContentItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    // Lookups run from desc_lbl to title_lbl; if only title_lbl is missing, all eight earlier
    // lookups succeed and the exception names title_lbl.
    missingId: {
      id = R.id.desc_lbl;
      TextView descLbl = rootView.findViewById(id);
      if (descLbl == null) {
        break missingId;
      }

      id = R.id.landscape_image_card_view;
      CardView landscapeImageCardView = rootView.findViewById(id);
      if (landscapeImageCardView == null) {
        break missingId;
      }

      id = R.id.landscape_img;
      ImageView landscapeImg = rootView.findViewById(id);
      if (landscapeImg == null) {
        break missingId;
      }

      id = R.id.portrait_image_card_view;
      CardView portraitImageCardView = rootView.findViewById(id);
      if (portraitImageCardView == null) {
        break missingId;
      }

      id = R.id.portrait_img;
      ImageView portraitImg = rootView.findViewById(id);
      if (portraitImg == null) {
        break missingId;
      }

      id = R.id.square_image_card_view;
      CardView squareImageCardView = rootView.findViewById(id);
      if (squareImageCardView == null) {
        break missingId;
      }

      id = R.id.square_img;
      ImageView squareImg = rootView.findViewById(id);
      if (squareImg == null) {
        break missingId;
      }

      id = R.id.square_img_layout;
      RelativeLayout squareImgLayout = rootView.findViewById(id);
      if (squareImgLayout == null) {
        break missingId;
      }

      id = R.id.title_lbl;
      TextView titleLbl = rootView.findViewById(id);
      if (titleLbl == null) {
        break missingId;
      }

      // The RelativeLayout cast is the only check on the root's type, and it runs after every
      // lookup succeeds.
      return new PrimeFeaturedContentItemViewBinding((RelativeLayout) rootView, descLbl,
          landscapeImageCardView, landscapeImg, portraitImageCardView, portraitImg,
          squareImageCardView, squareImg, squareImgLayout, titleLbl);
    }
    // Resolves the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
