/*
 * Binds one photo detail pager page, a ConstraintLayout root, to typed references for its photo,
 * title, album title, description labels, info layout and share button. inflate creates the page
 * from the layout resource and passes it to bind. bind looks up eight required IDs in a fixed
 * order. If any one is absent, it throws with that ID's resource name and no binding is created.
 * On success, the private constructor stores every view in final fields, so a binding always holds
 * all eight non-null references.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.vallavio.laylio2.R;

/**
 * A view binding for {@code photo_detail_view_pager_item_view.xml}.
 */
public final class PhotoDetailViewPagerItemViewBinding {
  /**
   * The page root given to bind; only getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A label displaying the title of the photo's album.
   */
  @NonNull
  public final TextView photoDetailViewPagerItemAlbumTitleLbl;

  /**
   * A text label displaying the description of the photo.
   */
  @NonNull
  public final TextView photoDetailViewPagerItemDescLbl;

  /**
   * The "less" label for the photo description.
   */
  @NonNull
  public final TextView photoDetailViewPagerItemDescLessLbl;

  /**
   * The "more" label for the photo description.
   */
  @NonNull
  public final TextView photoDetailViewPagerItemDescMoreLbl;

  /**
   * Image view to display the photo.
   */
  @NonNull
  public final ImageView photoDetailViewPagerItemImg;

  /**
   * The layout containing information related to the photo.
   */
  @NonNull
  public final RelativeLayout photoDetailViewPagerItemInfoLayout;

  /**
   * A label displaying the title of the photo.
   */
  @NonNull
  public final TextView photoDetailViewPagerItemTitleLbl;

  /**
   * A button for sharing the photo.
   */
  @NonNull
  public final ImageView shareBtn;

  /**
   * Reached only from bind once all eight lookups have returned views.
   */
  private PhotoDetailViewPagerItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView photoDetailViewPagerItemAlbumTitleLbl,
      @NonNull TextView photoDetailViewPagerItemDescLbl,
      @NonNull TextView photoDetailViewPagerItemDescLessLbl,
      @NonNull TextView photoDetailViewPagerItemDescMoreLbl,
      @NonNull ImageView photoDetailViewPagerItemImg,
      @NonNull RelativeLayout photoDetailViewPagerItemInfoLayout,
      @NonNull TextView photoDetailViewPagerItemTitleLbl, @NonNull ImageView shareBtn) {
    this.rootView = rootView;
    this.photoDetailViewPagerItemAlbumTitleLbl = photoDetailViewPagerItemAlbumTitleLbl;
    this.photoDetailViewPagerItemDescLbl = photoDetailViewPagerItemDescLbl;
    this.photoDetailViewPagerItemDescLessLbl = photoDetailViewPagerItemDescLessLbl;
    this.photoDetailViewPagerItemDescMoreLbl = photoDetailViewPagerItemDescMoreLbl;
    this.photoDetailViewPagerItemImg = photoDetailViewPagerItemImg;
    this.photoDetailViewPagerItemInfoLayout = photoDetailViewPagerItemInfoLayout;
    this.photoDetailViewPagerItemTitleLbl = photoDetailViewPagerItemTitleLbl;
    this.shareBtn = shareBtn;
  }

  /**
   * Returns the page root held since construction. Every public field refers to a view inside its
   * tree.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoDetailViewPagerItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoDetailViewPagerItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach, so it returns the page root. A given parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.photo_detail_view_pager_item_view, parent, false);
    // Passing true with a null parent throws a NullPointerException here, before any lookup.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each required view in field order, then casts the root and builds the binding. The
   * first missing ID in that order is the one reported.
   */
  @NonNull
  public static PhotoDetailViewPagerItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id tracks the current lookup, so if the album title is missing the error names
      // photo_detail_view_pager_item_album_title_lbl and no later lookup runs.
      id = R.id.photo_detail_view_pager_item_album_title_lbl;
      TextView photoDetailViewPagerItemAlbumTitleLbl = rootView.findViewById(id);
      if (photoDetailViewPagerItemAlbumTitleLbl == null) {
        break missingId;
      }

      id = R.id.photo_detail_view_pager_item_desc_lbl;
      TextView photoDetailViewPagerItemDescLbl = rootView.findViewById(id);
      if (photoDetailViewPagerItemDescLbl == null) {
        break missingId;
      }

      // Both the "less" and "more" description labels are required. A layout with only one of them
      // fails at the missing one.
      id = R.id.photo_detail_view_pager_item_desc_less_lbl;
      TextView photoDetailViewPagerItemDescLessLbl = rootView.findViewById(id);
      if (photoDetailViewPagerItemDescLessLbl == null) {
        break missingId;
      }

      id = R.id.photo_detail_view_pager_item_desc_more_lbl;
      TextView photoDetailViewPagerItemDescMoreLbl = rootView.findViewById(id);
      if (photoDetailViewPagerItemDescMoreLbl == null) {
        break missingId;
      }

      id = R.id.photo_detail_view_pager_item_img;
      ImageView photoDetailViewPagerItemImg = rootView.findViewById(id);
      if (photoDetailViewPagerItemImg == null) {
        break missingId;
      }

      id = R.id.photo_detail_view_pager_item_info_layout;
      RelativeLayout photoDetailViewPagerItemInfoLayout = rootView.findViewById(id);
      if (photoDetailViewPagerItemInfoLayout == null) {
        break missingId;
      }

      id = R.id.photo_detail_view_pager_item_title_lbl;
      TextView photoDetailViewPagerItemTitleLbl = rootView.findViewById(id);
      if (photoDetailViewPagerItemTitleLbl == null) {
        break missingId;
      }

      // The share button is looked up last, so it is reported only when all seven earlier views
      // were found.
      id = R.id.share_btn;
      ImageView shareBtn = rootView.findViewById(id);
      if (shareBtn == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after every lookup
      // has passed.
      return new PhotoDetailViewPagerItemViewBinding((ConstraintLayout) rootView,
          photoDetailViewPagerItemAlbumTitleLbl, photoDetailViewPagerItemDescLbl,
          photoDetailViewPagerItemDescLessLbl, photoDetailViewPagerItemDescMoreLbl,
          photoDetailViewPagerItemImg, photoDetailViewPagerItemInfoLayout,
          photoDetailViewPagerItemTitleLbl, shareBtn);
    }
    // Turns the failed ID into its full resource name for the NullPointerException message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
