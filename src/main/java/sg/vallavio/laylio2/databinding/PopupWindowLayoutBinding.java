/*
 * Holds the seven rows of a popup menu layout whose root is a CoordinatorLayout: five with
 * mini_menu ids and two with player_menu ids. inflate builds the tree from
 * R.layout.popup_window_layout and calls bind. bind finds each row by id in a fixed order and
 * builds the object only when all seven exist; otherwise it throws, naming the first absent id.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class PopupWindowLayoutBinding implements ViewBinding {
  /**
   * Private; exposed as a CoordinatorLayout only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every row is typed as LinearLayout, so a layout that uses another view class for any of these
   * ids fails in bind with ClassCastException.
   */
  @NonNull
  public final LinearLayout miniMenuItemCall;

  @NonNull
  public final LinearLayout miniMenuItemEmail;

  @NonNull
  public final LinearLayout miniMenuItemMessage;

  @NonNull
  public final LinearLayout miniMenuItemPlaylist;

  @NonNull
  public final LinearLayout miniMenuItemShare;

  @NonNull
  public final LinearLayout playerMenuItemDjs;

  @NonNull
  public final LinearLayout playerMenuItemShows;

  private PopupWindowLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout miniMenuItemCall, @NonNull LinearLayout miniMenuItemEmail,
      @NonNull LinearLayout miniMenuItemMessage, @NonNull LinearLayout miniMenuItemPlaylist,
      @NonNull LinearLayout miniMenuItemShare, @NonNull LinearLayout playerMenuItemDjs,
      @NonNull LinearLayout playerMenuItemShows) {
    this.rootView = rootView;
    this.miniMenuItemCall = miniMenuItemCall;
    this.miniMenuItemEmail = miniMenuItemEmail;
    this.miniMenuItemMessage = miniMenuItemMessage;
    this.miniMenuItemPlaylist = miniMenuItemPlaylist;
    this.miniMenuItemShare = miniMenuItemShare;
    this.playerMenuItemDjs = playerMenuItemDjs;
    this.playerMenuItemShows = playerMenuItemShows;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment.
   */
  @NonNull
  public static PopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params for the root; false keeps the return
    // value as the root itself instead of the parent.
    View root = inflater.inflate(R.layout.popup_window_layout, parent, false);
    // Requires a non-null parent here, because it is dereferenced directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    // Order matters only for error reporting: of call, email, message, playlist, share, djs and
    // shows, the first missing id is the one named.
    missingId: {
      id = R.id.mini_menu_item_call;
      LinearLayout miniMenuItemCall = rootView.findViewById(id);
      if (miniMenuItemCall == null) {
        break missingId;
      }

      id = R.id.mini_menu_item_email;
      LinearLayout miniMenuItemEmail = rootView.findViewById(id);
      if (miniMenuItemEmail == null) {
        break missingId;
      }

      id = R.id.mini_menu_item_message;
      LinearLayout miniMenuItemMessage = rootView.findViewById(id);
      if (miniMenuItemMessage == null) {
        break missingId;
      }

      id = R.id.mini_menu_item_playlist;
      LinearLayout miniMenuItemPlaylist = rootView.findViewById(id);
      if (miniMenuItemPlaylist == null) {
        break missingId;
      }

      id = R.id.mini_menu_item_share;
      LinearLayout miniMenuItemShare = rootView.findViewById(id);
      if (miniMenuItemShare == null) {
        break missingId;
      }

      id = R.id.player_menu_item_djs;
      LinearLayout playerMenuItemDjs = rootView.findViewById(id);
      if (playerMenuItemDjs == null) {
        break missingId;
      }

      id = R.id.player_menu_item_shows;
      LinearLayout playerMenuItemShows = rootView.findViewById(id);
      if (playerMenuItemShows == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs after all seven lookups, so a missing row is reported
      // before a wrong root type.
      return new PopupWindowLayoutBinding((CoordinatorLayout) rootView, miniMenuItemCall,
          miniMenuItemEmail, miniMenuItemMessage, miniMenuItemPlaylist, miniMenuItemShare,
          playerMenuItemDjs, playerMenuItemShows);
    }
    // For example, with every row present except player_menu_item_shows, id still holds that id
    // and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
