/*
 * Binds download_list_activity_layout, a RelativeLayout root holding a toolbar, a back button in a
 * card, two background images, a content LinearLayout and a RecyclerView. The inflate overloads
 * build the tree and hand its root to bind. bind requires all seven ids to be present before
 * constructing the holder and otherwise throws a NullPointerException naming the first id not
 * found. The fields are final and set once in the private constructor, so each instance is tied to
 * a single inflated tree.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class DownloadListActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CardView backBtnCardview;

  @NonNull
  public final ImageView backgroundColor;

  @NonNull
  public final ImageView backgroundImg;

  @NonNull
  public final Toolbar downloadedPodcastToolbar;

  /**
   * The list view; this class only holds the reference and sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView downloadedPodcastsList;

  /**
   * Found by the id play_queue_list_activity_content_layout in this layout; the field name follows
   * that id.
   */
  @NonNull
  public final LinearLayout playQueueListActivityContentLayout;

  private DownloadListActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backBtn, @NonNull CardView backBtnCardview,
      @NonNull ImageView backgroundColor, @NonNull ImageView backgroundImg,
      @NonNull Toolbar downloadedPodcastToolbar, @NonNull RecyclerView downloadedPodcastsList,
      @NonNull LinearLayout playQueueListActivityContentLayout) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.backBtnCardview = backBtnCardview;
    this.backgroundColor = backgroundColor;
    this.backgroundImg = backgroundImg;
    this.downloadedPodcastToolbar = downloadedPodcastToolbar;
    this.downloadedPodcastsList = downloadedPodcastsList;
    this.playQueueListActivityContentLayout = playQueueListActivityContentLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadListActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadListActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, which keeps the returned value the layout root that bind
    // casts to RelativeLayout.
    View root = inflater.inflate(R.layout.download_list_activity_layout, parent, false);
    // parent is dereferenced when attaching, so it must be non-null in this case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadListActivityLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The ids back_btn and back_btn_cardview are also looked up by
    // DetailFragmentContainerLayoutBinding, but each binding searches only within the root it is
    // given, so the two do not interfere.
    missingId: {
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

      id = R.id.background_color;
      ImageView backgroundColor = (ImageView) rootView.findViewById(id);
      if (backgroundColor == null) {
        break missingId;
      }

      id = R.id.background_img;
      ImageView backgroundImg = (ImageView) rootView.findViewById(id);
      if (backgroundImg == null) {
        break missingId;
      }

      id = R.id.downloaded_podcast_toolbar;
      Toolbar downloadedPodcastToolbar = (Toolbar) rootView.findViewById(id);
      if (downloadedPodcastToolbar == null) {
        break missingId;
      }

      id = R.id.downloaded_podcasts_list;
      RecyclerView downloadedPodcastsList = (RecyclerView) rootView.findViewById(id);
      if (downloadedPodcastsList == null) {
        break missingId;
      }

      id = R.id.play_queue_list_activity_content_layout;
      LinearLayout playQueueListActivityContentLayout = (LinearLayout) rootView.findViewById(id);
      if (playQueueListActivityContentLayout == null) {
        break missingId;
      }

      return new DownloadListActivityLayoutBinding((RelativeLayout) rootView, backBtn,
          backBtnCardview, backgroundColor, backgroundImg, downloadedPodcastToolbar,
          downloadedPodcastsList, playQueueListActivityContentLayout);
    }
    // id holds the failing lookup's value. For example, if only background_img is missing,
    // back_btn, back_btn_cardview and background_color resolve first and the message names
    // background_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
