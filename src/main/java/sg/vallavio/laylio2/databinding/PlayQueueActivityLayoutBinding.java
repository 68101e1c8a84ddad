/*
 * Binds play_queue_activity_layout to typed fields: a CoordinatorLayout root, seven directly found
 * views, and a nested SlidingFrameBinding for an included sub-layout. bind looks each id up in a
 * fixed order inside a labelled block; the first absent view stops the search and leaves its id
 * behind for the exception message, while success builds the instance through the private
 * constructor. inflate only creates the view tree and optionally attaches it before delegating to
 * bind.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class PlayQueueActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CardView backBtnCardview;

  @NonNull
  public final ImageView backgroundColor;

  @NonNull
  public final ImageView backgroundImg;

  @NonNull
  public final RecyclerView playQueueList;

  @NonNull
  public final LinearLayout playQueueListActivityContentLayout;

  /**
   * Holds a binding object rather than a View, built from the view found under sliding_frame.
   */
  @NonNull
  public final SlidingFrameBinding slidingFrame;

  /**
   * Private so that bind is the only way in, which is what guarantees every field has passed its
   * null check.
   */
  private PlayQueueActivityLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull ImageView backBtn,
      @NonNull CardView backBtnCardview, @NonNull ImageView backgroundColor,
      @NonNull ImageView backgroundImg, @NonNull RecyclerView playQueueList,
      @NonNull LinearLayout playQueueListActivityContentLayout,
      @NonNull SlidingFrameBinding slidingFrame) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.backBtn = backBtn;
    this.backBtnCardview = backBtnCardview;
    this.backgroundColor = backgroundColor;
    this.backgroundImg = backgroundImg;
    this.playQueueList = playQueueList;
    this.playQueueListActivityContentLayout = playQueueListActivityContentLayout;
    this.slidingFrame = slidingFrame;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayQueueActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayQueueActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation by addView, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.play_queue_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayQueueActivityLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Only the first missing view is reported: if back_btn is absent, the toolbar check has
    // already passed, id still holds R.id.back_btn when the break fires, and the later lookups
    // never run.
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

      id = R.id.play_queue_list;
      RecyclerView playQueueList = rootView.findViewById(id);
      if (playQueueList == null) {
        break missingId;
      }

      id = R.id.play_queue_list_activity_content_layout;
      LinearLayout playQueueListActivityContentLayout = rootView.findViewById(id);
      if (playQueueListActivityContentLayout == null) {
        break missingId;
      }

      id = R.id.sliding_frame;
      // Fetched as a plain View because SlidingFrameBinding.bind takes the sub-layout's root and
      // resolves that layout's own children; a failure inside it leaves this method through that
      // call.
      View slidingFrame = rootView.findViewById(id);
      if (slidingFrame == null) {
        break missingId;
      }
      SlidingFrameBinding binding_slidingFrame = SlidingFrameBinding.bind(slidingFrame);

      return new PlayQueueActivityLayoutBinding((CoordinatorLayout) rootView, activityToolbar,
          backBtn, backBtnCardview, backgroundColor, backgroundImg, playQueueList,
          playQueueListActivityContentLayout, binding_slidingFrame);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message reads
    // as a resource name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
