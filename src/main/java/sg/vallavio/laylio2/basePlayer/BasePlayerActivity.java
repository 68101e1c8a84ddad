package sg.vallavio.laylio2.basePlayer;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.AppCompatActivityWithSubscriptions;
import sg.vallavio.audio.PlayQueue;
import sg.vallavio.common.data.OblenoZones;
import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.playlists.Playlist;
import sg.vallavio.config.product.Product;
import sg.vallavio.config.programmes.Programme;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.helpers.ObservableHelper;
import sg.vallavio.utils.SelectedItemHelper;

/**
 * The activity with the player: the listener's selection and the content streams its screens
 * and fragments read.
 */
public abstract class BasePlayerActivity extends AppCompatActivityWithSubscriptions {

    private ObservableHelper observableHelper;

    private SelectedItemHelper selectedItemHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate(), where restored fragments attach and ask for the streams.
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        observableHelper = new ObservableHelper(getApplicationContext(), loaderManager);
        selectedItemHelper = new SelectedItemHelper(getApplicationContext(), loaderManager,
                getString(R.string.product_id), getString(R.string.contentprovider_authority));
        super.onCreate(savedInstanceState);
    }

    public SelectedItemHelper getSelectedItemHelper() {
        return selectedItemHelper;
    }

    public Observable<Product> getProductObservable() {
        return observableHelper.getProductObservable();
    }

    public Observable<UserProfile> getUserProfileObservable() {
        return observableHelper.getUserProfileObservable();
    }

    public Observable<List<Station>> getStationsObservable() {
        return observableHelper.getStationsObservable();
    }

    public Observable<Map<String, List<Playlist>>> getPlaylistsObservable() {
        return observableHelper.getPlaylistsObservable();
    }

    public Observable<Map<String, List<Programme>>> getProgrammesObservable() {
        return observableHelper.getProgrammesObservable();
    }

    public Observable<Map<String, OblenoZones>> getOblenoZonesObservable() {
        return observableHelper.getOblenoZonesObservable();
    }

    public Observable<Map<String, PlayQueue>> getPlayQueuesObservable() {
        return observableHelper.getPlayQueuesObservable();
    }
}
