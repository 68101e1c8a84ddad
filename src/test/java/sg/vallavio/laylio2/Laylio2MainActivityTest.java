package sg.vallavio.laylio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.Observable;

import sg.vallavio.audio.PlayQueue;
import sg.vallavio.audio.PlayQueueWithId;
import sg.vallavio.audio.PlayerState;
import sg.vallavio.audio.QueueHelper;
import sg.vallavio.common.data.PlaybackType;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.config.listeners.PlaylistsObservable;
import sg.vallavio.config.playlists.Playlist;
import sg.vallavio.laylio2.helpers.AdvertisingIdHelper;
import sg.vallavio.laylio2.stations.StationsListActivity;
import sg.vallavio.service.RadioactiveServiceClient;
import sg.vallavio.utils.SelectedItemHelper;
import stubs.backend.BackendStandIn;
import stubs.stream.StreamServer;

/**
 * The player screens as a listener uses them, on what the app synced from the backend stand-in,
 * with the stream stand-in playing: the stations list, the main screen's side menu, search and
 * banner, and the mini player.
 */
@RunWith(RobolectricTestRunner.class)
public class Laylio2MainActivityTest {

  /**
   * Product key and content-provider authority that the podcast test passes to the selection,
   * playlist and queue helpers.
   */
  private static final String PRODUCT = "laylio";
  private static final String AUTHORITY = "sg.vallavio.laylio2.contentprovider";

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * This is the shared instance from getInstance; the tests read the player state from it and stop
   * and disconnect it after each test.
   */
  private final RadioactiveServiceClient client = RadioactiveServiceClient.getInstance();
  /**
   * Static because both servers are started once in startTheServers and stopped once after the
   * last test.
   */
  private static HttpServer backend;
  private static StreamServer streams;

  @BeforeClass
  public static void startTheServers() throws Exception {
    backend = BackendStandIn.start();
    streams = StreamServer.start();
  }

  @AfterClass
  public static void stopTheServers() throws Exception {
    streams.stop();
    backend.stop(0);
  }

  @Before
  public void startTheApp() throws Exception {
    // The stream server outlives each test, so its recorded paths are cleared here and requested()
    // then sees only this test's fetches.
    streams.requests.clear();
    AppStart.run(app);
    // Creates Picasso's content provider, which gives Picasso its context before any screen loads
    // an image.
    Robolectric.setupContentProvider(PicassoProvider.class);
  }

  @After
  public void stopThePlayer() {
    // The side-menu test sets this property to sign in, and clearing it keeps later tests in the
    // same JVM signed out.
    System.clearProperty("facebook.signin");
    // Stopping comes before disconnecting, so the player is halted while the client can still
    // reach it.
    client.stop();
    client.disconnect(app);
  }

  /** The shown view with this text, or with this id when it has no text. */
  private static View find(View view, String what) {
    // A view that is not shown, because it or an ancestor is hidden, is never matched and its
    // subtree is skipped, so items in a closed drawer cannot be found.
    if (!view.isShown()) {
      return null;
    }
    // getIdentifier returns 0 when what is not an id name such as "Laylio FM", and the id != 0
    // check keeps that 0 from matching any view.
    int id = view.getResources().getIdentifier(what, "id", "sg.vallavio.laylio2");
    if (view instanceof TextView && ((TextView) view).getText().toString().equals(what)
        || id != 0 && view.getId() == id) {
      return view;
    }
    // The search is depth first in child order, and the first match wins.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), what);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static View find(Activity activity, String what) {
    return find(activity.getWindow().getDecorView(), what);
  }

  /** Taps the row or button: the shown view, or the nearest clickable one around it. */
  private static void tap(Activity activity, String what) {
    View view = find(activity, what);
    // A label is often not clickable itself; for a station name the loop climbs until it reaches
    // the row that holds the click listener.
    while (!view.isClickable()) {
      view = (View) view.getParent();
    }
    view.performClick();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static boolean shown(Activity activity, int id) {
    return activity.findViewById(id).isShown();
  }

  private boolean requested(String path) {
    // The match is by prefix, so a recorded request counts whatever follows the given path.
    return streams.requests.stream().anyMatch(request -> request.startsWith(path));
  }

  private PlayerState player() {
    // Blocks for the first state the client's observable emits and takes it as the current state.
    return client.getPlayerStateObservable().toBlocking().first();
  }

  private SelectedItem selected(Activity activity) {
    return ((Laylio2MainActivity) activity).getSelectedItemHelper().getSelectedItemObservable().toBlocking().first();
  }

  private ActivityController<StationsListActivity> stationsList() throws InterruptedException {
    // setup runs create, start and resume, and the wait below lasts until the synced stations are
    // listed.
    ActivityController<StationsListActivity> list = Robolectric.buildActivity(StationsListActivity.class).setup();
    runUntil(() -> find(list.get(), "Laylio Classic") != null);
    return list;
  }

  private Laylio2MainActivity pick(ActivityController<StationsListActivity> list, String station) {
    tap(list.get(), station);
    Intent next = shadowOf(list.get()).getNextStartedActivity();
    // The list is paused and stopped as Android does when the next screen covers it, and the main
    // screen is then built from the list's own intent so that it gets its extras.
    list.pause().stop();
    return Robolectric.buildActivity(Laylio2MainActivity.class, next).setup().get();
  }

  @Test
  public void aStationPickedInTheListPlaysAndTheMiniPlayerShowsItsTitlesUntilStopped() throws Exception {
    Laylio2MainActivity main = pick(stationsList(), "Laylio FM");

    // Live playback is proven three ways: the HLS playlist was requested, the stop button is
    // showing, and the artist label shows the station id.
    runUntil(() -> requested("/live/laylio-fm.m3u8") && shown(main, R.id.mini_player_stream_btn_stop)
        && text(main, R.id.mini_player_artist_lbl).equals("laylio-fm"));
    assertEquals(new SelectedItem("laylio-fm", "laylio-fm", PlaybackType.STATION), selected(main));
    String title = text(main, R.id.mini_player_track_lbl);
    // The current title is captured and then awaited until it changes, which shows that titles
    // keep updating while the station plays.
    runUntil(() -> !text(main, R.id.mini_player_track_lbl).equals(title));

    tap(main, "mini_player_stream_btn_stop");
    runUntil(() -> player() == PlayerState.STOPPED && shown(main, R.id.mini_player_stream_btn_play)
        && !shown(main, R.id.mini_player_stream_btn_stop));
    tap(main, "mini_player_stream_btn_play");
    runUntil(() -> player() == PlayerState.PLAYING && shown(main, R.id.mini_player_stream_btn_stop));
  }

  @Test
  public void backFromTheMainScreenTheListMarksThePlayingStationAndPlaysAnother() throws Exception {
    ActivityController<StationsListActivity> list = stationsList();
    Laylio2MainActivity main = pick(list, "Laylio Classic");
    runUntil(() -> player() == PlayerState.PLAYING);

    // Back finishes the main screen, and restarting and resuming the list mirrors the return to
    // it.
    main.onBackPressed();
    assertTrue(main.isFinishing());
    list.restart().resume();
    runUntil(() -> {
      // The double getParent climbs from the name label to the row that holds that station's
      // status images.
      View classic = (View) find(list.get(), "Laylio Classic").getParent().getParent();
      View fm = (View) find(list.get(), "Laylio FM").getParent().getParent();
      // The Classic row, which is playing, must show its stop image and not its playing image; the
      // FM row must show the reverse.
      return find(classic, "station_stop_img") != null && find(classic, "station_playing_img") == null
          && find(fm, "station_playing_img") != null && find(fm, "station_stop_img") == null;
    });

    Laylio2MainActivity again = pick(list, "Laylio FM");
    runUntil(() -> requested("/live/laylio-fm.m3u8") && text(again, R.id.mini_player_artist_lbl).equals("laylio-fm"));
    assertEquals("laylio-fm", selected(again).getSelectedStationId());
  }

  @Test
  public void theSideMenuListsEveryStationSwitchesTheStreamAndSignsTheListenerInAndOut() throws Exception {
    Laylio2MainActivity main = pick(stationsList(), "Laylio FM");
    ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
    runUntil(() -> requested("/live/laylio-fm.m3u8") && find(main, "Laylio Classic") != null);
    assertTrue(find(main, "Laylio FM") != null);

    // A tap on Classic in the side menu switches the player to that station's MP3 stream.
    tap(main, "Laylio Classic");
    runUntil(() -> requested("/live/laylio-classic.mp3") && text(main, R.id.mini_player_artist_lbl).equals("laylio-classic"));
    assertEquals(new SelectedItem("laylio-classic", "laylio-classic", PlaybackType.STATION), selected(main));

    // The value gives the gender, birth date and display name for the sign-in, separated by
    // commas; the name is what user_name_lbl must then read.
    System.setProperty("facebook.signin", "female,1990-05-01,Laylio Listener");
    tap(main, "sidemenu_login_btn");
    runUntil(() -> text(main, R.id.user_name_lbl).equals("Laylio Listener") && shown(main, R.id.sidemenu_logout_btn)
        && !shown(main, R.id.sidemenu_login_btn));
    tap(main, "sidemenu_logout_btn");
    runUntil(() -> text(main, R.id.user_name_lbl).isEmpty() && shown(main, R.id.sidemenu_login_btn));
  }

  @Test
  public void theBannerAdReachesTheTabs() throws Exception {
    Laylio2MainActivity main = Robolectric.buildActivity(Laylio2MainActivity.class).setup().get();
    // The main screen is built with no intent, and the test waits until the banner-loaded
    // observable first emits 1 and the ad view is shown.
    runUntil(() -> main.getBannerAdLoadedObs().toBlocking().first() == 1 && shown(main, R.id.publisherAdView));
  }

  @Test
  public void theMiniPlayerPlaysPausesResumesAndSeeksTheQueue() throws Exception {
    SelectedItemHelper selection = new SelectedItemHelper(app, PRODUCT, AUTHORITY);
    // The playback type is set to podcast before the screen is built, so the mini player comes up
    // with podcast controls.
    selection.setPlaybackType(PlaybackType.PODCAST);
    // Takes the product's first synced playlist; its second item, at index 1, is the one queued
    // below.
    Playlist talks = new PlaylistsObservable(AUTHORITY).getDefaultValue(app.getContentResolver()).get(PRODUCT).get(0);
    String adId = new AdvertisingIdHelper(app).getAdIdObservable().toBlocking().first();
    // The queue is keyed by the advertising id, and the item is cued into an empty queue so that
    // it plays right away.
    new QueueHelper(app, AUTHORITY, Observable.just(new PlayQueueWithId(adId, new PlayQueue())))
        .cueItemAndPlayNow(new PlayQueue(), PRODUCT, talks.getTitle(), talks.getItems().get(1), null);
    Intent intent = new Intent(app, Laylio2MainActivity.class).putExtra("display_mini_player", true);
    Laylio2MainActivity main = Robolectric.buildActivity(Laylio2MainActivity.class, intent).setup().get();
    runUntil(() -> shown(main, R.id.mini_player_podcast_btn_play) && shown(main, R.id.podcast_scrubber)
        && !shown(main, R.id.mini_player_stream_btn_play));

    tap(main, "mini_player_podcast_btn_play");
    SeekBar scrubber = main.findViewById(R.id.podcast_scrubber);
    // A maximum above 10 shows that the duration is known, and a progress above 0 shows that the
    // position is advancing.
    runUntil(() -> requested("/aod/talk-1.mp3") && shown(main, R.id.mini_player_podcast_btn_pause)
        && scrubber.getMax() > 10 && scrubber.getProgress() > 0);
    tap(main, "mini_player_podcast_btn_pause");
    runUntil(() -> player() == PlayerState.PAUSED && shown(main, R.id.mini_player_podcast_btn_play));
    tap(main, "mini_player_podcast_btn_play");
    runUntil(() -> player() == PlayerState.PLAYING && shown(main, R.id.mini_player_podcast_btn_pause));
    // Pausing and resuming must keep the file already fetched, so exactly one request for it may
    // exist.
    assertEquals(1, streams.requests.stream().filter(request -> request.startsWith("/aod/talk-1.mp3")).count());

    scrubber.setProgress(15);
    // Calling onStopTrackingTouch mimics the listener letting go of the thumb, which is when the
    // seek happens; progress 15 must reach a position of at least 15000 ms, so the scrubber counts
    // in seconds.
    shadowOf(scrubber).getOnSeekBarChangeListener().onStopTrackingTouch(scrubber);
    runUntil(() -> client.getFileCurrentPositionObs().toBlocking().first() >= 15000);
  }
}
