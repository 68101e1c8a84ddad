package sg.vallavio.laylio2.helpers;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.audio.PlayQueue;
import sg.vallavio.common.data.OblenoZones;
import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.listeners.OblenoObservable;
import sg.vallavio.config.listeners.PlayQueueObservable;
import sg.vallavio.config.listeners.PlaylistsObservable;
import sg.vallavio.config.listeners.ProductObservable;
import sg.vallavio.config.listeners.ProgrammesObservable;
import sg.vallavio.config.listeners.StationsObservable;
import sg.vallavio.config.listeners.UserProfileObservable;
import sg.vallavio.config.playlists.Playlist;
import sg.vallavio.config.product.Product;
import sg.vallavio.config.programmes.Programme;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.R;

/**
 * The content provider's streams a player screen shows, read through the given loader manager:
 * the product, the listener's profile and the product's stations (rows of the product id), and
 * the playlists, programmes, ad zones and play queues (rows by station or product id). Each loader
 * feeds one stream, so each is made once here and shared by every caller.
 */
public class ObservableHelper {

    private final Observable<Product> productObservable;
    private final Observable<UserProfile> userProfileObservable;
    private final Observable<List<Station>> stationsObservable;
    private final Observable<Map<String, List<Playlist>>> playlistsObservable;
    private final Observable<Map<String, List<Programme>>> programmesObservable;
    private final Observable<Map<String, OblenoZones>> oblenoZonesObservable;
    private final Observable<Map<String, PlayQueue>> playQueuesObservable;

    public ObservableHelper(Context context, LoaderManager loaderManager) {
        String productId = context.getString(R.string.product_id);
        String authority = context.getString(R.string.contentprovider_authority);

        productObservable = new ProductObservable(authority).selectByParentId(productId, context, loaderManager);
        userProfileObservable = new UserProfileObservable(authority).selectByParentId(productId, context, loaderManager);
        stationsObservable = new StationsObservable(authority).selectByParentId(productId, context, loaderManager);
        playlistsObservable = new PlaylistsObservable(authority).create(context, loaderManager);
        programmesObservable = new ProgrammesObservable(authority).create(context, loaderManager);
        oblenoZonesObservable = new OblenoObservable(authority).create(context, loaderManager);
        playQueuesObservable = new PlayQueueObservable(authority).create(context, loaderManager);
    }

    public Observable<Product> getProductObservable() {
        return productObservable;
    }

    public Observable<UserProfile> getUserProfileObservable() {
        return userProfileObservable;
    }

    public Observable<List<Station>> getStationsObservable() {
        return stationsObservable;
    }

    public Observable<Map<String, List<Playlist>>> getPlaylistsObservable() {
        return playlistsObservable;
    }

    public Observable<Map<String, List<Programme>>> getProgrammesObservable() {
        return programmesObservable;
    }

    public Observable<Map<String, OblenoZones>> getOblenoZonesObservable() {
        return oblenoZonesObservable;
    }

    public Observable<Map<String, PlayQueue>> getPlayQueuesObservable() {
        return playQueuesObservable;
    }
}
