/*
 * Detail screen for one DJ. It hosts DjDetailFragment in the DetailFragmentContainer and fills the
 * app bar image. onStart creates an ObservableHelper before the base onStart, and every data
 * getter the container exposes forwards to that helper. onResume combines the DJ map from the
 * content provider with the station picked by the selected item. On each emission it looks for the
 * DJ under that station whose id matches the screen's item id, loads that DJ's image into the app
 * bar and records a detail view.
 */
package sg.vallavio.laylio2.contentFragments.djs;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import androidx.loader.app.LoaderManager;

import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.PairUp;
import sg.vallavio.Tuple2;
import sg.vallavio.audio.PlayQueue;
import sg.vallavio.common.data.OblenoZones;
import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.Image;
import sg.vallavio.config.djs.DJ;
import sg.vallavio.config.listeners.DJsObservable;
import sg.vallavio.config.playlists.Playlist;
import sg.vallavio.config.product.Product;
import sg.vallavio.config.programmes.Programme;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.contentFragments.DetailFragmentContainer;
import sg.vallavio.laylio2.helpers.ObservableHelper;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.laylio2.utils.CommonObservableOps;
import sg.vallavio.utils.ImageFinder;

public class DjDetailActivity extends DetailFragmentContainer {

    /**
     * Created in onStart and used by every getter override below; it is null before the first
     * onStart.
     */
    private ObservableHelper helper;

    @Override
    public Fragment getChildFragment() {
        return new DjDetailFragment();
    }

    @Override
    protected void onStart() {
        // Assigned before super.onStart, so the getters already work if the base class calls them
        // during its own onStart.
        helper = new ObservableHelper(getApplicationContext(), LoaderManager.getInstance(this));
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Takes the station for the current selection from the helper's station list. This depends
        // on helper having been set in onStart, which runs before onResume.
        Observable stationObservableFromSelectedItem
                = CommonObservableOps.getSelectedStationObservable(
                        getStationsObservable(),
                        getSelectedItemHelper().getSelectedItemObservable());

        // combineLatest emits once both sources have a value and again whenever either one
        // changes, so the image load and the tracking call repeat on each update.
        addSubscription(
                Observable.combineLatest(
                        new DJsObservable(getString(R.string.contentprovider_authority))
                                .create(getApplicationContext(), LoaderManager.getInstance(this)),
                        stationObservableFromSelectedItem,
                        new PairUp())
                        .subscribe(new LoggingSubscriber<Tuple2<Map<String, List<DJ>>, Station>>() {
                            @Override
                            public void onNext(Tuple2<Map<String, List<DJ>>, Station> pair) {
                                Map<String, List<DJ>> djMap = pair.getA();
                                Station station = pair.getB();
                                // Nothing happens when the station has no DJ list or when no DJ in
                                // it has the screen's item id.
                                if (djMap.containsKey(station.getId())) {
                                    for (DJ dj : djMap.get(station.getId())) {
                                        if (dj.getId().equals(getItemId())) {
                                            ImageFinder imageFinder = new ImageFinder(dj.getImages());
                                            // Asks for a 750 by 422 image from the DJ's image
                                            // list. When none comes back, the DJ's single image
                                            // string is loaded into the app bar instead.
                                            Image image = imageFinder.findImage(750, 422);

                                            if (image != null) {
                                                Picasso
                                                        .get()
                                                        .load(image.getUrlString())
                                                        .into(getAppBarImage());
                                            } else {
                                                Picasso
                                                        .get()
                                                        .load(dj.getImageString())
                                                        .into(getAppBarImage());
                                            }

                                            getTracker()
                                                    .trackDJsDetailView(
                                                            station.getId(),
                                                            station.getName(),
                                                            dj.getId(),
                                                            dj.getName(),
                                                            "");
                                        }
                                    }
                                }

                            }
                        }));
    }

    /**
     * This getter and those below all forward to the helper built in onStart.
     */
    @Override
    public Observable<Product> getProductObservable() {
        return helper.getProductObservable();
    }

    @Override
    public Observable<UserProfile> getUserProfileObservable() {
        return helper.getUserProfileObservable();
    }

    @Override
    public Observable<List<Station>> getStationsObservable() {
        return helper.getStationsObservable();
    }

    @Override
    public Observable<Map<String, List<Playlist>>> getPlaylistsObservable() {
        return helper.getPlaylistsObservable();
    }

    @Override
    public Observable<Map<String, List<Programme>>> getProgrammesObservable() {
        return helper.getProgrammesObservable();
    }

    @Override
    public Observable<Map<String, OblenoZones>> getOblenoZonesObservable() {
        return helper.getOblenoZonesObservable();
    }

    @Override
    public Observable<Map<String, PlayQueue>> getPlayQueuesObservable() {
        return helper.getPlayQueuesObservable();
    }
}
