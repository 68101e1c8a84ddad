/*
 * Holds typed references to the views of the detail_fragment_container_layout resource, whose root
 * is a DrawerLayout. Either inflate overload builds the layout and hands its root to bind. bind
 * looks up each required view by id and stops at the first one that is absent, throwing with that
 * id's resource name; otherwise it builds the immutable holder through the private constructor.
 * The nested sliding frame is wrapped in its own SlidingFrameBinding, so callers reach its
 * children through detailFragmentSlidingFrameId rather than through this class.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import sg.vallavio.laylio2.R;

public final class DetailFragmentContainerLayoutBinding implements ViewBinding {
  /**
   * The root view returned by getRoot; bind stores the same DrawerLayout object here and in
   * drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageView appBarImg;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView appBarWrapImg;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CardView backBtnCardview;

  @NonNull
  public final FrameLayout childFragment;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * Not a raw view: the binding returned by SlidingFrameBinding.bind for the view with id
   * detail_fragment_sliding_frame_id.
   */
  @NonNull
  public final SlidingFrameBinding detailFragmentSlidingFrameId;

  /**
   * Same reference as rootView, because the drawer is the layout's root rather than a child found
   * by id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView mainlayoutBackgroundImg;

  @NonNull
  public final Toolbar toolbar;

  private DetailFragmentContainerLayoutBinding(@NonNull DrawerLayout rootView,
      @NonNull ImageView appBarImg, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageView appBarWrapImg, @NonNull ImageView backBtn,
      @NonNull CardView backBtnCardview, @NonNull FrameLayout childFragment,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull SlidingFrameBinding detailFragmentSlidingFrameId, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView mainlayoutBackgroundImg, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarImg = appBarImg;
    this.appBarLayout = appBarLayout;
    this.appBarWrapImg = appBarWrapImg;
    this.backBtn = backBtn;
    this.backBtnCardview = backBtnCardview;
    this.childFragment = childFragment;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.detailFragmentSlidingFrameId = detailFragmentSlidingFrameId;
    this.drawerLayout = drawerLayout;
    this.mainlayoutBackgroundImg = mainlayoutBackgroundImg;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailFragmentContainerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the layout is inflated detached and its root gets no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailFragmentContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params
    // from parent without adding the view. Attaching happens separately below, so bind always
    // receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.detail_fragment_container_layout, parent, false);
    // Callers passing true must also pass a non-null parent, since parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailFragmentContainerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each successful lookup falls through to the next, and any null breaks out of this labeled
    // block to the throw below, with id still holding the failing lookup's value. For example, if
    // back_btn is absent, the first three lookups succeed, id is R.id.back_btn, and the message
    // names that resource.
    missingId: {
      id = R.id.app_bar_img;
      ImageView appBarImg = (ImageView) rootView.findViewById(id);
      if (appBarImg == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.app_bar_wrap_img;
      ImageView appBarWrapImg = (ImageView) rootView.findViewById(id);
      if (appBarWrapImg == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = (ImageView) rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.back_btn_cardview;
      CardView backBtnCardview = (CardView) rootView.findViewById(id);
      if (backBtnCardview == null) {
        break missingId;
      }

      id = R.id.child_fragment;
      FrameLayout childFragment = (FrameLayout) rootView.findViewById(id);
      if (childFragment == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.detail_fragment_sliding_frame_id;
      View detailFragmentSlidingFrameId = rootView.findViewById(id);
      if (detailFragmentSlidingFrameId == null) {
        break missingId;
      }
      // The child binding is only created after the null check, so SlidingFrameBinding.bind never
      // receives null from this method.
      SlidingFrameBinding binding_detailFragmentSlidingFrameId = SlidingFrameBinding.bind(detailFragmentSlidingFrameId);

      // There is no lookup and no id update here: the root itself must be a DrawerLayout,
      // otherwise this cast throws ClassCastException rather than the missing-view exception.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mainlayout_background_img;
      ImageView mainlayoutBackgroundImg = (ImageView) rootView.findViewById(id);
      if (mainlayoutBackgroundImg == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new DetailFragmentContainerLayoutBinding(drawerLayout, appBarImg,
          appBarLayout, appBarWrapImg, backBtn, backBtnCardview, childFragment,
          collapsingToolbarLayout, binding_detailFragmentSlidingFrameId, drawerLayout,
          mainlayoutBackgroundImg, toolbar);
    }
    // Converts the numeric id of the first failed lookup to its package-qualified resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
