/*
 * Picks which child fragment fills fragment_container from a subclass's content stream, and builds
 * a stream of tracking packages for the selected station. In onResume, contentObservable() is
 * mapped through categorizeItems into a map of category to items. Each pairing of that map with
 * the selected item clears the child back stack and swaps in a detail page, a plain list, a
 * categorized view or a no-result page. setUserVisibleHint feeds isTrackingSubject, which gates
 * the tracking stream only after the page has stayed visible for tracking_delay seconds.
 * Subclasses supply the content, the grouping, the three content fragments and the landing-view
 * tracking call.
 */
package sg.vallavio.laylio2.contentFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import sg.vallavio.FragmentWithSubscriptions;
import sg.vallavio.NonNullFilter;
import sg.vallavio.ObservableOps;
import sg.vallavio.PairUp;
import sg.vallavio.Tuple2;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.Laylio2MainActivity;
import sg.vallavio.laylio2.NoResultFoundFragment;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.laylio2.tracking.TrackingPackage;
import sg.vallavio.tracking.AbstractTracker;
import sg.vallavio.utils.SelectedItemHelper;

/**
 * Fragment that displays such content:
 *
 * - A list of such items
 * - Detail View
 * - Categorized Detail View
 */
public abstract class MultiplexerFragment<T> extends FragmentWithSubscriptions {

    /**
     * Set from the host activity on each onResume, together with selectedItemHelper and
     * searchFilterObservable, so all three and their getters give null before the first onResume.
     */
    private Observable<List<Station>> stationsObs;
    private Observable<String> searchFilterObservable;
    /**
     * Built in onResume but never subscribed by this class; callers reach it through
     * getTrackingPackageObs, which returns null before the first onResume.
     */
    private Observable<TrackingPackage<T>> trackingPackageObs;
    private SelectedItemHelper selectedItemHelper;
    /**
     * Created once in onCreate, so getTracker works before onResume has run.
     */
    private AbstractTracker tracker;
    /**
     * Visibility gate for tracking: true once the delay timer fires, false when the page is
     * hidden. As a PublishSubject it replays nothing, so a subscriber sees only flags sent after
     * it subscribed.
     */
    private PublishSubject<Boolean> isTrackingSubject = PublishSubject.create();
    private Observable<Map<String, List<T>>> categorizeObservable;
    /**
     * Pending delay before tracking is switched on; kept so a second visible hint does not start
     * another timer while one is still running.
     */
    private Subscription timer;

    public Observable<String> getSearchFilterObservable() {
        return searchFilterObservable;
    }

    public SelectedItemHelper getSelectedItemHelper() {
        return selectedItemHelper;
    }

    public AbstractTracker getTracker() {
        return tracker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = new TrackerFactory().getTracker(getContext());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.multiplexer_fragment_layout, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host must be both a BasePlayerActivity and a Laylio2MainActivity; either cast throws
        // ClassCastException otherwise.
        BasePlayerActivity activity = (BasePlayerActivity) getActivity();
        stationsObs = activity.getStationsObservable();
        selectedItemHelper = activity.getSelectedItemHelper();
        searchFilterObservable = ((Laylio2MainActivity)getActivity()).getSearchFilterObs();

        Observable<Map<String, List<T>>> categoryListObs = contentObservable()
                .map(new Func1<List<T>, Map<String, List<T>>>() {
                    @Override
                    public Map<String, List<T>> call(List<T> tList) {
                        // An empty list maps to an empty map without calling categorizeItems, so
                        // subclasses never receive an empty list, and the empty map later selects
                        // NoResultFoundFragment.
                        if (tList.isEmpty()) {
                            return new HashMap<>();
                        }

                        return categorizeItems(tList);
                    }
                });

        categorizeObservable = categoryListObs;


        // Work is subscribed on a new thread but delivered on the main thread, because the child
        // fragment transactions below must run there.
        addSubscription(
                ObservableOps.mergeWithLatest(
                        categoryListObs,
                        selectedItemHelper.getSelectedItemObservable()
                )
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .distinctUntilChanged()
                        .subscribe(new LoggingSubscriber<Tuple2<Map<String, List<T>>, SelectedItem>>() {
                            @Override
                            public void onNext(Tuple2<Map<String, List<T>>, SelectedItem> tuple) {
                                Map<String, List<T>> tMap = tuple.getA();
                                // A category opened from the content this replaces closes with it.
                                getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                                // Choice by map shape: one category holding one item, with
                                // display_detail_page_when_only_one_item true, shows the detail
                                // page for that item; one category with, say, 3 items shows the
                                // simple list; 2 or more categories show the categorized view; an
                                // empty map shows NoResultFoundFragment.
                                if (tMap.size() == 1) {
                                    // With exactly one entry, the iterator's first value is that
                                    // category's whole item list.
                                    List<T> rawList = tMap.values().iterator().next();
                                    if (rawList.size() == 1 && getContext().getResources().getBoolean(R.bool.display_detail_page_when_only_one_item)) {
                                        transaction.replace(
                                                R.id.fragment_container,
                                                detailListFragment(
                                                        tuple.getB().getSelectedStationId(),
                                                        rawList.get(0)
                                                )
                                        );
                                    } else {
                                        transaction.replace(R.id.fragment_container, simpleListFragment());
                                    }
                                } else if (tMap.size() > 1) {
                                    transaction.replace(R.id.fragment_container, categorizedFragment());
                                } else {
                                    transaction.replace(R.id.fragment_container, new NoResultFoundFragment());
                                }
                                transaction.commit();
                            }
                        })
        );

        // combineLatest waits for a value from each source, so no tracking package is built until
        // isTrackingSubject has sent a flag after subscription.
        Observable<Tuple2<Boolean, SelectedItem>> tuple2Obs = Observable.combineLatest(
                isTrackingSubject,
                selectedItemHelper.getSelectedItemObservable(),
                new PairUp<>()
        );
        Observable<Tuple2<List<Station>, Map<String, List<T>>>> combinedObs = Observable.combineLatest(
                stationsObs,
                categoryListObs,
                new PairUp<>()
        );

        // distinctUntilChanged compares whole Tuple2 values, so it drops a repeat only as far as
        // Tuple2 equality allows.
        trackingPackageObs = ObservableOps.mergeWithLatest(tuple2Obs.distinctUntilChanged(), combinedObs)
                .map(new Func1<Tuple2<Tuple2<Boolean, SelectedItem>, Tuple2<List<Station>, Map<String, List<T>>>>, TrackingPackage<T>>() {
                    @Override
                    public TrackingPackage<T> call(Tuple2<Tuple2<Boolean, SelectedItem>, Tuple2<List<Station>, Map<String, List<T>>>> tuple2) {
                        List<Station> stations = tuple2.getB().getA();
                        SelectedItem selectedItem = tuple2.getA().getB();
                        Map<String, List<T>> categoryList = tuple2.getB().getB();
                        // Nothing is tracked while the page is hidden.
                        if (!tuple2.getA().getA()) {
                            return null;
                        }
                        // Finds the selected station by id; the landing view is reported while the
                        // package is built, once for each emission that reaches here with tracking
                        // on. If no station matches, null is returned as in the hidden case and
                        // passed to the NonNullFilter stage.
                        for(Station station : stations) {
                            if (station.getId().equals(selectedItem.getSelectedStationId())) {
                                trackLandingView(
                                        station.getId(),
                                        station.getName()
                                );
                                return new TrackingPackage<T>(station, categoryList);
                            }
                        }
                        return null;
                    }
                })
                .filter(new NonNullFilter());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the fragment is attached, when getResources would
        // throw, so such calls are ignored and the gate is left unchanged.
        if (!isAdded()) {
            return;
        }

        if (isVisibleToUser) {
            // A timer that has fired or been cancelled reads as unsubscribed, so each new visible
            // period starts a fresh one. Example with tracking_delay 3: shown at 0 s sends true at
            // 3 s; hidden at 2 s cancels it and sends false instead.
            if (timer == null || timer.isUnsubscribed()) {
                timer = Observable
                        .timer(getResources().getInteger(R.integer.tracking_delay), TimeUnit.SECONDS)
                        .subscribe(new LoggingSubscriber<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                // Visibility has lasted tracking_delay seconds, so tracking is
                                // enabled, until the page is hidden.
                                isTrackingSubject.onNext(true);
                            }
                        });
            }
        } else {
            if (timer != null && !timer.isUnsubscribed()) {
                timer.unsubscribe();
            }
            // false is sent even when no timer was running, so every hide closes the gate.
            isTrackingSubject.onNext(false);
        }
    }

    /**
     * The content by category, as the child fragment is picked from. Null before the first
     * onResume.
     */
    public Observable<Map<String, List<T>>> getCategorizeObservable() {
        return categorizeObservable;
    }

    public Observable<TrackingPackage<T>> getTrackingPackageObs() {
        return trackingPackageObs;
    }

    /**
     * Subclass hooks: the content stream, the landing-view tracking call, one fragment per display
     * case, and the grouping of items into named categories.
     */
    public abstract Observable<List<T>> contentObservable();
    public abstract void trackLandingView(String stationId, String stationName);
    public abstract Fragment detailListFragment(String selectedStationId, T item);
    public abstract Fragment categorizedFragment();
    public abstract Fragment simpleListFragment();
    public abstract Map<String, List<T>> categorizeItems(List<T> items);
}
