/*
 * Binds the four views of the splash_video_ads_layout layout to typed fields. inflate builds the
 * tree from R.layout.splash_video_ads_layout and passes its root to bind. bind finds each required
 * id, casts the root to RelativeLayout and calls the private constructor, or throws
 * NullPointerException naming the first id it did not find.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class SplashVideoAdsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VideoView splashAdsVideo;

  /**
   * A RelativeLayout like rootView, but found by id under the root. findViewById also matches the
   * root itself, so this is the root only if the root carries splash_ads_video_frame.
   */
  @NonNull
  public final RelativeLayout splashAdsVideoFrame;

  @NonNull
  public final ProgressBar splashAdsVideoLoadingCircle;

  /**
   * An android.widget.Button, so the element under splash_ads_video_skip_btn must be a Button or
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final Button splashAdsVideoSkipBtn;

  private SplashVideoAdsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull VideoView splashAdsVideo, @NonNull RelativeLayout splashAdsVideoFrame,
      @NonNull ProgressBar splashAdsVideoLoadingCircle, @NonNull Button splashAdsVideoSkipBtn) {
    this.rootView = rootView;
    this.splashAdsVideo = splashAdsVideo;
    this.splashAdsVideoFrame = splashAdsVideoFrame;
    this.splashAdsVideoLoadingCircle = splashAdsVideoLoadingCircle;
    this.splashAdsVideoSkipBtn = splashAdsVideoSkipBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashVideoAdsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashVideoAdsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is the layout root. A non-null
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.splash_video_ads_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashVideoAdsLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // The order of checks is video, frame, loading circle, then skip button. The first absent
      // one is the one named in the error.
      id = R.id.splash_ads_video;
      VideoView splashAdsVideo = rootView.findViewById(id);
      if (splashAdsVideo == null) {
        break missingId;
      }

      id = R.id.splash_ads_video_frame;
      RelativeLayout splashAdsVideoFrame = rootView.findViewById(id);
      if (splashAdsVideoFrame == null) {
        break missingId;
      }

      id = R.id.splash_ads_video_loading_circle;
      ProgressBar splashAdsVideoLoadingCircle = rootView.findViewById(id);
      if (splashAdsVideoLoadingCircle == null) {
        break missingId;
      }

      id = R.id.splash_ads_video_skip_btn;
      Button splashAdsVideoSkipBtn = rootView.findViewById(id);
      if (splashAdsVideoSkipBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout. It runs only after all
      // four ids are found.
      return new SplashVideoAdsLayoutBinding((RelativeLayout) rootView, splashAdsVideo,
          splashAdsVideoFrame, splashAdsVideoLoadingCircle, splashAdsVideoSkipBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
