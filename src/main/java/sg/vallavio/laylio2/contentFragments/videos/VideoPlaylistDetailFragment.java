/*
 * Shows a single video playlist as one full-width row and opens its YouTube playlist page in a web
 * view when tapped. onResume builds the playlists observable before calling super, so it is set
 * before anything in the base onResume can ask for it. The content observable narrows the
 * product's list for the selected item down to the playlist whose id matches the "selected_item"
 * argument. contentToContentListItem then turns that playlist into a SingleImageContentListItem.
 */
package sg.vallavio.laylio2.contentFragments.videos;

import android.content.Intent;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.config.listeners.VideoPlaylistsObservable;
import sg.vallavio.config.stations.Station;
import sg.vallavio.config.videos.VideoPlaylist;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.SingleImageContentListItem;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.contentFragments.ContentListFragment;
import sg.vallavio.laylio2.contentFragments.ContentListItemType;
import sg.vallavio.laylio2.utils.CommonObservableOps;
import sg.vallavio.laylio2.utils.ImageSelector;
import sg.vallavio.laylio2.webview.WebViewActivity;

/**
 * One video playlist, the "selected_item" argument: its picture, title and description; a tap
 * on it opens the playlist on YouTube.
 */
public class VideoPlaylistDetailFragment extends ContentListFragment<VideoPlaylist> {

    private String selectedPlaylistId;
    private Observable<Map<String, List<VideoPlaylist>>> videoPlaylistsObservable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null, so the fragment has to be created with a bundle; a
        // missing key leaves null, which matches no id, and the list ends up empty.
        selectedPlaylistId = getArguments().getString("selected_item");
    }

    @Override
    public void onResume() {
        // Rebuilt on every resume, tied to this fragment's LoaderManager.
        videoPlaylistsObservable = new VideoPlaylistsObservable(getString(R.string.contentprovider_authority))
                .create(getContext(), LoaderManager.getInstance(this));
        // super runs last because it may read videoPlaylistsObservable, which is null before the
        // first onResume.
        super.onResume();
    }

    @Override
    public Observable<Map<String, List<VideoPlaylist>>> getContentMapObservable() {
        // Null until onResume has run.
        return videoPlaylistsObservable;
    }

    @Override
    public Observable<List<VideoPlaylist>> getContentObservable() {
        return CommonObservableOps.toSingleListContentObs(
                getString(R.string.product_id),
                videoPlaylistsObservable,
                ((BasePlayerActivity) getActivity()).getSelectedItemHelper().getSelectedItemObservable()
        ).map(playlists -> {
            List<VideoPlaylist> selected = new ArrayList<>();
            for (VideoPlaylist playlist : playlists) {
                // Every playlist with a matching id is kept, so an id that appears twice gives two
                // rows.
                if (playlist.getId().equals(selectedPlaylistId)) {
                    selected.add(playlist);
                }
            }
            return selected;
        });
    }

    @Override
    public List<ContentListItemType> contentToContentListItem(List<VideoPlaylist> playlists) {
        List<ContentListItemType> items = new ArrayList<>();
        for (VideoPlaylist playlist : playlists) {
            items.add(new SingleImageContentListItem(
                    playlist.getId(),
                    ImageSelector.getDisplayImageURL(playlist.getImages(), 750, 422, playlist.getImage()),
                    playlist.getTitle(),
                    playlist.getDescription()));
        }
        return items;
    }

    /**
     * The playlist's YouTube page, in the app's web view.
     */
    @Override
    protected Intent getDetailActivity(Station station, SingleImageContentListItem item) {
        return new Intent(getContext(), WebViewActivity.class)
                .putExtra("selected_item", "https://www.youtube.com/playlist?list=" + item.getId());
    }

    @Override
    protected int getDisplayColumnCount() {
        // One column, so the row spans the full width.
        return 1;
    }
}
