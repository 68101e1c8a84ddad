/*
 * Gives typed access to the views of the contents_activity_layout resource. Its root is a
 * CoordinatorLayout with a toolbar, a back button inside a card, background views, a content
 * layout and frame, and an included sliding frame. Both inflate overloads end in bind, which looks
 * up eight children by id in a fixed order. bind hands the sliding frame to SlidingFrameBinding,
 * and it fails at the first view it cannot find. Fields are set once by the private constructor
 * and never change.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class ContentsActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  /**
   * The back image and the card that holds it are looked up separately and are both required, so a
   * layout missing either one fails bind.
   */
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CardView backBtnCardview;

  @NonNull
  public final ImageView backgroundColor;

  @NonNull
  public final ImageView backgroundImg;

  @NonNull
  public final LinearLayout feedsActivityContentLayout;

  @NonNull
  public final FrameLayout feedsContentFrame;

  /**
   * Binding for the included sliding frame. Views inside it are resolved by SlidingFrameBinding,
   * not by this class.
   */
  @NonNull
  public final SlidingFrameBinding slidingFrame;

  private ContentsActivityLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull ImageView backBtn,
      @NonNull CardView backBtnCardview, @NonNull ImageView backgroundColor,
      @NonNull ImageView backgroundImg, @NonNull LinearLayout feedsActivityContentLayout,
      @NonNull FrameLayout feedsContentFrame, @NonNull SlidingFrameBinding slidingFrame) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.backBtn = backBtn;
    this.backBtnCardview = backBtnCardview;
    this.backgroundColor = backgroundColor;
    this.backgroundImg = backgroundImg;
    this.feedsActivityContentLayout = feedsActivityContentLayout;
    this.feedsContentFrame = feedsContentFrame;
    this.slidingFrame = slidingFrame;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the CoordinatorLayout root for bind. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.contents_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentsActivityLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // The order of lookups decides which id the error names. For example, with back_btn present
    // but back_btn_cardview absent, id is R.id.back_btn_cardview at the break, and the background,
    // content and sliding frame views are never searched.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = rootView.findViewById(id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.back_btn_cardview;
      CardView backBtnCardview = rootView.findViewById(id);
      if (backBtnCardview == null) {
        break missingId;
      }

      id = R.id.background_color;
      ImageView backgroundColor = rootView.findViewById(id);
      if (backgroundColor == null) {
        break missingId;
      }

      id = R.id.background_img;
      ImageView backgroundImg = rootView.findViewById(id);
      if (backgroundImg == null) {
        break missingId;
      }

      id = R.id.feeds_activity_content_layout;
      LinearLayout feedsActivityContentLayout = rootView.findViewById(id);
      if (feedsActivityContentLayout == null) {
        break missingId;
      }

      id = R.id.feeds_content_frame;
      FrameLayout feedsContentFrame = rootView.findViewById(id);
      if (feedsContentFrame == null) {
        break missingId;
      }

      id = R.id.sliding_frame;
      View slidingFrame = rootView.findViewById(id);
      if (slidingFrame == null) {
        break missingId;
      }
      // Reached only once the sliding frame view is known to be non-null. Any lookup failure
      // inside it comes from SlidingFrameBinding.bind.
      SlidingFrameBinding binding_slidingFrame = SlidingFrameBinding.bind(slidingFrame);

      // The root is cast to CoordinatorLayout, so a root of another class throws
      // ClassCastException here.
      return new ContentsActivityLayoutBinding((CoordinatorLayout) rootView, activityToolbar,
          backBtn, backBtnCardview, backgroundColor, backgroundImg, feedsActivityContentLayout,
          feedsContentFrame, binding_slidingFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
