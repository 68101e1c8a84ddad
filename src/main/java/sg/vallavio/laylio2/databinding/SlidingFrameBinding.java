/*
 * Binds the views of the sliding_frame layout to typed fields, so callers reach them without doing
 * their own id lookups. The inflate overloads build the view tree from R.layout.sliding_frame and
 * hand its root to bind. bind looks up each required id under that root, casts the root to
 * CoordinatorLayout and passes everything to the private constructor. A binding is only ever
 * created inside bind: it either returns one whose view fields are all non-null or throws
 * NullPointerException naming the first id it could not find. The binding holds no state beyond
 * these final references, so a rebuilt view tree needs a fresh bind call.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import sg.vallavio.laylio2.R;

/**
 * Implementing ViewBinding lets generic code take the root through getRoot without knowing this
 * class. Because the constructor is private, outside code can obtain an instance only from bind or
 * the inflate overloads that call it.
 */
public final class SlidingFrameBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot. bind stores the very view it was given, cast to
   * CoordinatorLayout, so the outermost element of the layout must be that type or the cast throws
   * ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * First of the 47 public view fields and the first id bind checks. If listening_to_layout is
   * absent, the error names it before any other id is examined.
   */
  @NonNull
  public final LinearLayout listeningToLayout;

  @NonNull
  public final CardView miniPlayerAlbumartCardview;

  @NonNull
  public final TextView miniPlayerArtistLbl;

  @NonNull
  public final RelativeLayout miniPlayerButtonsLayout;

  @NonNull
  public final ImageView miniPlayerImgAlbumart;

  @NonNull
  public final RelativeLayout miniPlayerLayout;

  @NonNull
  public final ProgressBar miniPlayerLoadingCircle;

  @NonNull
  public final ImageButton miniPlayerMenuBtn;

  @NonNull
  public final RelativeLayout miniPlayerMetadataLayout;

  @NonNull
  public final ImageButton miniPlayerPodcastBtnPause;

  @NonNull
  public final ImageButton miniPlayerPodcastBtnPlay;

  @NonNull
  public final ImageButton miniPlayerPodcastCastBtnPause;

  @NonNull
  public final ImageButton miniPlayerPodcastCastBtnPlay;

  @NonNull
  public final ImageButton miniPlayerStreamBtnPlay;

  @NonNull
  public final ImageButton miniPlayerStreamBtnStop;

  @NonNull
  public final ImageButton miniPlayerStreamCastBtnPlay;

  @NonNull
  public final ImageButton miniPlayerStreamCastBtnStop;

  @NonNull
  public final TextView miniPlayerTrackLbl;

  @NonNull
  public final CardView playerAlbumartCardView;

  @NonNull
  public final RelativeLayout playerButtonLayout;

  @NonNull
  public final ImageView playerImgAlbumart;

  @NonNull
  public final ImageView playerImgBackground;

  @NonNull
  public final TextView playerLblListeningTo;

  @NonNull
  public final TextView playerLblListeningToTitle;

  @NonNull
  public final TextView playerLblMainTitle;

  @NonNull
  public final TextView playerLblSubTitle;

  @NonNull
  public final ProgressBar playerLoadingCircle;

  @NonNull
  public final ImageButton playerPlayQueueBtnView;

  @NonNull
  public final ImageButton playerPodcastBtnBackward;

  @NonNull
  public final ImageButton playerPodcastBtnForward;

  @NonNull
  public final ImageButton playerPodcastBtnPause;

  @NonNull
  public final ImageButton playerPodcastBtnPlay;

  @NonNull
  public final ImageButton playerPodcastCastBtnPause;

  @NonNull
  public final ImageButton playerPodcastCastBtnPlay;

  @NonNull
  public final ImageButton playerStreamBtnPlay;

  @NonNull
  public final ImageButton playerStreamBtnStop;

  @NonNull
  public final ImageButton playerStreamCastBtnPlay;

  @NonNull
  public final ImageButton playerStreamCastBtnStop;

  /**
   * Declared as the androidx.appcompat Toolbar, not android.widget.Toolbar. The element found
   * under player_toolbar must be that class or a subclass, or the generic cast in bind throws
   * ClassCastException.
   */
  @NonNull
  public final Toolbar playerToolbar;

  @NonNull
  public final ImageView playerToolbarLogoImg;

  /**
   * A SeekBar, so the element under podcast_scrubber must be a SeekBar or subclass. A plain
   * ProgressBar there would fail the cast in bind even though the id exists.
   */
  @NonNull
  public final SeekBar podcastScrubber;

  @NonNull
  public final RelativeLayout podcastScrubberLayout;

  @NonNull
  public final TextView podcastScrubberLblEnd;

  @NonNull
  public final TextView podcastScrubberLblStart;

  @NonNull
  public final TextView podcastScrubberUserDraggedLblStart;

  @NonNull
  public final FrameLayout slidingPlayerPanelFrame;

  /**
   * Last field and last lookup in bind. Its type comes from the Material components library, so
   * the layout element under toolbar_layout must be an AppBarLayout or subclass.
   */
  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * Stores the root and 47 views exactly as bind found them and performs no checks itself. The
   * non-null promise on each field therefore rests entirely on bind, which is the only caller.
   */
  private SlidingFrameBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout listeningToLayout, @NonNull CardView miniPlayerAlbumartCardview,
      @NonNull TextView miniPlayerArtistLbl, @NonNull RelativeLayout miniPlayerButtonsLayout,
      @NonNull ImageView miniPlayerImgAlbumart, @NonNull RelativeLayout miniPlayerLayout,
      @NonNull ProgressBar miniPlayerLoadingCircle, @NonNull ImageButton miniPlayerMenuBtn,
      @NonNull RelativeLayout miniPlayerMetadataLayout,
      @NonNull ImageButton miniPlayerPodcastBtnPause,
      @NonNull ImageButton miniPlayerPodcastBtnPlay,
      @NonNull ImageButton miniPlayerPodcastCastBtnPause,
      @NonNull ImageButton miniPlayerPodcastCastBtnPlay,
      @NonNull ImageButton miniPlayerStreamBtnPlay, @NonNull ImageButton miniPlayerStreamBtnStop,
      @NonNull ImageButton miniPlayerStreamCastBtnPlay,
      @NonNull ImageButton miniPlayerStreamCastBtnStop, @NonNull TextView miniPlayerTrackLbl,
      @NonNull CardView playerAlbumartCardView, @NonNull RelativeLayout playerButtonLayout,
      @NonNull ImageView playerImgAlbumart, @NonNull ImageView playerImgBackground,
      @NonNull TextView playerLblListeningTo, @NonNull TextView playerLblListeningToTitle,
      @NonNull TextView playerLblMainTitle, @NonNull TextView playerLblSubTitle,
      @NonNull ProgressBar playerLoadingCircle, @NonNull ImageButton playerPlayQueueBtnView,
      @NonNull ImageButton playerPodcastBtnBackward,
      @NonNull ImageButton playerPodcastBtnForward, @NonNull ImageButton playerPodcastBtnPause,
      @NonNull ImageButton playerPodcastBtnPlay,
      @NonNull ImageButton playerPodcastCastBtnPause,
      @NonNull ImageButton playerPodcastCastBtnPlay, @NonNull ImageButton playerStreamBtnPlay,
      @NonNull ImageButton playerStreamBtnStop, @NonNull ImageButton playerStreamCastBtnPlay,
      @NonNull ImageButton playerStreamCastBtnStop, @NonNull Toolbar playerToolbar,
      @NonNull ImageView playerToolbarLogoImg, @NonNull SeekBar podcastScrubber,
      @NonNull RelativeLayout podcastScrubberLayout, @NonNull TextView podcastScrubberLblEnd,
      @NonNull TextView podcastScrubberLblStart,
      @NonNull TextView podcastScrubberUserDraggedLblStart,
      @NonNull FrameLayout slidingPlayerPanelFrame, @NonNull AppBarLayout toolbarLayout) {
    // Plain reference assignments with no copying. The fields point at the live views in the tree,
    // so changes made through them show on screen directly.
    this.rootView = rootView;
    this.listeningToLayout = listeningToLayout;
    this.miniPlayerAlbumartCardview = miniPlayerAlbumartCardview;
    this.miniPlayerArtistLbl = miniPlayerArtistLbl;
    this.miniPlayerButtonsLayout = miniPlayerButtonsLayout;
    this.miniPlayerImgAlbumart = miniPlayerImgAlbumart;
    this.miniPlayerLayout = miniPlayerLayout;
    this.miniPlayerLoadingCircle = miniPlayerLoadingCircle;
    this.miniPlayerMenuBtn = miniPlayerMenuBtn;
    this.miniPlayerMetadataLayout = miniPlayerMetadataLayout;
    this.miniPlayerPodcastBtnPause = miniPlayerPodcastBtnPause;
    this.miniPlayerPodcastBtnPlay = miniPlayerPodcastBtnPlay;
    this.miniPlayerPodcastCastBtnPause = miniPlayerPodcastCastBtnPause;
    this.miniPlayerPodcastCastBtnPlay = miniPlayerPodcastCastBtnPlay;
    this.miniPlayerStreamBtnPlay = miniPlayerStreamBtnPlay;
    this.miniPlayerStreamBtnStop = miniPlayerStreamBtnStop;
    this.miniPlayerStreamCastBtnPlay = miniPlayerStreamCastBtnPlay;
    this.miniPlayerStreamCastBtnStop = miniPlayerStreamCastBtnStop;
    this.miniPlayerTrackLbl = miniPlayerTrackLbl;
    this.playerAlbumartCardView = playerAlbumartCardView;
    this.playerButtonLayout = playerButtonLayout;
    this.playerImgAlbumart = playerImgAlbumart;
    this.playerImgBackground = playerImgBackground;
    this.playerLblListeningTo = playerLblListeningTo;
    this.playerLblListeningToTitle = playerLblListeningToTitle;
    this.playerLblMainTitle = playerLblMainTitle;
    this.playerLblSubTitle = playerLblSubTitle;
    this.playerLoadingCircle = playerLoadingCircle;
    this.playerPlayQueueBtnView = playerPlayQueueBtnView;
    this.playerPodcastBtnBackward = playerPodcastBtnBackward;
    this.playerPodcastBtnForward = playerPodcastBtnForward;
    this.playerPodcastBtnPause = playerPodcastBtnPause;
    this.playerPodcastBtnPlay = playerPodcastBtnPlay;
    this.playerPodcastCastBtnPause = playerPodcastCastBtnPause;
    this.playerPodcastCastBtnPlay = playerPodcastCastBtnPlay;
    this.playerStreamBtnPlay = playerStreamBtnPlay;
    this.playerStreamBtnStop = playerStreamBtnStop;
    this.playerStreamCastBtnPlay = playerStreamCastBtnPlay;
    this.playerStreamCastBtnStop = playerStreamCastBtnStop;
    this.playerToolbar = playerToolbar;
    this.playerToolbarLogoImg = playerToolbarLogoImg;
    this.podcastScrubber = podcastScrubber;
    this.podcastScrubberLayout = podcastScrubberLayout;
    this.podcastScrubberLblEnd = podcastScrubberLblEnd;
    this.podcastScrubberLblStart = podcastScrubberLblStart;
    this.podcastScrubberUserDraggedLblStart = podcastScrubberUserDraggedLblStart;
    this.slidingPlayerPanelFrame = slidingPlayerPanelFrame;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout narrowing of the View type that ViewBinding declares, so
    // callers need no cast. It is the same object bind received.
    return rootView;
  }

  /**
   * Shortcut for the three-argument overload with a null parent and no attaching. With no parent,
   * LayoutInflater generates no layout params for the root, so the root's layout_ attributes from
   * the XML take effect only once the caller places it in a container with suitable params.
   */
  @NonNull
  public static SlidingFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlidingFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. A non-null parent is still passed so the root gets layout params generated by that
    // parent's type.
    View root = inflater.inflate(R.layout.sliding_frame, parent, false);
    // Attaching is done by hand after inflating. When attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching. A missing id is therefore reported only after the root has
    // already been added to parent, and the exception does not undo that addView.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one made by inflate. findViewById searches rootView and all
   * its descendants, so each id may sit at any depth. Each result is cast by generic inference to
   * the declared local type, so an id on a view of another class throws ClassCastException instead
   * of reaching the missing-id path.
   */
  @NonNull
  public static SlidingFrameBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // The labeled block gives an early exit without nested ifs. Each break leaves the block with
    // id still holding the id that failed. The success path returns from inside the block and so
    // never reaches the throw below it.
    missingId: {
      // Lookups run in field-name order, not layout order. For example, if both player_toolbar and
      // toolbar_layout were absent, the message would name player_toolbar because it is checked
      // earlier.
      id = R.id.listening_to_layout;
      LinearLayout listeningToLayout = rootView.findViewById(id);
      if (listeningToLayout == null) {
        break missingId;
      }

      id = R.id.mini_player_albumart_cardview;
      CardView miniPlayerAlbumartCardview = rootView.findViewById(id);
      if (miniPlayerAlbumartCardview == null) {
        break missingId;
      }

      id = R.id.mini_player_artist_lbl;
      TextView miniPlayerArtistLbl = rootView.findViewById(id);
      if (miniPlayerArtistLbl == null) {
        break missingId;
      }

      id = R.id.mini_player_buttons_layout;
      RelativeLayout miniPlayerButtonsLayout = rootView.findViewById(id);
      if (miniPlayerButtonsLayout == null) {
        break missingId;
      }

      id = R.id.mini_player_img_albumart;
      ImageView miniPlayerImgAlbumart = rootView.findViewById(id);
      if (miniPlayerImgAlbumart == null) {
        break missingId;
      }

      id = R.id.mini_player_layout;
      RelativeLayout miniPlayerLayout = rootView.findViewById(id);
      if (miniPlayerLayout == null) {
        break missingId;
      }

      id = R.id.mini_player_loading_circle;
      ProgressBar miniPlayerLoadingCircle = rootView.findViewById(id);
      if (miniPlayerLoadingCircle == null) {
        break missingId;
      }

      id = R.id.mini_player_menu_btn;
      ImageButton miniPlayerMenuBtn = rootView.findViewById(id);
      if (miniPlayerMenuBtn == null) {
        break missingId;
      }

      id = R.id.mini_player_metadata_layout;
      RelativeLayout miniPlayerMetadataLayout = rootView.findViewById(id);
      if (miniPlayerMetadataLayout == null) {
        break missingId;
      }

      id = R.id.mini_player_podcast_btn_pause;
      ImageButton miniPlayerPodcastBtnPause = rootView.findViewById(id);
      if (miniPlayerPodcastBtnPause == null) {
        break missingId;
      }

      id = R.id.mini_player_podcast_btn_play;
      ImageButton miniPlayerPodcastBtnPlay = rootView.findViewById(id);
      if (miniPlayerPodcastBtnPlay == null) {
        break missingId;
      }

      id = R.id.mini_player_podcast_cast_btn_pause;
      ImageButton miniPlayerPodcastCastBtnPause = rootView.findViewById(id);
      if (miniPlayerPodcastCastBtnPause == null) {
        break missingId;
      }

      id = R.id.mini_player_podcast_cast_btn_play;
      ImageButton miniPlayerPodcastCastBtnPlay = rootView.findViewById(id);
      if (miniPlayerPodcastCastBtnPlay == null) {
        break missingId;
      }

      id = R.id.mini_player_stream_btn_play;
      ImageButton miniPlayerStreamBtnPlay = rootView.findViewById(id);
      if (miniPlayerStreamBtnPlay == null) {
        break missingId;
      }

      id = R.id.mini_player_stream_btn_stop;
      ImageButton miniPlayerStreamBtnStop = rootView.findViewById(id);
      if (miniPlayerStreamBtnStop == null) {
        break missingId;
      }

      id = R.id.mini_player_stream_cast_btn_play;
      ImageButton miniPlayerStreamCastBtnPlay = rootView.findViewById(id);
      if (miniPlayerStreamCastBtnPlay == null) {
        break missingId;
      }

      id = R.id.mini_player_stream_cast_btn_stop;
      ImageButton miniPlayerStreamCastBtnStop = rootView.findViewById(id);
      if (miniPlayerStreamCastBtnStop == null) {
        break missingId;
      }

      // Same pattern for every id: id is assigned before the lookup, so at whichever break fires,
      // id names the view that lookup just failed to find.
      id = R.id.mini_player_track_lbl;
      TextView miniPlayerTrackLbl = rootView.findViewById(id);
      if (miniPlayerTrackLbl == null) {
        break missingId;
      }

      id = R.id.player_albumart_card_view;
      CardView playerAlbumartCardView = rootView.findViewById(id);
      if (playerAlbumartCardView == null) {
        break missingId;
      }

      id = R.id.player_button_layout;
      RelativeLayout playerButtonLayout = rootView.findViewById(id);
      if (playerButtonLayout == null) {
        break missingId;
      }

      id = R.id.player_img_albumart;
      ImageView playerImgAlbumart = rootView.findViewById(id);
      if (playerImgAlbumart == null) {
        break missingId;
      }

      id = R.id.player_img_background;
      ImageView playerImgBackground = rootView.findViewById(id);
      if (playerImgBackground == null) {
        break missingId;
      }

      id = R.id.player_lbl_listening_to;
      TextView playerLblListeningTo = rootView.findViewById(id);
      if (playerLblListeningTo == null) {
        break missingId;
      }

      id = R.id.player_lbl_listening_to_title;
      TextView playerLblListeningToTitle = rootView.findViewById(id);
      if (playerLblListeningToTitle == null) {
        break missingId;
      }

      id = R.id.player_lbl_main_title;
      TextView playerLblMainTitle = rootView.findViewById(id);
      if (playerLblMainTitle == null) {
        break missingId;
      }

      id = R.id.player_lbl_sub_title;
      TextView playerLblSubTitle = rootView.findViewById(id);
      if (playerLblSubTitle == null) {
        break missingId;
      }

      id = R.id.player_loading_circle;
      ProgressBar playerLoadingCircle = rootView.findViewById(id);
      if (playerLoadingCircle == null) {
        break missingId;
      }

      // An ImageButton is expected under this id. A plain ImageView here would throw
      // ClassCastException at this assignment rather than break out.
      id = R.id.player_play_queue_btn_view;
      ImageButton playerPlayQueueBtnView = rootView.findViewById(id);
      if (playerPlayQueueBtnView == null) {
        break missingId;
      }

      id = R.id.player_podcast_btn_backward;
      ImageButton playerPodcastBtnBackward = rootView.findViewById(id);
      if (playerPodcastBtnBackward == null) {
        break missingId;
      }

      id = R.id.player_podcast_btn_forward;
      ImageButton playerPodcastBtnForward = rootView.findViewById(id);
      if (playerPodcastBtnForward == null) {
        break missingId;
      }

      id = R.id.player_podcast_btn_pause;
      ImageButton playerPodcastBtnPause = rootView.findViewById(id);
      if (playerPodcastBtnPause == null) {
        break missingId;
      }

      id = R.id.player_podcast_btn_play;
      ImageButton playerPodcastBtnPlay = rootView.findViewById(id);
      if (playerPodcastBtnPlay == null) {
        break missingId;
      }

      id = R.id.player_podcast_cast_btn_pause;
      ImageButton playerPodcastCastBtnPause = rootView.findViewById(id);
      if (playerPodcastCastBtnPause == null) {
        break missingId;
      }

      id = R.id.player_podcast_cast_btn_play;
      ImageButton playerPodcastCastBtnPlay = rootView.findViewById(id);
      if (playerPodcastCastBtnPlay == null) {
        break missingId;
      }

      id = R.id.player_stream_btn_play;
      ImageButton playerStreamBtnPlay = rootView.findViewById(id);
      if (playerStreamBtnPlay == null) {
        break missingId;
      }

      id = R.id.player_stream_btn_stop;
      ImageButton playerStreamBtnStop = rootView.findViewById(id);
      if (playerStreamBtnStop == null) {
        break missingId;
      }

      id = R.id.player_stream_cast_btn_play;
      ImageButton playerStreamCastBtnPlay = rootView.findViewById(id);
      if (playerStreamCastBtnPlay == null) {
        break missingId;
      }

      id = R.id.player_stream_cast_btn_stop;
      ImageButton playerStreamCastBtnStop = rootView.findViewById(id);
      if (playerStreamCastBtnStop == null) {
        break missingId;
      }

      // Checked before player_toolbar_logo_img, which is the next lookup. If the toolbar element
      // is missing, the logo is never searched for even when it exists elsewhere in the tree.
      id = R.id.player_toolbar;
      Toolbar playerToolbar = rootView.findViewById(id);
      if (playerToolbar == null) {
        break missingId;
      }

      id = R.id.player_toolbar_logo_img;
      ImageView playerToolbarLogoImg = rootView.findViewById(id);
      if (playerToolbarLogoImg == null) {
        break missingId;
      }

      id = R.id.podcast_scrubber;
      SeekBar podcastScrubber = rootView.findViewById(id);
      if (podcastScrubber == null) {
        break missingId;
      }

      id = R.id.podcast_scrubber_layout;
      RelativeLayout podcastScrubberLayout = rootView.findViewById(id);
      if (podcastScrubberLayout == null) {
        break missingId;
      }

      id = R.id.podcast_scrubber_lbl_end;
      TextView podcastScrubberLblEnd = rootView.findViewById(id);
      if (podcastScrubberLblEnd == null) {
        break missingId;
      }

      id = R.id.podcast_scrubber_lbl_start;
      TextView podcastScrubberLblStart = rootView.findViewById(id);
      if (podcastScrubberLblStart == null) {
        break missingId;
      }

      // Three separate TextViews sit around the scrubber: the end label, the start label and this
      // one. Each must be present, since bind treats none of them as optional.
      id = R.id.podcast_scrubber_user_dragged_lbl_start;
      TextView podcastScrubberUserDraggedLblStart = rootView.findViewById(id);
      if (podcastScrubberUserDraggedLblStart == null) {
        break missingId;
      }

      id = R.id.sliding_player_panel_frame;
      FrameLayout slidingPlayerPanelFrame = rootView.findViewById(id);
      if (slidingPlayerPanelFrame == null) {
        break missingId;
      }

      // After this final check succeeds, control falls through to the constructor call and all 47
      // locals are known to be non-null.
      id = R.id.toolbar_layout;
      AppBarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only when all 47 lookups found a view. The root is cast only here, after the ids
      // are checked, because findViewById needs just a View. A root of the wrong type with a
      // missing id therefore reports the missing id, not a cast failure.
      return new SlidingFrameBinding((CoordinatorLayout) rootView, listeningToLayout,
          miniPlayerAlbumartCardview, miniPlayerArtistLbl, miniPlayerButtonsLayout,
          miniPlayerImgAlbumart, miniPlayerLayout, miniPlayerLoadingCircle, miniPlayerMenuBtn,
          miniPlayerMetadataLayout, miniPlayerPodcastBtnPause, miniPlayerPodcastBtnPlay,
          miniPlayerPodcastCastBtnPause, miniPlayerPodcastCastBtnPlay, miniPlayerStreamBtnPlay,
          miniPlayerStreamBtnStop, miniPlayerStreamCastBtnPlay, miniPlayerStreamCastBtnStop,
          miniPlayerTrackLbl, playerAlbumartCardView, playerButtonLayout, playerImgAlbumart,
          playerImgBackground, playerLblListeningTo, playerLblListeningToTitle, playerLblMainTitle,
          playerLblSubTitle, playerLoadingCircle, playerPlayQueueBtnView, playerPodcastBtnBackward,
          playerPodcastBtnForward, playerPodcastBtnPause, playerPodcastBtnPlay,
          playerPodcastCastBtnPause, playerPodcastCastBtnPlay, playerStreamBtnPlay,
          playerStreamBtnStop, playerStreamCastBtnPlay, playerStreamCastBtnStop, playerToolbar,
          playerToolbarLogoImg, podcastScrubber, podcastScrubberLayout, podcastScrubberLblEnd,
          podcastScrubberLblStart, podcastScrubberUserDraggedLblStart, slidingPlayerPanelFrame,
          toolbarLayout);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable, for example one ending in id/player_toolbar. Every value id can hold comes from
    // R.id, so the name is looked up among this app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as NullPointerException carrying the resource name. No partial
    // binding is ever returned, so callers never see a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
