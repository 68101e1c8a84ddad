/*
 * Lists the category names of the video playlists, one header row per category, and moves into a
 * single category when its more label is tapped. The parent fragment, cast to MultiplexerFragment,
 * supplies the categorized map, and every emission rebuilds the header list in the map's key
 * order. A tap on a more label replaces this fragment in the parent's container with a
 * VideoPlaylistFragment for that category and adds the change to the back stack. It then makes the
 * parent the primary navigation fragment of its own manager.
 */
package sg.vallavio.laylio2.contentFragments.videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.vallavio.FragmentWithSubscriptions;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.config.videos.VideoPlaylist;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.contentFragments.CategorizedContentListAdapter;
import sg.vallavio.laylio2.contentFragments.ContentListItemHeader;
import sg.vallavio.laylio2.contentFragments.ContentListItemType;
import sg.vallavio.laylio2.contentFragments.MultiplexerFragment;

/**
 * The video playlists' categories, a header row each, as the videos tab sorted them; a header's
 * "more" opens the playlists of that category in the tab.
 */
public class CategorizedVideoPlaylistsFragment extends FragmentWithSubscriptions {

    private CategorizedContentListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made here, so a new adapter exists whenever the view is recreated, and onResume
        // subscribes to that instance.
        adapter = new CategorizedContentListAdapter(getContext());
        // The RecyclerView itself is the whole view, with no layout file inflated.
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResume() {
        super.onResume();

        // The parent must be a MultiplexerFragment of VideoPlaylist; this unchecked cast is why
        // the method suppresses warnings.
        MultiplexerFragment<VideoPlaylist> videosTab = (MultiplexerFragment<VideoPlaylist>) getParentFragment();
        addSubscription(videosTab.getCategorizeObservable()
                .subscribe(new LoggingSubscriber<Map<String, List<VideoPlaylist>>>() {
                    @Override
                    public void onNext(Map<String, List<VideoPlaylist>> categories) {
                        List<ContentListItemType> headers = new ArrayList<>();
                        // Only the keys are used, and the playlists in each list are not shown
                        // here. An empty map gives an empty list, which clears the rows.
                        for (String category : categories.keySet()) {
                            headers.add(new ContentListItemHeader(category));
                        }
                        adapter.setItems(headers);
                    }
                }));

        addSubscription(adapter.getMoreLblClickObs()
                .subscribe(new LoggingSubscriber<String>() {
                    @Override
                    public void onNext(String category) {
                        Fragment fragment = new VideoPlaylistFragment();
                        Bundle arguments = new Bundle();
                        // The category travels as "selected_category" for VideoPlaylistFragment to
                        // read.
                        arguments.putString("selected_category", category);
                        fragment.setArguments(arguments);
                        // getParentFragmentManager of a child fragment is its parent's child
                        // manager, so the swap happens inside the videos tab's fragment_container,
                        // not in the activity.
                        getParentFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, fragment)
                                .addToBackStack(null)
                                .commit();
                        // Back then closes the category: the tab's back stack is the one it pops.
                        Fragment videosTab = getParentFragment();
                        // This is a second transaction, on the manager that holds the tab,
                        // separate from the swap above.
                        videosTab.getParentFragmentManager().beginTransaction()
                                .setPrimaryNavigationFragment(videosTab)
                                .commit();
                    }
                }));
    }
}
