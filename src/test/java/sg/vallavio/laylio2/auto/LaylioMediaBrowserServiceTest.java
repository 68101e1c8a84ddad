package sg.vallavio.laylio2.auto;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import rx.subjects.PublishSubject;

import sg.vallavio.audio.PlayerState;
import sg.vallavio.laylio2.AppStart;
import sg.vallavio.service.RadioactiveServiceClient;
import stubs.backend.BackendStandIn;
import stubs.stream.StreamServer;

/**
 * A media browser client, as a car drives it: browses what the app synced from the backend and
 * plays it through the session.
 */
@RunWith(RobolectricTestRunner.class)
public class LaylioMediaBrowserServiceTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final RadioactiveServiceClient client = RadioactiveServiceClient.getInstance();
  /**
   * Last children loaded per parent id, written by browse's subscription callback; item indexes
   * into it, so its positions are those of the most recent browse of that parent.
   */
  private final Map<String, List<MediaItem>> children = new HashMap<>();
  private HttpServer backend;
  private StreamServer streams;
  /**
   * A test that destroys the service itself sets this to null, so disconnect does not destroy it a
   * second time.
   */
  private ServiceController<LaylioMediaBrowserService> service;
  private MediaBrowserCompat browser;
  private MediaControllerCompat controller;

  @Before
  public void connect() throws Exception {
    backend = BackendStandIn.start();
    streams = StreamServer.start();
    // the app's start syncs the content, then a client binds the service
    AppStart.run(app);
    service = Robolectric.buildService(LaylioMediaBrowserService.class).create();
    // Bind requests are not resolved on their own here: mapping the service's component name to
    // the binder it returns for the browser-service action lets MediaBrowserCompat's bind reach
    // this instance.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LaylioMediaBrowserService.class),
        service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    browser = new MediaBrowserCompat(app, new ComponentName(app, LaylioMediaBrowserService.class),
        new MediaBrowserCompat.ConnectionCallback(), null);
    browser.connect();
    // Connecting is asynchronous, and the session token is only read once the browser reports it
    // is connected, so the controller is built after this wait.
    runUntil(browser::isConnected);
    controller = new MediaControllerCompat(app, browser.getSessionToken());
  }

  @After
  public void disconnect() throws Exception {
    if (service != null) {
      browser.disconnect();
      service.destroy();
    }
    streams.stop();
    backend.stop(0);
  }

  /**
   * Subscribes, waits for the children, unsubscribes and returns their media ids in order.
   * Removing the parent's old entry first makes the wait see this load and not one from an earlier
   * browse.
   */
  private List<String> browse(String parentId) throws InterruptedException {
    children.remove(parentId);
    browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
      @Override
      public void onChildrenLoaded(String id, List<MediaItem> items) {
        children.put(id, items);
      }
    });
    runUntil(() -> children.containsKey(parentId));
    // Unsubscribing right away means a later change to this parent cannot call the callback again
    // and overwrite what item reads.
    browser.unsubscribe(parentId);
    List<String> ids = new ArrayList<>();
    for (MediaItem item : children.get(parentId)) {
      ids.add(item.getMediaId());
    }
    return ids;
  }

  /**
   * A controller's command as the platform hands it to the session: through the session's
   * callback binder, from the car's package.
   */
  private void send(String command, Object... args) throws Exception {
    MediaSessionCompat session = ReflectionHelpers.getField(service.get(), "mediaSession");
    Object callbacks = ReflectionHelpers.getField(session.getMediaSession(), "mCbStub");
    // Each callback method is called with a caller package, a pid of 0 and this process's uid
    // ahead of the command's own arguments. For example, onPlayFromMediaId receives ("car.client",
    // 0, uid, "laylio-fm", null).
    List<Object> all = new ArrayList<>(asList("car.client", 0, Process.myUid()));
    all.addAll(asList(args));
    // The command is matched by name only, so every public method of that name is invoked with the
    // same argument array.
    for (Method method : callbacks.getClass().getMethods()) {
      if (method.getName().equals(command)) {
        method.invoke(callbacks, all.toArray());
      }
    }
    // Idling the main looper runs whatever the callback posted there, so state can be checked as
    // soon as send returns.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private MediaDescriptionCompat item(String parentId, int index) {
    return children.get(parentId).get(index).getDescription();
  }

  private int state() {
    PlaybackStateCompat state = controller.getPlaybackState();
    // A missing playback state counts as STATE_NONE, so comparisons work before the first state
    // and after the session is released.
    return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
  }

  private PlayerState player() {
    // Blocks for the first value the client's player-state observable emits.
    return client.getPlayerStateObservable().toBlocking().first();
  }

  private boolean requested(String path) {
    // Prefix matching counts a request even when its path carries a query or a longer suffix.
    return streams.requests.stream().anyMatch(request -> request.startsWith(path));
  }

  @Test
  public void theTreeListsTheServedStationsPlaylistsAndTheirItemsNewestFirst() throws Exception {
    // Before anything has played, the root holds only stations and playlists; the second test
    // shows playqueue_root appearing after an episode plays.
    assertEquals(asList("stations_root", "playlists_root"), browse("media_root"));
    assertEquals("Stations", item("media_root", 0).getTitle().toString());
    assertEquals(asList("laylio-fm", "laylio-classic"), browse("stations_root"));
    assertEquals(asList("pl-talk", "pl-best"), browse("playlists_root"));
    // This browse also fills children for pl-talk, which the item calls below read.
    assertEquals(2, browse("pl-talk").size());
    assertEquals(asList("Episode 2", "Episode 1"),
        asList(item("pl-talk", 0).getSubtitle().toString(), item("pl-talk", 1).getSubtitle().toString()));
  }

  @Test
  public void theSessionPlaysAStationAndAPlaylistItemAndPausesAndStopsThem() throws Exception {
    send("onPlayFromMediaId", "laylio-fm", null);
    // All three must hold together: the stream was requested, the player reports PLAYING, and the
    // session state is STATE_PLAYING.
    runUntil(() -> requested("/live/laylio-fm.m3u8") && player() == PlayerState.PLAYING
        && state() == PlaybackStateCompat.STATE_PLAYING);
    // a station stops on pause
    send("onPause");
    runUntil(() -> player() == PlayerState.STOPPED && state() == PlaybackStateCompat.STATE_STOPPED);

    // Index 1 is the older episode, because the tree lists Episode 2 before Episode 1.
    String episode1 = browse("pl-talk").get(1);
    send("onPlayFromMediaId", episode1, null);
    // Waiting for a position above zero makes the paused-position check below meaningful.
    runUntil(() -> requested("/aod/talk-1.mp3") && player() == PlayerState.PLAYING
        && client.getFileCurrentPositionObs().toBlocking().first() > 0);
    // Once the episode has played, the root gains playqueue_root, and that queue holds just the
    // episode.
    assertEquals(asList("stations_root", "playlists_root", "playqueue_root"), browse("media_root"));
    assertEquals(asList(episode1), browse("playqueue_root"));
    // an item pauses where it is, and resumes
    send("onPause");
    // The session state is asserted straight after send, while the player's own PAUSED state is
    // waited for.
    assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    assertTrue(controller.getPlaybackState().getPosition() > 0);
    // Pause stays among the offered actions while paused.
    assertTrue((controller.getPlaybackState().getActions() & PlaybackStateCompat.ACTION_PAUSE) != 0);
    runUntil(() -> player() == PlayerState.PAUSED);
    send("onPlay");
    runUntil(() -> player() == PlayerState.PLAYING);
    // a stopped item plays again from the queue
    send("onStop");
    assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
    runUntil(() -> player() == PlayerState.STOPPED);
    send("onPlay");
    runUntil(() -> player() == PlayerState.PLAYING);
  }

  @Test
  public void aDestroyedServiceReleasesItsSessionAndLeavesNoSubscriber() throws Exception {
    // Waiting for a first state means the STATE_NONE asserted after destroy comes from the
    // release, not from a state that was never set.
    runUntil(() -> state() != PlaybackStateCompat.STATE_NONE);
    // The subjects are read before destroy so their observers can be checked afterwards; no
    // observers means the service has dropped its subscriptions.
    PublishSubject<?> mediaIds = ReflectionHelpers.getField(service.get(), "sidemenuItemClickSubject");
    PublishSubject<?> browseRequests = ReflectionHelpers.getField(service.get(), "onLoadChildSubject");
    browser.disconnect();
    service.destroy();
    service = null;
    assertEquals(PlaybackStateCompat.STATE_NONE, state());
    assertFalse(mediaIds.hasObservers());
    assertFalse(browseRequests.hasObservers());
  }
}
