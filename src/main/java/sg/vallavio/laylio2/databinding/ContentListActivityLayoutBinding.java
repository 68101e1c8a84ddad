/*
 * Gives typed access to the views of the content_list_activity_layout resource. Both inflate
 * overloads end in bind, and callers that already hold a root view can call bind themselves. bind
 * looks up each required child by id and wraps the included sliding frame in its own
 * SlidingFrameBinding. It fails at the first view it cannot find. The private constructor sets
 * every field once, so a binding never changes after it is created.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class ContentListActivityLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to CoordinatorLayout, so a root of any other
   * class throws ClassCastException before the constructor runs.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final ImageView backgroundColor;

  @NonNull
  public final ImageView backgroundImg;

  @NonNull
  public final LinearLayout contentListActivityContentLayout;

  @NonNull
  public final FrameLayout contentListFrame;

  /**
   * Binding for the included sliding frame. Views inside that frame are reached through this
   * object and are not looked up by this class.
   */
  @NonNull
  public final SlidingFrameBinding slidingFrame;

  private ContentListActivityLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull ImageView backgroundColor,
      @NonNull ImageView backgroundImg, @NonNull LinearLayout contentListActivityContentLayout,
      @NonNull FrameLayout contentListFrame, @NonNull SlidingFrameBinding slidingFrame) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.backgroundColor = backgroundColor;
    this.backgroundImg = backgroundImg;
    this.contentListActivityContentLayout = contentListActivityContentLayout;
    this.contentListFrame = contentListFrame;
    this.slidingFrame = slidingFrame;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentListActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentListActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent, and bind receives the right view. Attaching is done by hand below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.content_list_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentListActivityLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Lookups run in this order and stop at the first miss. For example, if the toolbar and
    // background_color are found but background_img is not, id still holds R.id.background_img at
    // the break, so the error names that view and the later ids are never searched.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = rootView.findViewById(id);
      if (activityToolbar == null) {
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

      id = R.id.content_list_activity_content_layout;
      LinearLayout contentListActivityContentLayout = rootView.findViewById(id);
      if (contentListActivityContentLayout == null) {
        break missingId;
      }

      id = R.id.content_list_frame;
      FrameLayout contentListFrame = rootView.findViewById(id);
      if (contentListFrame == null) {
        break missingId;
      }

      id = R.id.sliding_frame;
      View slidingFrame = rootView.findViewById(id);
      if (slidingFrame == null) {
        break missingId;
      }
      // Runs only after the sliding frame view is known to exist. Its children are then resolved
      // by SlidingFrameBinding.bind.
      SlidingFrameBinding binding_slidingFrame = SlidingFrameBinding.bind(slidingFrame);

      return new ContentListActivityLayoutBinding((CoordinatorLayout) rootView, activityToolbar,
          backgroundColor, backgroundImg, contentListActivityContentLayout, contentListFrame,
          binding_slidingFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
