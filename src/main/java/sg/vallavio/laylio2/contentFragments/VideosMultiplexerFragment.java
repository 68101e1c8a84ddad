/*
 * Video playlist screen built on MultiplexerFragment. It supplies the categorized, simple-list and
 * detail fragments and the playlist stream they show. onResume first builds the playlists
 * observable from the content provider and then lets the base class resume. contentObservable
 * reduces the keyed map to one list using the product id and the selected item, and adds search
 * filtering when the whitelist names video playlists. onResume also subscribes to tracking
 * packages to record screen and album views.
 */
package sg.vallavio.laylio2.contentFragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.config.listeners.VideoPlaylistsObservable;
import sg.vallavio.config.stations.Station;
import sg.vallavio.config.videos.VideoPlaylist;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.SearchFilterInList;
import sg.vallavio.laylio2.contentFragments.videos.CategorizedVideoPlaylistsFragment;
import sg.vallavio.laylio2.contentFragments.videos.VideoPlaylistDetailFragment;
import sg.vallavio.laylio2.contentFragments.videos.VideoPlaylistFragment;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.laylio2.tracking.TrackingPackage;
import sg.vallavio.laylio2.utils.CommonObservableOps;

public class VideosMultiplexerFragment extends MultiplexerFragment<VideoPlaylist> {

    /**
     * Keyed map of playlists. It is rebuilt on every onResume and is null until the first one.
     */
    private Observable<Map<String, List<VideoPlaylist>>> videoPlaylistsObs;

    /**
     * Groups playlists by category, keeping categories in first-seen order. A playlist with
     * several categories appears under each of them; one with null or empty categories goes only
     * under others. Example: A[news], B[news, music], C[] gives news=[A, B], music=[B],
     * others=[C].
     */
    @Override
    public Map<String, List<VideoPlaylist>> categorizeItems(List<VideoPlaylist> items) {
        Map<String, List<VideoPlaylist>> result = new LinkedHashMap<>();

        for (VideoPlaylist playlist : items) {
            if (playlist.getCategories() != null && playlist.getCategories().length != 0) {
                for (String category : playlist.getCategories()) {
                    result.put(category, new ArrayList<VideoPlaylist>());
                }
            }
        }
        // Added after every real category, so others comes last in the LinkedHashMap. If a
        // playlist already named a category others, this put replaces that empty list but keeps
        // its earlier position.
        result.put("others", new ArrayList<VideoPlaylist>());

        // The first pass only created empty lists. This pass fills each key by scanning all items
        // again, which costs keys × items checks.
        for (Map.Entry<String, List<VideoPlaylist>> entry : result.entrySet()) {
            for (VideoPlaylist playlist : items) {
                if (playlist.getCategories() == null || playlist.getCategories().length == 0) {

                    if (entry.getKey().equals("others")) {
                        result.get("others").add(playlist);
                    }

                } else {
                    if (Arrays.asList(playlist.getCategories()).contains(entry.getKey())) {
                        result.get(entry.getKey()).add(playlist);
                    }
                }
            }

            // Keys with no playlists are dropped. In practice only others can be empty here,
            // because every other key came from a playlist whose categories contain it.
            if (entry.getValue().isEmpty()) {
                result.remove(entry.getKey());
            }
        }
        return result;
    }

    @Override
    public Fragment categorizedFragment() {
        return new CategorizedVideoPlaylistsFragment();
    }

    @Override
    public Fragment simpleListFragment() {
        return new VideoPlaylistFragment();
    }

    @Override
    public Observable<List<VideoPlaylist>> contentObservable() {
        // Reduces the keyed playlist map to one list using the product id and the current
        // selection. videoPlaylistsObs must already be set, which onResume does before the base
        // class subscribes.
        Observable obs =
                CommonObservableOps.toSingleListContentObs(
                        getString(R.string.product_id),
                        videoPlaylistsObs,
                        getSelectedItemHelper().getSelectedItemObservable());

        List<String> whitelist =
                Arrays.asList(getResources().getStringArray(R.array.search_whitelist));
        // The search_whitelist resource switches search on per content type. combineLatest emits
        // again whenever either the filter or the list changes, and hands both to
        // SearchFilterInList.
        if (whitelist.contains("videoplaylists")) {
            return Observable.combineLatest(
                    getSearchFilterObservable(),
                    obs,
                    new SearchFilterInList());
        }
        return obs;
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void trackLandingView(String stationId, String stationName) {
        getTracker().trackVideosLandingView(stationId, stationName);
    }

    @Override
    public void onResume() {

        // This is assigned before super.onResume(), which subscribes through
        // contentObservable(). Swapping the order would hand it a null or stale observable.
        videoPlaylistsObs = new VideoPlaylistsObservable(
                getString(R.string.contentprovider_authority))
                .create(getContext(), LoaderManager.getInstance(this));

        super.onResume();

        // Subscribed after super.onResume. Each tracking package that arrives records the videos
        // open screen and an album view for its station.
        addSubscription(
                getTrackingPackageObs()
                        .subscribe(new LoggingSubscriber<TrackingPackage<VideoPlaylist>>() {
                            @Override
                            public void onNext(TrackingPackage<VideoPlaylist> trackingPackages) {
                                getTracker().trackVideosOpenScreen();
                                trackingPackages.getMap();
                                Station station = trackingPackages.getStation();
                                getTracker().trackVideoAlbumView(station.getId(), station.getName());
                            }
                        }));
    }


    /**
     * The argument keys carry the station id and the playlist id, with YouTube auto-play turned
     * off.
     */
    @Override
    public Fragment detailListFragment(final String stationId,
                                       final VideoPlaylist playlist) {


        Fragment fragment = new VideoPlaylistDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("selected_item_parent_id", stationId);
        arguments.putString("selected_item", playlist.getId());
        arguments.putBoolean("auto_play_youtube_video", false);
        fragment.setArguments(arguments);
        return fragment;
    }
}
