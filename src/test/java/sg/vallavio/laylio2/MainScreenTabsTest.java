package sg.vallavio.laylio2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import sg.vallavio.audio.PlayerState;
import sg.vallavio.config.listeners.PlayoutHistoryObservable;
import sg.vallavio.config.listeners.StationsObservable;
import sg.vallavio.contentproviders.ContentProviderHelper;
import sg.vallavio.laylio2.helpers.AlarmHelper;
import sg.vallavio.laylio2.playouthistory.LastTenSongsFragment;
import sg.vallavio.laylio2.webview.WebViewActivity;
import sg.vallavio.service.MusicDevice;
import sg.vallavio.service.RadioactiveServiceClient;
import sg.vallavio.utils.SelectedItemHelper;
import stubs.backend.BackendStandIn;
import stubs.stream.StreamServer;

/**
 * The main screen's last-10 and alarm tabs, with the backend's content synced and a station
 * selected, as a listener uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTabsTest {

  private static final String AUTHORITY = "sg.vallavio.laylio2.contentprovider";

  private final Application app = RuntimeEnvironment.getApplication();
  private final RadioactiveServiceClient client = RadioactiveServiceClient.getInstance();
  /**
   * Robolectric's shadow of this manager records the scheduled alarms and can fire them.
   */
  private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
  private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
  /**
   * These are instance fields, so each test starts and stops its own servers.
   */
  private HttpServer backend;
  private StreamServer streams;
  private ActivityController<Laylio2MainActivity> main;

  @Before
  public void openTheMainScreen() throws Exception {
    backend = BackendStandIn.start();
    streams = StreamServer.start();
    Robolectric.setupContentProvider(PicassoProvider.class);
    // the app's start syncs the content; the listener has chosen a station
    run(shadowOf(app).getNextStartedService());
    MusicDevice.install(app);
    // Saving the station before setup means the main screen opens on laylio-fm.
    new SelectedItemHelper(app, "laylio", AUTHORITY).setPlayingAndSelectedStationId("laylio-fm");
    main = Robolectric.buildActivity(Laylio2MainActivity.class).setup();
  }

  @After
  public void close() throws Exception {
    // The screen is torn down before the client, so it does not outlive the player it observes.
    main.pause().stop().destroy();
    client.stop();
    client.disconnect(app);
    streams.stop();
    backend.stop(0);
  }

  private void run(Intent intent) throws Exception {
    // Builds the service the intent names, gives it one start command and waits until it calls
    // stopSelf. This is used for both the sync and the playout-history refresh.
    Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
        .asSubclass(Service.class), intent).create().startCommand(0, 1).get();
    runUntil(() -> shadowOf(service).isStoppedBySelf());
  }

  /** The last-10 tab's rows as they read: number, title and artist. */
  private List<String> rows() {
    // Reads only the rows the RecyclerView has attached. Each row reads like "1. Blue Hour - The
    // Tides": the number label, then a space, the title, " - " and the artist.
    RecyclerView list = main.get().getSupportFragmentManager().getFragments().stream()
        .filter(tab -> tab instanceof LastTenSongsFragment).findFirst().get().requireView().findViewById(R.id.contentlist_items);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      rows.add(((TextView) row.findViewById(R.id.song_number)).getText() + " "
          + ((TextView) row.findViewById(R.id.song_title)).getText() + " - "
          + ((TextView) row.findViewById(R.id.song_artist)).getText());
    }
    return rows;
  }

  private boolean playing(String station) {
    // Both conditions must hold: a request under /live/ plus the station was made, and the player
    // reports PLAYING.
    return streams.requests.stream().anyMatch(request -> request.startsWith("/live/" + station))
        && client.getPlayerStateObservable().toBlocking().first() == PlayerState.PLAYING;
  }

  private List<ScheduledAlarm> scheduled() {
    return shadowOf(alarms).getScheduledAlarms();
  }

  private ScheduledAlarm alarm(String action) {
    // An alarm is matched by the action of the intent saved in its PendingIntent, and the first
    // match is taken.
    return scheduled().stream().filter(alarm -> action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
        .findFirst().get();
  }

  @Test
  public void theLastTenTabListsThePlayingStationsHistoryRefreshesOnANewSongAndSearchesATappedSong() throws Exception {
    ((ViewPager) main.get().findViewById(R.id.main_viewpager)).setCurrentItem(2);
    runUntil(() -> rows().equals(asList("1. Blue Hour - The Tides", "2. Paper Moon - Nora Vale")));

    // the history is cleared; the playing station's next title asks for it again
    while (shadowOf(app).getNextStartedService() != null) {
    }
    // Writing an empty history for laylio-fm through the content provider should empty the tab's
    // rows.
    new ContentProviderHelper<>(app.getContentResolver(), new PlayoutHistoryObservable(AUTHORITY).getUri(),
        new PlayoutHistoryObservable(AUTHORITY).getMarshaller()).put("laylio-fm", new ArrayList<>());
    runUntil(() -> rows().isEmpty());
    client.connect(app, "laylio", AUTHORITY);
    // Plays the first station synced for the product "laylio", and the wait below expects it to be
    // laylio-fm.
    client.play(new StationsObservable(AUTHORITY).getDefaultValue(app.getContentResolver()).get("laylio").get(0), null);
    runUntil(() -> playing("laylio-fm"));
    // A one-slot array lets the lambda keep the intent it finds, since a captured local must be
    // effectively final.
    Intent[] refresh = new Intent[1];
    runUntil(() -> {
      Intent started = shadowOf(app).getNextStartedService();
      // Any other started service is taken off the queue and dropped until the history update
      // appears.
      if (started != null && "update_playout_history".equals(started.getAction())) {
        refresh[0] = started;
      }
      return refresh[0] != null;
    });
    assertEquals("laylio-fm", refresh[0].getStringExtra("selected_station_key_for_content"));
    // Running the refresh service refills the history from the backend, so the two rows return.
    run(refresh[0]);
    runUntil(() -> rows().size() == 2);

    RecyclerView list = main.get().getSupportFragmentManager().getFragments().stream()
        .filter(tab -> tab instanceof LastTenSongsFragment).findFirst().get().requireView().findViewById(R.id.contentlist_items);
    // a row is its ripple around the tappable row
    ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
    Intent page = shadowOf(app).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    // The search URL is built from the tapped row's title and artist, with a plus sign for each
    // space.
    assertEquals("https://www.youtube.com/results?search_query=Blue+Hour+The+Tides", page.getStringExtra("selected_item"));
  }

  @Test
  public void theAlarmTabSchedulesTheStartAndStopAndTheirAlarmsPlayAndStopTheSelectedStation() throws Exception {
    ((ViewPager) main.get().findViewById(R.id.main_viewpager)).setCurrentItem(3);
    // Idling lets the alarm tab's fragment be created before its views are looked up.
    shadowOf(Looper.getMainLooper()).idle();
    TimePicker start = main.get().findViewById(R.id.start_stream_time_picker);
    start.setHour(7);
    start.setMinute(5);
    main.get().findViewById(R.id.set_alarm_start_switch).performClick();

    assertTrue(preferences.getBoolean("flag_alarm_stream_start", false));
    assertEquals(7, preferences.getInt("alarm_stream_start_hour", 0));
    assertEquals(5, preferences.getInt("alarm_stream_start_minute", 0));
    // The assertion message is the toast text itself, so a failure shows what the toast said.
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("7:05"));
    assertEquals(1, scheduled().size());
    // The single alarm is due at the time AlarmHelper computes for 7:05.
    assertEquals(AlarmHelper.calculateAlarmMillis(7, 5), scheduled().get(0).getTriggerAtMs());

    // A second click switches the alarm off, which clears the flag and cancels the alarm.
    main.get().findViewById(R.id.set_alarm_start_switch).performClick();
    assertFalse(preferences.getBoolean("flag_alarm_stream_start", true));
    assertTrue(scheduled().isEmpty());

    main.get().findViewById(R.id.set_alarm_start_switch).performClick();
    // The stop picker is never set, yet its alarm must fall at 12:30.
    main.get().findViewById(R.id.set_alarm_stop_switch).performClick();
    ScheduledAlarm startAlarm = alarm("action alarm received start app");
    ScheduledAlarm stopAlarm = alarm("action alarm received stop app");
    assertEquals(AlarmHelper.calculateAlarmMillis(12, 30), stopAlarm.getTriggerAtMs());

    // Firing the start alarm must play the saved station, and firing the stop alarm must stop it.
    shadowOf(alarms).fireAlarm(startAlarm);
    runUntil(() -> playing("laylio-fm"));
    shadowOf(alarms).fireAlarm(stopAlarm);
    runUntil(() -> client.getPlayerStateObservable().toBlocking().first() == PlayerState.STOPPED);
  }

  @Test
  public void theAlarmTabShowsTheSavedSettingsWithoutSchedulingAgain() {
    // The settings are written before the screen is rebuilt, so the tab reads them when it is
    // created.
    preferences.edit().putInt("alarm_stream_start_hour", 23).putInt("alarm_stream_start_minute", 15)
        .putBoolean("flag_alarm_stream_start", true).apply();
    main.pause().stop().destroy();
    main = Robolectric.buildActivity(Laylio2MainActivity.class).setup();
    ((ViewPager) main.get().findViewById(R.id.main_viewpager)).setCurrentItem(3);
    // The screen is paused and resumed after the switch to the alarm tab, then the looper is
    // idled, before the views are read.
    main.pause().resume();
    shadowOf(Looper.getMainLooper()).idle();

    TimePicker start = main.get().findViewById(R.id.start_stream_time_picker);
    assertEquals(23, (int) start.getHour());
    assertEquals(15, (int) start.getMinute());
    assertTrue(((CompoundButton) main.get().findViewById(R.id.set_alarm_start_switch)).isChecked());
    assertFalse(((CompoundButton) main.get().findViewById(R.id.set_alarm_stop_switch)).isChecked());
    // Restoring saved settings must neither show a toast nor schedule an alarm, unlike switching
    // the alarm on by hand.
    assertNull(ShadowToast.getLatestToast());
    assertTrue(scheduled().isEmpty());
  }
}
