package sg.vallavio.laylio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sg.vallavio.common.data.OblenoZones;
import sg.vallavio.common.data.PlaybackType;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.listeners.ContentProviderObservable;
import sg.vallavio.config.listeners.OblenoObservable;
import sg.vallavio.config.listeners.ProductObservable;
import sg.vallavio.config.listeners.StationsObservable;
import sg.vallavio.config.listeners.UserProfileObservable;
import sg.vallavio.config.product.Product;
import sg.vallavio.config.stations.Station;
import sg.vallavio.contentproviders.ContentProviderHelper;
import sg.vallavio.laylio2.stations.StationsListActivity;
import sg.vallavio.utils.SelectedItemHelper;
import stubs.backend.BackendStandIn;

/**
 * The splash ads after the login screen: the splash video ad and the interstitials through the ad
 * stand-ins, then the route into the app by the product's stations and the listener's selection.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashVideoAdsActivityTest {

  private static final String FM = "{\"id\": \"laylio-fm\", \"name\": \"Laylio FM\"}";
  private static final String CLASSIC = "{\"id\": \"laylio-classic\", \"name\": \"Laylio Classic\"}";

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Read from the app's own resources, so the rows are written under the authority and product key
   * the app reads.
   */
  private final String authority = app.getString(R.string.contentprovider_authority);
  private final String productId = app.getString(R.string.product_id);
  /**
   * Kept in a field so the teardown can destroy whatever splash the test built.
   */
  private ActivityController<SplashVideoAdsActivity> splashController;

  /**
   * Closes the finished splash as Android does: left open, its loads still running would route
   * it again in the next test, into that test's data.
   */
  @After
  public void closeSplashAndFullInventory() {
    if (splashController != null) {
      splashController.pause().stop().destroy();
    }
    System.clearProperty("admanager.data");
  }

  /**
   * The JSON is parsed into the row type by the observable's marshaller and stored under the
   * product id.
   */
  private <T> void put(ContentProviderObservable<T> rows, String json) {
    new ContentProviderHelper<>(app.getContentResolver(), rows.getUri(), rows.getMarshaller())
        .put(productId, rows.getMarshaller().fromJson(json));
  }

  /** The product with these stations and ad zones, and nothing of the listener's but this. */
  private void content(String stations, String zones, String playingStationId, UserProfile profile) {
    put(new ProductObservable(authority), "{\"id\": \"" + productId + "\"}");
    put(new StationsObservable(authority), stations);
    put(new OblenoObservable(authority), zones);
    UserProfileObservable profiles = new UserProfileObservable(authority);
    new ContentProviderHelper<>(app.getContentResolver(), profiles.getUri(), profiles.getMarshaller())
        .put(profile == null ? "nobody" : productId, profile);
    // A playing station is saved only when one is given.
    if (playingStationId != null) {
      new SelectedItemHelper(app, productId, authority).setPlayingStationId(playingStationId);
    }
  }

  private SplashVideoAdsActivity splash() {
    splashController = Robolectric.buildActivity(SplashVideoAdsActivity.class).setup();
    return splashController.get();
  }

  private static Dialog interstitial() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // A dialog that has already closed counts as no interstitial.
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  private static View find(View view, String text) {
    // Matches by exact text only and searches hidden views as well, depth first.
    if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The screen the route opens, once the ads are over. */
  private Intent route() throws InterruptedException {
    // peek leaves the intent queued until it appears, and get then takes it off the queue.
    runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    return shadowOf(app).getNextStartedActivity();
  }

  private SelectedItem selectedItem() {
    return new SelectedItemHelper(app, productId, authority).getSelectedItemObservable().toBlocking().first();
  }

  @Test
  public void skippedVideoAdAndClosedInterstitialLeadToTheStationsList() throws Exception {
    // The backend runs only for the sync and is stopped in finally, so the ads then run without
    // it.
    HttpServer backend = BackendStandIn.start();
    try {
      Intent sync = shadowOf(app).getNextStartedService();
      Service syncService = Robolectric.buildService(Class.forName(sync.getComponent().getClassName())
          .asSubclass(Service.class), sync).create().startCommand(0, 1).get();
      runUntil(() -> shadowOf(syncService).isStoppedBySelf());
    } finally {
      backend.stop(0);
    }
    SplashVideoAdsActivity splash = splash();
    View frame = splash.findViewById(R.id.splash_ads_video_frame);
    runUntil(() -> frame.getVisibility() == View.VISIBLE);
    // the ad of the product's first zone, nobody signed in and no position known
    assertEquals("http://ads.obleno.com/vast/4.0/request/101?productId=laylio&playerId=Laylio_android",
        shadowOf((VideoView) splash.findViewById(R.id.splash_ads_video)).getVideoURIString());
    // The skip button must already be showing while the video ad plays.
    assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_ads_video_skip_btn).getVisibility());

    splash.findViewById(R.id.splash_ads_video_skip_btn).performClick();
    runUntil(() -> interstitial() != null);
    // Closing the interstitial ends the ads and lets the route start.
    find(interstitial().getWindow().getDecorView(), "Close").performClick();

    // two stations, none playing: the listener picks one
    Intent next = route();
    assertEquals(StationsListActivity.class.getName(), next.getComponent().getClassName());
    // The stations list is told that the device has a network.
    assertTrue(next.getBooleanExtra("device_has_network", false));
    assertTrue(splash.isFinishing());
  }

  @Test
  public void videoAdPlayedToItsEndLeadsOnToTheInterstitial() throws Exception {
    // Each station has its own zone. Classic is playing, so its zone, 102, is requested, and the
    // female profile born in 1990 adds gender and age to the tag.
    content("[" + FM + "," + CLASSIC + "]",
        "{\"zones\": [{\"stationId\": \"laylio-fm\", \"zoneId\": \"101\"}, {\"stationId\": \"laylio-classic\", \"zoneId\": \"102\"}]}",
        "laylio-classic", new UserProfile("female", "1990-05-01", ""));
    SplashVideoAdsActivity splash = splash();
    VideoView video = splash.findViewById(R.id.splash_ads_video);
    runUntil(() -> shadowOf(video).getVideoURIString() != null);
    // the playing station's zone, for the signed-in listener
    String adTag = shadowOf(video).getVideoURIString();
    assertTrue(adTag, adTag.contains("/vast/4.0/request/102?") && adTag.contains("&gender=female&age="));

    // Calling the completion listener stands in for the video reaching its end.
    shadowOf(video).getOnCompletionListener().onCompletion(null);
    runUntil(() -> interstitial() != null);
    assertTrue(find(interstitial().getWindow().getDecorView(), "Laylio interstitial ad") != null);
  }

  @Test
  public void videoAdThatEndedWhileTheListenerWasAwayIsNotRequestedAgainOnReturn() throws Exception {
    content("[" + FM + "," + CLASSIC + "]", "{\"zones\": [{\"stationId\": \"laylio-fm\", \"zoneId\": \"101\"}]}",
        null, null);
    SplashVideoAdsActivity splash = splash();
    VideoView video = splash.findViewById(R.id.splash_ads_video);
    runUntil(() -> shadowOf(video).getVideoURIString() != null);

    // the listener leaves while the ad plays, and it plays to its end meanwhile
    splashController.pause().stop();
    shadowOf(video).getOnCompletionListener().onCompletion(null);
    shadowOf(Looper.getMainLooper()).idle();
    // While the splash is stopped, the finished ad must not bring up the interstitial.
    assertNull(interstitial());
    // back, the splash goes on to the interstitial
    splashController.restart().resume();
    runUntil(() -> interstitial() != null);
  }

  @Test
  public void stationsThatFailToLoadLeaveTheListenerToPickOne() throws Exception {
    // a station without its name
    content("[{\"id\": \"laylio-fm\"}]", "{\"zones\": []}", null, null);
    SplashVideoAdsActivity splash = splash();
    // With one station that failed to load, the route still goes to the stations list.
    assertEquals(StationsListActivity.class.getName(), route().getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void failedAdsAndNoStationOpenTheMainScreenForPodcasts() throws Exception {
    // no ad zone: the video ad fails; no inventory: the interstitial fails
    System.setProperty("admanager.data", "no-inventory");
    content("[]", "{\"zones\": []}", null, null);
    SplashVideoAdsActivity splash = splash();
    Intent next = route();
    assertEquals(Laylio2MainActivity.class.getName(), next.getComponent().getClassName());
    // The main screen is asked to show the mini player, and the saved playback type becomes
    // podcast.
    assertTrue(next.getBooleanExtra("display_mini_player", false));
    assertEquals(PlaybackType.PODCAST, selectedItem().getPlaybackType());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void singleStationPlaysOnTheMainScreen() throws Exception {
    System.setProperty("admanager.data", "no-inventory");
    content("[" + CLASSIC + "]", "{\"zones\": []}", null, null);
    splash();
    assertEquals(Laylio2MainActivity.class.getName(), route().getComponent().getClassName());
    // With a single station, that station becomes both the selected and the playing one.
    assertEquals(new SelectedItem("laylio-classic", "laylio-classic", PlaybackType.STATION), selectedItem());
  }

  @Test
  public void playingStationOfSeveralOpensTheMainScreen() throws Exception {
    System.setProperty("admanager.data", "no-inventory");
    content("[" + FM + "," + CLASSIC + "]", "{\"zones\": []}", "laylio-classic", null);
    splash();
    assertEquals(Laylio2MainActivity.class.getName(), route().getComponent().getClassName());
    // Only the second field of the selection is set here, unlike the single-station case, where
    // both fields hold the station id.
    assertEquals(new SelectedItem(null, "laylio-classic", PlaybackType.STATION), selectedItem());
  }
}
