/*
 * Runs the app's sync services under Robolectric and checks what they write through the content
 * provider. runStartedService pops the next started-service intent and creates that class by name
 * with a first start command, as Android would. A backend HttpServer from BackendStandIn.start()
 * answers the fetches and is stopped after each test. The tests cover the station list filled at
 * the app's start, a manual playout-history refresh for one station, and turning the account's
 * sync off when the task is removed.
 */
package sg.vallavio.laylio2.sync;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.accounts.Account;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import sg.vallavio.config.PlayoutHistoryItem;
import sg.vallavio.config.listeners.PlayoutHistoryObservable;
import sg.vallavio.config.listeners.StationsObservable;
import sg.vallavio.config.stations.Station;
import sg.vallavio.contentproviders.ContentProviderHelper;
import sg.vallavio.laylio.common.sync.AppStateSyncService;
import sg.vallavio.laylio2.helpers.ManualSyncServiceHelper;
import stubs.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ContentSyncServiceTest {

  private static final String AUTHORITY = "sg.vallavio.laylio2.contentprovider";

  private final Application app = RuntimeEnvironment.getApplication();

  private HttpServer backend;

  @After
  public void stopBackend() {
    // Null when a test runs without a backend, as the task-removal test does.
    if (backend != null) {
      backend.stop(0);
    }
  }

  /** Runs the next service the app started, as Android would. */
  private ServiceController<? extends Service> runStartedService() throws Exception {
    // Taking the intent removes it, so each call runs the next service in start order.
    Intent intent = shadowOf(app).getNextStartedService();
    // startCommand passes flags 0 and start id 1, as for a first start.
    return Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
        intent).create().startCommand(0, 1);
  }

  @Test
  public void theAppsStartFillsTheStationsAScreenShows() throws Exception {
    backend = BackendStandIn.start();
    // The first service queued by the app's start is the one that fetches the stations.
    Service sync = runStartedService().get();
    FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    List<List<Station>> seen = new ArrayList<>();
    // The loader needs a host activity; each emitted list of stations under parent "laylio" is
    // collected.
    new StationsObservable(AUTHORITY).selectByParentId("laylio", screen, LoaderManager.getInstance(screen))
        .subscribe(seen::add);
    runUntil(() -> !seen.isEmpty());
    assertEquals(asList("Laylio FM", "Laylio Classic"),
        asList(seen.get(0).get(0).getName(), seen.get(0).get(1).getName()));
    // Once the stations are stored, the service stops itself.
    runUntil(() -> shadowOf(sync).isStoppedBySelf());
  }

  @Test
  public void aManualSyncRefreshesTheStationsPlayoutHistoryOnly() throws Exception {
    backend = BackendStandIn.start();
    app.startService(ManualSyncServiceHelper.createIntent(app).setAction("update_playout_history")
        .putExtra("selected_station_key_for_content", "laylio-classic"));
    // The app's start queued two services before this one; popping both leaves the manual sync
    // next.
    shadowOf(app).getNextStartedService();
    shadowOf(app).getNextStartedService();
    runStartedService();
    PlayoutHistoryObservable history = new PlayoutHistoryObservable(AUTHORITY);
    ContentProviderHelper<List<PlayoutHistoryItem>> rows =
        new ContentProviderHelper<>(app.getContentResolver(), history.getUri(), history.getMarshaller());
    // Polls until the provider holds some history rows.
    runUntil(() -> !rows.getAll().isEmpty());
    Map<String, List<PlayoutHistoryItem>> all = rows.getAll();
    // One key only: the requested station is refreshed and no other.
    assertEquals(1, all.size());
    assertEquals("Nocturne No. 2", all.get("laylio-classic").get(0).getSong().getTrack());
  }

  @Test
  public void removingTheTaskTurnsTheAccountsSyncOff() throws Exception {
    // Skips the first service the app's start queued; the second is the one tested here.
    shadowOf(app).getNextStartedService();
    ServiceController<? extends Service> appState = runStartedService();
    // The account is named Laylio with the package name as its type.
    Account account = new Account("Laylio", app.getPackageName());
    assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
    // Starting the service enabled automatic sync and registered one periodic sync.
    assertEquals(1, ContentResolver.getPeriodicSyncs(account, AUTHORITY).size());

    appState.get().onTaskRemoved(null);
    assertFalse(ContentResolver.getSyncAutomatically(account, AUTHORITY));
    // Syncable state 0 marks the account as not syncable for this authority.
    assertEquals(0, ContentResolver.getIsSyncable(account, AUTHORITY));
    assertEquals(0, ContentResolver.getPeriodicSyncs(account, AUTHORITY).size());
    assertTrue(shadowOf(appState.get()).isStoppedBySelf());
  }
}
