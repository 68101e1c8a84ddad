/*
 * Builds the main screen in onCreate: a pager of four tabs, a drawer holding the station list and
 * the sign-in buttons, and a banner ad that stays hidden until it loads. Two BehaviorSubjects hold
 * the search text and the banner state. Tabs reach them through the getters, and because a
 * BehaviorSubject replays its latest value, a late subscriber gets the current value at once.
 * onCreateOptionsMenu feeds the search text in. onResume wires station taps to playback and the
 * profile stream to the side menu.
 */
package sg.vallavio.laylio2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import sg.vallavio.LoggingSubscriber;
import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.listeners.UserProfileObservable;
import sg.vallavio.config.stations.Station;
import sg.vallavio.contentproviders.ContentProviderHelper;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.contentFragments.SetAlarmFragment;
import sg.vallavio.laylio2.contentFragments.VideosMultiplexerFragment;
import sg.vallavio.laylio2.contentFragments.djs.DjsFragment;
import sg.vallavio.laylio2.contentFragments.photos.PhotoAlbumsActivity;
import sg.vallavio.laylio2.databinding.MainActivityLayoutBinding;
import sg.vallavio.laylio2.databinding.SideMenuLayoutBinding;
import sg.vallavio.laylio2.playouthistory.LastTenSongsFragment;
import sg.vallavio.laylio2.stations.PlayingStationListAdapter;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.tracking.AbstractTracker;
import stubs.signin.FacebookSignIn;

/**
 * The main screen: the tabs of the selected station's content in a pager, the side menu with the
 * stations and the listener's sign-in, the banner ad and the mini player. Its tabs read the search
 * text and the banner's state from here.
 */
public class Laylio2MainActivity extends BasePlayerActivity {

    /**
     * Set in onCreate; every view on the screen is reached through this binding.
     */
    private MainActivityLayoutBinding viewBinding;

    /**
     * Inflated into sideMenuHolder and attached there; it holds the station list, the user name
     * label and the sign-in and sign-out buttons.
     */
    private SideMenuLayoutBinding sideMenu;

    private PlayingStationListAdapter stationListAdapter;

    private AbstractTracker tracker;

    /**
     * Starts at "", so a tab that subscribes before any typing sees an empty search, and
     * SearchFilterInList keeps the whole list for that.
     */
    private final BehaviorSubject<String> searchFilterSubject = BehaviorSubject.create("");

    // 1 once the banner ad is loaded, 0 while there is none.
    private final BehaviorSubject<Integer> bannerAdLoadedSubject = BehaviorSubject.create(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinding = MainActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        setSupportActionBar(viewBinding.mainActivityToolbar);
        // Hands the mini player to the base class, which skips all of its mini-player wiring in
        // onResume unless this has been called first.
        setSlidingFrame(viewBinding.mainActivitySlidingFrameId);
        tracker = new TrackerFactory().getTracker(this);

        // Tab positions follow the order of addTab: 0 djs, 1 videos, 2 last 10 songs, 3 alarm.
        TabsAdapter tabsAdapter = new TabsAdapter(getSupportFragmentManager());
        tabsAdapter.addTab(getString(R.string.djs), new DjsFragment());
        tabsAdapter.addTab(getString(R.string.videos), new VideosMultiplexerFragment());
        tabsAdapter.addTab(getString(R.string.last_10_songs), new LastTenSongsFragment());
        tabsAdapter.addTab(getString(R.string.alarm), new SetAlarmFragment());
        viewBinding.mainViewpager.setAdapter(tabsAdapter);
        // The tab strip takes its labels from TabsAdapter.getPageTitle.
        viewBinding.mainTabs.setupWithViewPager(viewBinding.mainViewpager);

        // Ties the toolbar's menu icon to the drawer; the override records a menu view each time
        // the drawer finishes opening.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, viewBinding.drawerLayout,
                viewBinding.mainActivityToolbar, R.string.open_side_menu, R.string.close_side_menu) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                tracker.trackMenuView();
            }
        };
        viewBinding.drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar icon match whether the drawer is open right now.
        drawerToggle.syncState();

        sideMenu = SideMenuLayoutBinding.inflate(getLayoutInflater(), viewBinding.sideMenuHolder, true);
        stationListAdapter = new PlayingStationListAdapter(this);
        sideMenu.stationList.setLayoutManager(new LinearLayoutManager(this));
        sideMenu.stationList.setAdapter(stationListAdapter);
        // Must run after sideMenu is inflated, because it sets listeners on that binding's
        // buttons.
        setUpSignIn();

        // Hidden from the start, so no space is kept for a banner that may never load.
        viewBinding.publisherAdView.setVisibility(View.GONE);
        viewBinding.publisherAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        viewBinding.publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                viewBinding.publisherAdView.setVisibility(View.VISIBLE);
                // Observers of getBannerAdLoadedObs learn that the banner is now showing.
                bannerAdLoadedSubject.onNext(1);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                viewBinding.publisherAdView.setVisibility(View.GONE);
                // A failed load hides the view again and publishes 0, even after an earlier load
                // succeeded.
                bannerAdLoadedSubject.onNext(0);
            }
        });
        viewBinding.publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Sign-in through Facebook and sign-out: the listener's profile is kept as the product's user
     * profile in the content provider, where the side menu reads it.
     */
    private void setUpSignIn() {
        // Both sign-in and sign-out use this observable's uri, and the profile row is keyed by the
        // product id.
        UserProfileObservable userProfiles = new UserProfileObservable(getString(R.string.contentprovider_authority));
        String productId = getString(R.string.product_id);
        // A successful sign-in writes the profile; cancel does nothing. The side menu changes
        // through the profile stream subscribed in onResume, not here.
        sideMenu.sidemenuLoginBtn.setOnClickListener(view -> FacebookSignIn.signIn(new FacebookSignIn.Callback() {
            @Override
            public void onSuccess(UserProfile profile) {
                new ContentProviderHelper<>(getContentResolver(), userProfiles.getUri(), userProfiles.getMarshaller())
                        .put(productId, profile);
            }

            @Override
            public void onCancel() {
            }
        }));
        // Sign-out deletes the row at the profile uri plus the product id.
        sideMenu.sidemenuLogoutBtn.setOnClickListener(view ->
                getContentResolver().delete(Uri.withAppendedPath(userProfiles.getUri(), productId), null, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The photo albums of every category ("" names none), narrowed by the search text.
        Intent photoAlbums = new Intent(this, PhotoAlbumsActivity.class).putExtra("selected_category", "")
                .putExtra("search_filter", searchFilterSubject.getValue());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Each keystroke reaches the tabs' filter at once.
                searchFilterSubject.onNext(text);
                // Changes the extra on the same Intent object that was given to the photos item
                // below, so opening photos carries the latest text.
                photoAlbums.putExtra("search_filter", text);
                return true;
            }
        });
        // Added after the inflated items; SHOW_AS_ACTION_ALWAYS keeps it in the toolbar instead of
        // the overflow.
        menu.add(R.string.photos)
                .setIntent(photoAlbums)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fills the side menu's list and marks the playing station, using the base class's
        // streams.
        showStations(stationListAdapter);

        // A station tap is tracked as a selection and as a play press, then playStation both
        // selects and plays it, and the drawer closes.
        addSubscription(stationListAdapter.getItemClickObservable().subscribe(new LoggingSubscriber<Station>() {
            @Override
            public void onNext(Station station) {
                tracker.trackStationSelected("Side Menu", station.getName());
                tracker.trackSideMenuPlayButtonClick("Side Menu", station.getName());
                playStation(station);
                viewBinding.drawerLayout.closeDrawers();
            }
        }));

        addSubscription(getUserProfileObservable().subscribe(new LoggingSubscriber<UserProfile>() {
            @Override
            public void onNext(UserProfile userProfile) {
                // A null profile means signed out: the name is blank, sign-in shows and sign-out
                // hides. A signed-in profile gets the reverse.
                boolean signedIn = userProfile != null;
                sideMenu.userNameLbl.setText(signedIn ? userProfile.getName() : "");
                sideMenu.sidemenuLoginBtn.setVisibility(signedIn ? View.GONE : View.VISIBLE);
                sideMenu.sidemenuLogoutBtn.setVisibility(signedIn ? View.VISIBLE : View.GONE);
            }
        }));
    }

    /**
     * Returned as the subject itself, so a subscriber first gets the current text and then every
     * change.
     */
    public Observable<String> getSearchFilterObs() {
        return searchFilterSubject;
    }

    /**
     * Emits 0 until the banner loads, then 1 or 0 as loads succeed or fail.
     */
    public Observable<Integer> getBannerAdLoadedObs() {
        return bannerAdLoadedSubject;
    }

    /**
     * The tabs in the order they are added; each fragment learns from setUserVisibleHint when its
     * tab is the one shown.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {

        /**
         * Kept in parallel with titles; addTab adds to both, so index i is the same tab in each
         * list.
         */
        private final List<Fragment> fragments = new ArrayList<>();

        private final List<String> titles = new ArrayList<>();

        TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        void addTab(String title, Fragment fragment) {
            titles.add(title);
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions run from 0 to getCount() - 1; any other position throws from the list.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
