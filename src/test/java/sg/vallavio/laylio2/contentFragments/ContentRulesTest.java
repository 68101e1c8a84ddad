/*
 * Checks the rules the content tabs depend on, each in isolation under Robolectric. Setup installs
 * the music device and stores "fm" as the playing and selected station in the app's content
 * provider. The videos test writes playlist rows into that provider under "fm" and "laylio" and
 * waits for the tab to swap its child fragment after each write. The filter test adds fragments
 * with a "selected_category" argument and calls contentToContentListItem directly on parsed JSON.
 * The last two tests rebind one adapter row and drag a three-page ViewPager.
 */
package sg.vallavio.laylio2.contentFragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.vallavio.config.PhotoAlbumJsonMarshaller;
import sg.vallavio.config.VideoPlaylistJsonMarshaller;
import sg.vallavio.config.listeners.VideoPlaylistsObservable;
import sg.vallavio.config.videos.VideoPlaylist;
import sg.vallavio.contentproviders.ContentProviderHelper;
import sg.vallavio.laylio2.Laylio2MainActivity;
import sg.vallavio.laylio2.NoResultFoundFragment;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.SingleImageContentListItem;
import sg.vallavio.laylio2.ViewPagerEventObservableOps;
import sg.vallavio.laylio2.contentFragments.photos.PhotoAlbumsFragment;
import sg.vallavio.laylio2.contentFragments.videos.CategorizedVideoPlaylistsFragment;
import sg.vallavio.laylio2.contentFragments.videos.VideoPlaylistDetailFragment;
import sg.vallavio.laylio2.contentFragments.videos.VideoPlaylistFragment;
import sg.vallavio.service.MusicDevice;
import sg.vallavio.service.RadioactiveServiceClient;
import sg.vallavio.utils.SelectedItemHelper;

/**
 * The rules the content tabs rest on: which view the videos tab picks, the category filters, a
 * list row bound again, the direction of a swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

  /**
   * The same authority is used for the selected station and for the video playlist rows, so the
   * tab reads both from one provider.
   */
  private static final String AUTHORITY = "sg.vallavio.laylio2.contentprovider";

  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void selectAStation() {
    Robolectric.setupContentProvider(PicassoProvider.class);
    MusicDevice.install(app);
    new SelectedItemHelper(app, "laylio", AUTHORITY).setPlayingAndSelectedStationId("fm");
  }

  @After
  public void disconnect() {
    // The client comes from getInstance as one shared instance, so each test disconnects it to
    // leave nothing bound for the next.
    RadioactiveServiceClient.getInstance().disconnect(app);
  }

  private static List<VideoPlaylist> playlists(String json) {
    return new VideoPlaylistJsonMarshaller().fromJson(json);
  }

  private static List<String> titles(List<ContentListItemType> items) {
    List<String> titles = new ArrayList<>();
    for (ContentListItemType item : items) {
      titles.add(((SingleImageContentListItem) item).getTitle());
    }
    return titles;
  }

  /**
   * commitNow attaches the fragment synchronously, so its arguments and host are in place before
   * contentToContentListItem runs.
   */
  private static <F extends Fragment> F added(FragmentActivity host, F fragment, String category) {
    Bundle arguments = new Bundle();
    arguments.putString("selected_category", category);
    fragment.setArguments(arguments);
    host.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
    return fragment;
  }

  @Test
  public void theVideosTabShowsADetailAListCategoriesOrNoResult() throws Exception {
    VideoPlaylistsObservable videoPlaylists = new VideoPlaylistsObservable(AUTHORITY);
    ContentProviderHelper<List<VideoPlaylist>> rows =
        new ContentProviderHelper<>(app.getContentResolver(), videoPlaylists.getUri(), videoPlaylists.getMarshaller());
    rows.put("fm", playlists("[{\"id\":\"a\",\"title\":\"A\",\"categories\":[\"News\"]}]"));
    Laylio2MainActivity main = Robolectric.buildActivity(Laylio2MainActivity.class).setup().get();
    VideosMultiplexerFragment videos = null;
    for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof VideosMultiplexerFragment) {
        videos = (VideosMultiplexerFragment) fragment;
      }
    }
    // A final copy, so the lambdas below can capture it.
    VideosMultiplexerFragment tab = videos;
    // One playlist in one category shows that playlist's detail.
    runUntil(() -> tab.getChildFragmentManager().findFragmentById(R.id.fragment_container)
        instanceof VideoPlaylistDetailFragment);

    // Two playlists in the same single category switch the tab to the playlist list.
    rows.put("fm", playlists("[{\"id\":\"a\",\"title\":\"A\",\"categories\":[\"News\"]},"
        + "{\"id\":\"b\",\"title\":\"B\",\"categories\":[\"News\"]}]"));
    runUntil(() -> tab.getChildFragmentManager().findFragmentById(R.id.fragment_container)
        instanceof VideoPlaylistFragment);

    // a playlist of no category is filed under "others", a second category
    rows.put("laylio", playlists("[{\"id\":\"c\",\"title\":\"C\"}]"));
    runUntil(() -> tab.getChildFragmentManager().findFragmentById(R.id.fragment_container)
        instanceof CategorizedVideoPlaylistsFragment);

    // With both rows empty, the tab shows the no-result fragment.
    rows.put("fm", playlists("[]"));
    rows.put("laylio", playlists("[]"));
    runUntil(() -> tab.getChildFragmentManager().findFragmentById(R.id.fragment_container)
        instanceof NoResultFoundFragment);
  }

  @Test
  public void theCategoryFiltersMatchInAnyCaseAndFileWhatHasNoneUnderOthers() {
    FragmentActivity main = Robolectric.buildActivity(Laylio2MainActivity.class).setup().get();
    String albums = "[{\"id\":\"1\",\"title\":\"Fest\",\"tags\":[\"Events\"],\"photos\":[{}]},"
        + "{\"id\":\"2\",\"title\":\"Studio\",\"tags\":[],\"photos\":[{}]},"
        + "{\"id\":\"3\",\"title\":\"Desk\",\"tags\":[\"News\"],\"photos\":[]}]";
    // "EVENTS" matches the tag "Events" despite the case difference; "Others" picks Studio, whose
    // tag list is empty.
    assertEquals(asList("Fest"), titles(added(main, new PhotoAlbumsFragment(), "EVENTS")
        .contentToContentListItem(new PhotoAlbumJsonMarshaller().fromJson(albums))));
    assertEquals(asList("Studio"), titles(added(main, new PhotoAlbumsFragment(), "Others")
        .contentToContentListItem(new PhotoAlbumJsonMarshaller().fromJson(albums))));
    // opened without a category, as its screen's intent may be: every album
    assertEquals(asList("Fest", "Studio", "Desk"), titles(added(main, new PhotoAlbumsFragment(), null)
        .contentToContentListItem(new PhotoAlbumJsonMarshaller().fromJson(albums))));

    String videos = "[{\"id\":\"a\",\"title\":\"Live\",\"categories\":[\"Music\"]},"
        + "{\"id\":\"b\",\"title\":\"Behind\"},{\"id\":\"c\",\"title\":\"Talk\",\"categories\":[]}]";
    // "music" matches "Music". "others" takes both Behind, which has no categories field, and
    // Talk, whose category list is empty.
    assertEquals(asList("Live"), titles(added(main, new VideoPlaylistFragment(), "music")
        .contentToContentListItem(playlists(videos))));
    assertEquals(asList("Behind", "Talk"), titles(added(main, new VideoPlaylistFragment(), "others")
        .contentToContentListItem(playlists(videos))));
  }

  @Test
  public void aSideImagedRowBoundAgainShowsTheDescriptionOfItsNewItem() {
    Context context = new ContextThemeWrapper(app, R.style.AppTheme);
    CategorizedContentListAdapter adapter = new CategorizedContentListAdapter(context);
    // View type 4 is the row that binds a SideImagedContentListItem. One holder is bound twice,
    // first with a null description and then with one, which is how a recycled row gets reused.
    ContentListItemViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 4);
    adapter.setItems(asList(new SideImagedContentListItem(new ContentListItem("Side", null, null))));
    adapter.onBindViewHolder(row, 0);
    adapter.setItems(asList(new SideImagedContentListItem(new ContentListItem("Side", "About side", null))));
    adapter.onBindViewHolder(row, 0);
    TextView description = row.itemView.findViewById(R.id.content_item_desc_lbl);
    assertEquals(View.VISIBLE, description.getVisibility());
    assertEquals("About side", description.getText().toString());
  }

  @Test
  public void aSwipeIsNextOrPreviousByThePageItLandsOnAndAPageSetInCodeIsNone() {
    // The swipes list starts empty, and setCurrentItem(1, false) adds nothing to it, so the three
    // events come only from the drags.
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    ViewPager pager = new ViewPager(activity);
    pager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return 3;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        View page = new View(container.getContext());
        container.addView(page);
        return page;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
      }

      @Override
      public boolean isViewFromObject(View view, Object page) {
        return view == page;
      }
    });
    activity.setContentView(pager);
    // The pager has a width only after layout, and swipe multiplies the share by that width; at
    // width 0 the drag would move nothing.
    shadowOf(Looper.getMainLooper()).idle();
    List<String> swipes = new ArrayList<>();
    ViewPagerEventObservableOps.swipeToNextOrPrevious(pager).subscribe(swipes::add);

    pager.setCurrentItem(1, false);
    // Dragging by -0.7 of the width moves forward from page 1 to 2, giving "next"; the two +0.7
    // drags go 2 to 1 to 0, giving "previous" twice.
    swipe(pager, -0.7f);
    assertEquals(2, pager.getCurrentItem());
    swipe(pager, 0.7f);
    swipe(pager, 0.7f);
    assertEquals(0, pager.getCurrentItem());
    assertEquals(asList("next", "previous", "previous"), swipes);
  }

  /** Drags the pager by a share of its width and lets it settle. */
  private static void swipe(ViewPager pager, float share) {
    pager.beginFakeDrag();
    pager.fakeDragBy(share * pager.getWidth());
    pager.endFakeDrag();
    // One second of main-looper time lets the pager finish settling, so getCurrentItem reports the
    // page it lands on.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }
}
