/*
 * Wraps an inflated player-screen layout with a LinearLayout root and exposes the player view,
 * toolbar, share button and two labels as fields. The inflate overloads create the view tree from
 * the layout resource and delegate to bind. bind searches five IDs in a fixed order and throws
 * NullPointerException naming the first one absent.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ui.PlayerView;

import sg.vallavio.laylio2.R;

public final class ExoplayerActivityLayoutBinding {
  private final LinearLayout rootView;

  public final PlayerView playerView;

  public final ImageView shareBtn;

  public final Toolbar toolbar;

  public final TextView videoDescriptionLbl;

  public final TextView videoTitleLbl;

  /**
   * Only bind calls this constructor, and only after all five lookups returned non-null views.
   */
  private ExoplayerActivityLayoutBinding(LinearLayout rootView, PlayerView playerView,
      ImageView shareBtn, Toolbar toolbar, TextView videoDescriptionLbl, TextView videoTitleLbl) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.shareBtn = shareBtn;
    this.toolbar = toolbar;
    this.videoDescriptionLbl = videoDescriptionLbl;
    this.videoTitleLbl = videoTitleLbl;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ExoplayerActivityLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ExoplayerActivityLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attachment is never left to the inflater; it is done below only when requested, and that
    // path needs a non-null parent.
    View root = inflater.inflate(R.layout.exoplayer_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to LinearLayout only when the holder is constructed. A root of another type
   * therefore fails with ClassCastException, but only after all five views were found.
   */
  public static ExoplayerActivityLayoutBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.player_view;
      PlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      // Suppose player_view is present but share_btn is absent. id then stays R.id.share_btn when
      // the block is left, so the message names share_btn, and the toolbar and both labels are
      // never searched.
      id = R.id.share_btn;
      ImageView shareBtn = rootView.findViewById(id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_description_lbl;
      TextView videoDescriptionLbl = rootView.findViewById(id);
      if (videoDescriptionLbl == null) {
        break missingId;
      }

      id = R.id.video_title_lbl;
      TextView videoTitleLbl = rootView.findViewById(id);
      if (videoTitleLbl == null) {
        break missingId;
      }

      return new ExoplayerActivityLayoutBinding((LinearLayout) rootView, playerView, shareBtn,
          toolbar, videoDescriptionLbl, videoTitleLbl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
