/*
 * Builds a grid RecyclerView over a CategorizedContentListAdapter in onCreateView. onResume then
 * subscribes to three streams: the content, which refills the rows; the selected station, which is
 * remembered; and the adapter's clicks, which open a detail screen. The host must be a
 * BasePlayerActivity, because the station and selection streams come from it. Subclasses supply
 * the content streams, the mapping to rows, the detail intent and the column count.
 */
package sg.vallavio.laylio2.contentFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.FragmentWithSubscriptions;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.Laylio2MainActivity;
import sg.vallavio.laylio2.SingleImageContentListItem;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.laylio2.utils.CommonObservableOps;
import sg.vallavio.tracking.AbstractTracker;

/**
 * A grid of content in getDisplayColumnCount() columns, shown again on each emission of
 * getContentObservable(). A tap on a clickable single-image item opens getDetailActivity() for it,
 * with the selected station (null while none is).
 */
public abstract class ContentListFragment<T> extends FragmentWithSubscriptions {

    /**
     * The app's package, the parent name of content that belongs to no station.
     */
    protected String packageName;

    /**
     * Made in onCreate from the context, for subclasses to use through getTracker.
     */
    private AbstractTracker tracker;
    private CategorizedContentListAdapter adapter;
    /**
     * The latest selected station, and null until the station stream first emits; taps pass it to
     * getDetailActivity.
     */
    private Station selectedStation;

    public AbstractTracker getTracker() {
        return tracker;
    }

    /**
     * The main screen's search text; on a screen it opened, the text it handed on then, if any.
     */
    public Observable<String> getSearchFilterObs() {
        // On the main screen the search text is a live stream; elsewhere it is a single value read
        // from the intent.
        if (getActivity() instanceof Laylio2MainActivity) {
            return ((Laylio2MainActivity) getActivity()).getSearchFilterObs();
        }
        String searchText = requireActivity().getIntent().getStringExtra("search_filter");
        // A missing extra becomes "", which SearchFilterInList treats as no filter.
        return Observable.just(searchText != null ? searchText : "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = new TrackerFactory().getTracker(getContext());
        packageName = requireContext().getPackageName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new adapter comes with each view, so onResume subscribes to the clicks of the current
        // one.
        adapter = new CategorizedContentListAdapter(getContext());
        RecyclerView recyclerView = new RecyclerView(requireContext());
        // The column count is read once, when the view is made.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getDisplayColumnCount()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Throws ClassCastException when the host is not a BasePlayerActivity.
        BasePlayerActivity activity = (BasePlayerActivity) getActivity();

        addSubscription(getContentObservable()
                .subscribe(new LoggingSubscriber<List<T>>() {
                    @Override
                    public void onNext(List<T> content) {
                        // Each emission replaces every row with the subclass's mapping of the new
                        // list.
                        adapter.setItems(contentToContentListItem(content));
                    }
                }));

        addSubscription(CommonObservableOps.getSelectedStationObservable(
                activity.getStationsObservable(),
                activity.getSelectedItemHelper().getSelectedItemObservable())
                .subscribe(new LoggingSubscriber<Station>() {
                    @Override
                    public void onNext(Station station) {
                        selectedStation = station;
                    }
                }));

        addSubscription(adapter.getItemClickObservable()
                .subscribe(new LoggingSubscriber<ContentListItemType>() {
                    @Override
                    public void onNext(ContentListItemType item) {
                        // Only clickable single-image items open a detail screen; taps on other
                        // row types are ignored.
                        if (item instanceof SingleImageContentListItem
                                && ((SingleImageContentListItem) item).isItemClickable()) {
                            startActivity(getDetailActivity(selectedStation, (SingleImageContentListItem) item));
                        }
                    }
                }));
    }

    public abstract Observable<Map<String, List<T>>> getContentMapObservable();

    public abstract Observable<List<T>> getContentObservable();

    public abstract List<ContentListItemType> contentToContentListItem(List<T> content);

    protected abstract Intent getDetailActivity(Station station, SingleImageContentListItem item);

    /**
     * The grid's span count, read in onCreateView.
     */
    protected abstract int getDisplayColumnCount();
}
