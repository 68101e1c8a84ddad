/*
 * Binds the layout photos_swipe_layout to typed fields: its RelativeLayout root and the ViewPager
 * under photos_view_pager. inflate builds the view tree and optionally attaches it, then hands the
 * root to bind, which does the single lookup and throws rather than return an instance with a
 * missing pager.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import sg.vallavio.laylio2.R;

public final class PhotosSwipeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager photosViewPager;

  private PhotosSwipeLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager photosViewPager) {
    this.rootView = rootView;
    this.photosViewPager = photosViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotosSwipeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotosSwipeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as the layout's own top view rather than the
    // parent, which bind needs in order to cast it.
    View root = inflater.inflate(R.layout.photos_swipe_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotosSwipeLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.photos_view_pager;
      ViewPager photosViewPager = rootView.findViewById(id);
      if (photosViewPager == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after the lookup has
      // already succeeded.
      return new PhotosSwipeLayoutBinding((RelativeLayout) rootView, photosViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
