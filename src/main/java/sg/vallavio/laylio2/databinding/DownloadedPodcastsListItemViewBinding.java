/*
 * Holds typed references to the views of one row in the downloaded_podcasts_list_item_view layout.
 * The row is a RelativeLayout root with an image and a title, an EqualizerView from the
 * miniequalizer library, two image buttons and three nested RelativeLayout containers. Each
 * inflate overload creates the row and passes its root to bind, which resolves nine ids in a fixed
 * order. bind stops at the first absent id with a NullPointerException naming it, and otherwise
 * builds the holder. Because bind searches only within the given root, one instance can be made
 * per row without mixing views from different rows.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import sg.vallavio.laylio2.R;

public final class DownloadedPodcastsListItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView downloadInProgressImg;

  @NonNull
  public final ImageButton downloadedMenuMoreBtn;

  @NonNull
  public final ImageView downloadedPodcastImage;

  @NonNull
  public final TextView downloadedPodcastTitle;

  /**
   * Typed as EqualizerView from es.claucookie.miniequalizerlibrary; the layout must declare that
   * class for the cast in bind to succeed.
   */
  @NonNull
  public final EqualizerView equalizer;

  /**
   * Container found by the id image_equalized_layout; its arrangement relative to the image and
   * equalizer is set by the layout resource, not by this class.
   */
  @NonNull
  public final RelativeLayout imageEqualizedLayout;

  @NonNull
  public final RelativeLayout menuDownloadLayout;

  @NonNull
  public final RelativeLayout playlistMenuLayout;

  @NonNull
  public final ImageButton removeDownloadedBtn;

  private DownloadedPodcastsListItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView downloadInProgressImg, @NonNull ImageButton downloadedMenuMoreBtn,
      @NonNull ImageView downloadedPodcastImage, @NonNull TextView downloadedPodcastTitle,
      @NonNull EqualizerView equalizer, @NonNull RelativeLayout imageEqualizedLayout,
      @NonNull RelativeLayout menuDownloadLayout, @NonNull RelativeLayout playlistMenuLayout,
      @NonNull ImageButton removeDownloadedBtn) {
    this.rootView = rootView;
    this.downloadInProgressImg = downloadInProgressImg;
    this.downloadedMenuMoreBtn = downloadedMenuMoreBtn;
    this.downloadedPodcastImage = downloadedPodcastImage;
    this.downloadedPodcastTitle = downloadedPodcastTitle;
    this.equalizer = equalizer;
    this.imageEqualizedLayout = imageEqualizedLayout;
    this.menuDownloadLayout = menuDownloadLayout;
    this.playlistMenuLayout = playlistMenuLayout;
    this.removeDownloadedBtn = removeDownloadedBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadedPodcastsListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so a row built this way gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadedPodcastsListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the row layout params derived from that
    // parent while leaving it unattached; the inflater itself is never asked to attach.
    View root = inflater.inflate(R.layout.downloaded_podcasts_list_item_view, parent, false);
    // Requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadedPodcastsListItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each null lookup leaves id at its value and jumps to the throw, so at most one missing view
    // is reported per call, even if several are absent.
    missingId: {
      id = R.id.download_in_progress_img;
      ImageView downloadInProgressImg = (ImageView) rootView.findViewById(id);
      if (downloadInProgressImg == null) {
        break missingId;
      }

      id = R.id.downloaded_menu_more_btn;
      ImageButton downloadedMenuMoreBtn = (ImageButton) rootView.findViewById(id);
      if (downloadedMenuMoreBtn == null) {
        break missingId;
      }

      id = R.id.downloaded_podcast_image;
      ImageView downloadedPodcastImage = (ImageView) rootView.findViewById(id);
      if (downloadedPodcastImage == null) {
        break missingId;
      }

      id = R.id.downloaded_podcast_title;
      TextView downloadedPodcastTitle = (TextView) rootView.findViewById(id);
      if (downloadedPodcastTitle == null) {
        break missingId;
      }

      id = R.id.equalizer;
      // A view with this id but of another class would throw ClassCastException here rather than
      // the missing-view exception.
      EqualizerView equalizer = (EqualizerView) rootView.findViewById(id);
      if (equalizer == null) {
        break missingId;
      }

      id = R.id.image_equalized_layout;
      RelativeLayout imageEqualizedLayout = (RelativeLayout) rootView.findViewById(id);
      if (imageEqualizedLayout == null) {
        break missingId;
      }

      id = R.id.menu_download_layout;
      RelativeLayout menuDownloadLayout = (RelativeLayout) rootView.findViewById(id);
      if (menuDownloadLayout == null) {
        break missingId;
      }

      id = R.id.playlist_menu_layout;
      RelativeLayout playlistMenuLayout = (RelativeLayout) rootView.findViewById(id);
      if (playlistMenuLayout == null) {
        break missingId;
      }

      id = R.id.remove_downloaded_btn;
      ImageButton removeDownloadedBtn = (ImageButton) rootView.findViewById(id);
      if (removeDownloadedBtn == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root cast requires the layout root to be
      // a RelativeLayout.
      return new DownloadedPodcastsListItemViewBinding((RelativeLayout) rootView,
          downloadInProgressImg, downloadedMenuMoreBtn, downloadedPodcastImage,
          downloadedPodcastTitle, equalizer, imageEqualizedLayout, menuDownloadLayout,
          playlistMenuLayout, removeDownloadedBtn);
    }
    // Resolves the failing id's resource name. For example, remove_downloaded_btn is reported when
    // it is the only missing view, because it is checked last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
