package sg.vallavio.laylio2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.contentFragments.SetAlarmFragment;
import sg.vallavio.laylio2.contentFragments.VideosMultiplexerFragment;
import sg.vallavio.laylio2.contentFragments.djs.DjsFragment;
import sg.vallavio.laylio2.contentFragments.photos.PhotoAlbumsActivity;
import sg.vallavio.laylio2.databinding.MainActivityLayoutBinding;
import sg.vallavio.laylio2.playouthistory.LastTenSongsFragment;

/**
 * The main screen: the tabs of the selected station's content in a pager, the side menu with the
 * stations, the banner ad and the mini player. Its tabs read the search text and the banner's
 * state from here.
 */
public class Laylio2MainActivity extends BasePlayerActivity {

    private MainActivityLayoutBinding viewBinding;

    private final BehaviorSubject<String> searchFilterSubject = BehaviorSubject.create("");

    // 1 once the banner ad is loaded, 0 while there is none.
    private final BehaviorSubject<Integer> bannerAdLoadedSubject = BehaviorSubject.create(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinding = MainActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        setSupportActionBar(viewBinding.mainActivityToolbar);

        TabsAdapter tabsAdapter = new TabsAdapter(getSupportFragmentManager());
        // One line a tab: tabsAdapter.addTab(getString(R.string.<title>), new <TabFragment>());
        tabsAdapter.addTab(getString(R.string.djs), new DjsFragment());
        tabsAdapter.addTab(getString(R.string.videos), new VideosMultiplexerFragment());
        tabsAdapter.addTab(getString(R.string.last_10_songs), new LastTenSongsFragment());
        tabsAdapter.addTab(getString(R.string.alarm), new SetAlarmFragment());
        viewBinding.mainViewpager.setAdapter(tabsAdapter);
        viewBinding.mainTabs.setupWithViewPager(viewBinding.mainViewpager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The photo albums of every category ("" names none)
        menu.add(R.string.photos)
                .setIntent(new Intent(this, PhotoAlbumsActivity.class).putExtra("selected_category", ""))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    public Observable<String> getSearchFilterObs() {
        return searchFilterSubject;
    }

    public Observable<Integer> getBannerAdLoadedObs() {
        return bannerAdLoadedSubject;
    }

    /**
     * The tabs in the order they are added; each fragment learns from setUserVisibleHint when its
     * tab is the one shown.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {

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
