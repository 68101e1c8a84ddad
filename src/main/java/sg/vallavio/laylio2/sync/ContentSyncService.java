/*
 * Serves two ways in that both lead to syncAll: started intents through onHandleIntent on the
 * IntentService worker thread, and system syncs through the sync adapter binder returned by
 * onBind. Each backend answer goes through put into the content provider row of its stream, keyed
 * by the product id or by a station id. One lazily made API client serves both paths. start must
 * run once for the system sync to happen at all, since it creates the account and enables syncing
 * on it.
 */
package sg.vallavio.laylio2.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.net.URL;
import java.util.List;

import lombok.SneakyThrows;

import sg.vallavio.config.listeners.ContentProviderObservable;
import sg.vallavio.config.listeners.DJsObservable;
import sg.vallavio.config.listeners.OblenoObservable;
import sg.vallavio.config.listeners.PhotoAlbumsObservable;
import sg.vallavio.config.listeners.PlaylistsObservable;
import sg.vallavio.config.listeners.PlayoutHistoryObservable;
import sg.vallavio.config.listeners.ProductObservable;
import sg.vallavio.config.listeners.StationsObservable;
import sg.vallavio.config.listeners.VideoPlaylistsObservable;
import sg.vallavio.config.stations.Station;
import sg.vallavio.contentproviders.ContentProviderHelper;
import sg.vallavio.integration.RadioactiveApiClient;
import sg.vallavio.integration.RadioactiveApiException;
import sg.vallavio.laylio.common.sync.AppStateSyncService;
import sg.vallavio.laylio2.R;

/**
 * Fills the app's content provider from the backend, where the screens' streams read it: all of
 * the product's content when the app starts and when the system syncs the app's account, and one
 * station's playout history when a screen asks (action update_playout_history, see
 * ManualSyncServiceHelper).
 */
public class ContentSyncService extends IntentService {

    private static final String TAG = "ContentSyncService";

    /**
     * addPeriodicSync takes seconds, so 60 * 60 asks for a sync about once an hour.
     */
    private static final long SYNC_INTERVAL_SECONDS = 60 * 60;

    private RadioactiveApiClient client;

    public ContentSyncService() {
        super(TAG);
    }

    /**
     * The app's start: makes the sync account, turns its sync on, syncs now, and starts
     * AppStateSyncService, which turns the sync off again when the app's task is removed.
     */
    public static void start(Context context) {
        String authority = context.getString(R.string.contentprovider_authority);
        // The account type is the package name, which is the type SyncAccountService's
        // authenticator owns.
        Account account = new Account(context.getString(R.string.app_name), context.getPackageName());
        // addAccountExplicitly returns false for an account that already exists; the result is
        // ignored, so calling start on every launch is harmless.
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        // The account must be syncable for this authority before the automatic and periodic syncs
        // below run.
        ContentResolver.setIsSyncable(account, authority, 1);
        ContentResolver.setSyncAutomatically(account, authority, true);
        ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, SYNC_INTERVAL_SECONDS);
        // An intent with no action, so onHandleIntent runs syncAll at once rather than waiting for
        // the system sync.
        context.startService(new Intent(context, ContentSyncService.class));
        context.startService(new Intent(context, AppStateSyncService.class)
                .putExtra(AppStateSyncService.SYNC_ACCOUNT_NAME, account.name)
                .putExtra(AppStateSyncService.SYNC_ACCOUNT_TYPE, account.type)
                .putExtra(AppStateSyncService.SYNC_AUTHORITY, authority));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind makes a new adapter, and onPerformSync runs on that adapter's own thread, so
        // syncAll can run alongside the IntentService worker; getClient is synchronized for this
        // reason.
        return new AbstractThreadedSyncAdapter(this, true) {
            @Override
            public void onPerformSync(Account account, Bundle extras, String authority,
                                      ContentProviderClient provider, SyncResult syncResult) {
                try {
                    syncAll();
                } catch (RadioactiveApiException e) {
                    // A counted I/O error tells the sync manager the sync failed softly, so it
                    // retries later; any other exception is not caught here.
                    syncResult.stats.numIoExceptions++;
                }
            }
        }.getSyncAdapterBinder();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if ("update_playout_history".equals(intent.getAction())) {
                // A missing extra gives a null station id, and put then writes nothing.
                syncPlayoutHistory(intent.getStringExtra("selected_station_key_for_content"));
            } else {
                syncAll();
            }
        } catch (RadioactiveApiException e) {
            // The failure is only logged; nothing here retries, and the rows already written by
            // the failed pass stay.
            Log.w(TAG, "content sync failed", e);
        }
    }

    /**
     * Calls run in order and the first one that throws stops the pass, so rows written before it
     * keep their new values while later rows keep their old ones.
     */
    private void syncAll() throws RadioactiveApiException {
        String productId = getString(R.string.product_id);
        String authority = getString(R.string.contentprovider_authority);
        RadioactiveApiClient api = getClient();
        put(new ProductObservable(authority), productId, api.getProduct(productId));
        // Kept in a local because the loop below needs the same station list that is stored.
        List<Station> stations = api.getStationsForProduct(productId);
        put(new StationsObservable(authority), productId, stations);
        put(new OblenoObservable(authority), productId, api.getOblenoZones(productId));
        // Playlists go into one stream under the product id here and under each station id in the
        // loop; CommonObservableOps.toSingleListContentObs joins those two rows back into one
        // list.
        put(new PlaylistsObservable(authority), productId, api.getPlaylistForProduct(productId));
        put(new VideoPlaylistsObservable(authority), productId, api.getVideoPlaylistForProduct(productId));
        put(new PhotoAlbumsObservable(authority), productId, api.getPhotoAlbumsForProduct(productId));
        for (Station station : stations) {
            String stationId = station.getId();
            put(new DJsObservable(authority), stationId, api.getDJsForStation(stationId));
            put(new PlaylistsObservable(authority), stationId, api.getPlaylistForStation(stationId));
            put(new VideoPlaylistsObservable(authority), stationId, api.getVideoPlaylistForStation(stationId));
            put(new PhotoAlbumsObservable(authority), stationId, api.getPhotoAlbumsForStation(stationId));
            // The same per-station write the manual update_playout_history path makes.
            syncPlayoutHistory(stationId);
        }
    }

    private void syncPlayoutHistory(String stationId) throws RadioactiveApiException {
        put(new PlayoutHistoryObservable(getString(R.string.contentprovider_authority)), stationId,
                getClient().getPlayoutHistoryForStation(stationId));
    }

    /**
     * Stores what the backend answered as the stream's row for this id; a null answer leaves the
     * row as it was.
     */
    private <T> void put(ContentProviderObservable<T> stream, String id, T value) {
        // A null id or answer skips the write, so a missing backend answer never clears a stored
        // row.
        if (id != null && value != null) {
            // A new helper is made for every write, bound to that stream's URI and marshaller.
            new ContentProviderHelper<>(getContentResolver(), stream.getUri(), stream.getMarshaller()).put(id, value);
        }
    }

    /**
     * One client for the service (both ways in), so that its answer caches have one user each.
     */
    @SneakyThrows
    private synchronized RadioactiveApiClient getClient() {
        // Made on first use from three URLs in the resources; synchronized so the two threads
        // cannot each create a client.
        if (client == null) {
            // @SneakyThrows lets the checked MalformedURLException of these URL constructors
            // escape without a throws clause.
            client = new RadioactiveApiClient(new URL(getString(R.string.radioactive_api_url)),
                    new URL(getString(R.string.obleno_api_url)), new URL(getString(R.string.songs_api_url)),
                    getApplicationContext());
        }
        return client;
    }
}
