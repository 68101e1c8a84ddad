/*
 * Shows video playlists in a two-column list, narrowed to a category taken from the fragment
 * arguments in onCreate. onResume takes the selected-item helper from the hosting activity and
 * builds a fresh playlists observable from the content provider before the inherited onResume
 * runs. getContentObservable reduces that keyed map to one list, adding search filtering when the
 * whitelist resource allows it. contentToContentListItem filters each emitted list by category and
 * turns every playlist into a single-image item. getDetailActivity builds the intent for a tapped
 * item.
 */
package sg.vallavio.laylio2.contentFragments.videos;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.config.listeners.VideoPlaylistsObservable;
import sg.vallavio.config.stations.Station;
import sg.vallavio.config.videos.VideoPlaylist;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.SearchFilterInList;
import sg.vallavio.laylio2.SingleImageContentListItem;
import sg.vallavio.laylio2.VideoPlaylistDetailActivity;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.contentFragments.ContentListFragment;
import sg.vallavio.laylio2.contentFragments.ContentListItemType;
import sg.vallavio.laylio2.utils.CommonObservableOps;
import sg.vallavio.laylio2.utils.ImageSelector;
import sg.vallavio.utils.SelectedItemHelper;

public class VideoPlaylistFragment extends ContentListFragment<VideoPlaylist> {

    /**
     * Assigned in onResume from the hosting BasePlayerActivity, so it is null until the first
     * resume.
     */
    private SelectedItemHelper selectedItemHelper;
    /**
     * Rebuilt on every onResume; getContentMapObservable hands out this field as it stands, so it
     * is null before the first resume.
     */
    private Observable<Map<String, List<VideoPlaylist>>> videoPlaylistsObservable;
    /**
     * Read from the "selected_category" argument; null or empty turns category filtering off.
     */
    private String category;

    /**
     * Three cases: a null or empty category returns the input unchanged; "others" keeps playlists
     * with no categories; any other value keeps playlists listing it in any letter case, e.g.
     * category "Music" keeps a playlist tagged {"music","news"} and drops one tagged {"news"}.
     */
    private List<VideoPlaylist> getVideoPlaylistsForCategory(String category,  List<VideoPlaylist> videoPlaylists){

        List<VideoPlaylist> filtered = new ArrayList<>();

        // The caller's own list comes back here, not a new one, so the early return skips the
        // filtered list built above.
        if(category == null || category.isEmpty()) return videoPlaylists;

        if(!category.equals("others")) {

            for (VideoPlaylist playlist : videoPlaylists) {

                String[] cats = playlist.getCategories();

                // A playlist without categories belongs only to "others".
                if(cats == null) continue;

                for(String cat : cats){

                    // Case is ignored, so "Sports" matches "sports"; the "others" check above is
                    // case-sensitive by contrast.
                    if(cat.equalsIgnoreCase(category)){
                        filtered.add(playlist);
                    }

                }

            }

        } else {

            for (VideoPlaylist playlist : videoPlaylists) {

                // Both a null and a zero-length categories array count as uncategorised here.
                if(playlist.getCategories() == null || playlist.getCategories().length == 0) {
                    filtered.add(playlist);
                }

            }

        }

        return filtered;

    }

    @Override
    protected int getDisplayColumnCount() {
        return 2;
    }

    @Override
    public List<ContentListItemType> contentToContentListItem(List<VideoPlaylist> videoPlaylists) {

        List<ContentListItemType> list = new ArrayList<>();

        // Filtering happens on every conversion, so each new emission is narrowed again with the
        // current category.
        videoPlaylists = getVideoPlaylistsForCategory(category, videoPlaylists);

        for (VideoPlaylist playlist : videoPlaylists) {

            list.add(new SingleImageContentListItem(
                 playlist.getId(),
                 ImageSelector.getDisplayImageURL(playlist.getImages(), 100, 100, playlist.getImage()),
                 playlist.getTitle(),
                 playlist.getDescription()
            ));

        }

        return list;
    }

    @Override
    public Observable<Map<String, List<VideoPlaylist>>> getContentMapObservable() {
        return videoPlaylistsObservable;
    }

    @Override
    public Observable<List<VideoPlaylist>> getContentObservable() {

        // Merges the provider's keyed playlists with the selected-item stream under this app's
        // product ID to yield one list per emission.
        Observable<List<VideoPlaylist>> obs = CommonObservableOps.toSingleListContentObs(
                getString(R.string.product_id),
                videoPlaylistsObservable,
                selectedItemHelper.getSelectedItemObservable()
        );

        List<String> searchWhiteList = Arrays.asList(getResources().getStringArray(R.array.search_whitelist));
        // With "videoplaylists" whitelisted, combineLatest emits only once both the search filter
        // and the list have emitted, then again whenever either changes.
        return searchWhiteList.contains("videoplaylists")  ? Observable.combineLatest(getSearchFilterObs(), obs, new SearchFilterInList<VideoPlaylist>()) : obs;
    }

    @Override
    protected Intent getDetailActivity(Station station, SingleImageContentListItem selectedContentItem) {
        // The click is tracked before the intent is built, whether or not a station is given.
        getTracker().trackVideoPlaylistClick(selectedContentItem.getId(), selectedContentItem.getTitle());
        String selectedChannelId;
        String selectedChannelTitle;
        // Without a station the parent becomes the app's own product ID, with packageName as its
        // title.
        if(station != null){
            selectedChannelId = station.getId();
            selectedChannelTitle = station.getName();
        } else {
            selectedChannelId = getString(R.string.product_id);
            selectedChannelTitle = packageName;
        }

        // The tapped item's ID and title ride along with the parent ID and name as string extras.
        Intent intent = new Intent(getActivity(), VideoPlaylistDetailActivity.class);
        intent.putExtra("selected_item_parent_id", selectedChannelId);
        intent.putExtra("selected_item_parent_name", selectedChannelTitle);
        intent.putExtra("selected_item", selectedContentItem.getId());
        intent.putExtra("selected_photo_album_title", selectedContentItem.getTitle());
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            category = getArguments().getString("selected_category");
        }
    }

    @Override
    public void onResume() {

        // The host must be a BasePlayerActivity; any other activity makes this cast throw
        // ClassCastException.
        selectedItemHelper = ((BasePlayerActivity)getActivity()).getSelectedItemHelper();
        // The observable is bound to this fragment's LoaderManager, so loading follows this
        // fragment's lifecycle.
        videoPlaylistsObservable = new VideoPlaylistsObservable(getString(R.string.contentprovider_authority)).create(getContext(), LoaderManager.getInstance(this));

        // Super runs last, so both fields above are already set by the time the inherited resume
        // logic runs.
        super.onResume();
    }

}
