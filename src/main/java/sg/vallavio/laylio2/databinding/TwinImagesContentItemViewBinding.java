/*
 * Finds the eight views of the twin-image row layout once and keeps them as fields, so callers
 * reach both halves' layouts, images, titles and descriptions without repeated lookups. The
 * inflate overloads create the layout and pass its root to bind. bind looks up each id in turn and
 * either builds the binding or throws on the first missing view. The root is cast to LinearLayout,
 * so the layout's top element must be one.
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
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

/**
 * A view binding for the layout file layout/twin_images_content_item_view.xml.
 */
public final class TwinImagesContentItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout twinImagesItemLayout1;

  @NonNull
  public final RelativeLayout twinImagesItemLayout2;

  @NonNull
  public final TextView twinImagesItemViewDescLbl1;

  @NonNull
  public final TextView twinImagesItemViewDescLbl2;

  @NonNull
  public final ImageView twinImagesItemViewImg2;

  @NonNull
  public final TextView twinImagesItemViewTitleLbl1;

  @NonNull
  public final TextView twinImagesItemViewTitleLbl2;

  /**
   * The first image's field and id use "items", unlike the other seven views, so a lookup under
   * the "item" spelling will not find it.
   */
  @NonNull
  public final ImageView twinImagesItemsViewImg1;

  /**
   * Private: instances come only from bind, which has already checked that every view is non-null.
   */
  private TwinImagesContentItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout twinImagesItemLayout1, @NonNull RelativeLayout twinImagesItemLayout2,
      @NonNull TextView twinImagesItemViewDescLbl1, @NonNull TextView twinImagesItemViewDescLbl2,
      @NonNull ImageView twinImagesItemViewImg2, @NonNull TextView twinImagesItemViewTitleLbl1,
      @NonNull TextView twinImagesItemViewTitleLbl2, @NonNull ImageView twinImagesItemsViewImg1) {
    this.rootView = rootView;
    this.twinImagesItemLayout1 = twinImagesItemLayout1;
    this.twinImagesItemLayout2 = twinImagesItemLayout2;
    this.twinImagesItemViewDescLbl1 = twinImagesItemViewDescLbl1;
    this.twinImagesItemViewDescLbl2 = twinImagesItemViewDescLbl2;
    this.twinImagesItemViewImg2 = twinImagesItemViewImg2;
    this.twinImagesItemViewTitleLbl1 = twinImagesItemViewTitleLbl1;
    this.twinImagesItemViewTitleLbl2 = twinImagesItemViewTitleLbl2;
    this.twinImagesItemsViewImg1 = twinImagesItemsViewImg1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwinImagesContentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwinImagesContentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root itself, so bind receives the layout's root
    // rather than the parent; attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.twin_images_content_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwinImagesContentItemViewBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so after a break it names the view that was not found.
    int id;
    // A labeled block: any missing view breaks out to the throw below, and reaching the end
    // returns the binding.
    missingId: {
      id = R.id.twin_images_item_layout1;
      RelativeLayout twinImagesItemLayout1 = rootView.findViewById(id);
      if (twinImagesItemLayout1 == null) {
        break missingId;
      }

      id = R.id.twin_images_item_layout2;
      RelativeLayout twinImagesItemLayout2 = rootView.findViewById(id);
      if (twinImagesItemLayout2 == null) {
        break missingId;
      }

      id = R.id.twin_images_item_view_desc_lbl1;
      TextView twinImagesItemViewDescLbl1 = rootView.findViewById(id);
      if (twinImagesItemViewDescLbl1 == null) {
        break missingId;
      }

      id = R.id.twin_images_item_view_desc_lbl2;
      TextView twinImagesItemViewDescLbl2 = rootView.findViewById(id);
      if (twinImagesItemViewDescLbl2 == null) {
        break missingId;
      }

      id = R.id.twin_images_item_view_img2;
      ImageView twinImagesItemViewImg2 = rootView.findViewById(id);
      if (twinImagesItemViewImg2 == null) {
        break missingId;
      }

      id = R.id.twin_images_item_view_title_lbl1;
      TextView twinImagesItemViewTitleLbl1 = rootView.findViewById(id);
      if (twinImagesItemViewTitleLbl1 == null) {
        break missingId;
      }

      id = R.id.twin_images_item_view_title_lbl2;
      TextView twinImagesItemViewTitleLbl2 = rootView.findViewById(id);
      if (twinImagesItemViewTitleLbl2 == null) {
        break missingId;
      }

      id = R.id.twin_images_items_view_img1;
      ImageView twinImagesItemsViewImg1 = rootView.findViewById(id);
      if (twinImagesItemsViewImg1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new TwinImagesContentItemViewBinding((LinearLayout) rootView, twinImagesItemLayout1,
          twinImagesItemLayout2, twinImagesItemViewDescLbl1, twinImagesItemViewDescLbl2,
          twinImagesItemViewImg2, twinImagesItemViewTitleLbl1, twinImagesItemViewTitleLbl2,
          twinImagesItemsViewImg1);
    }
    // getResourceName gives the full name in the form package:id/name, which makes the message
    // point to the exact view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
