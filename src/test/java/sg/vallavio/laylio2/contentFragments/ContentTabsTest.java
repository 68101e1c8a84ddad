package sg.vallavio.laylio2.contentFragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import sg.vallavio.laylio2.AppStart;
import sg.vallavio.laylio2.Laylio2MainActivity;
import sg.vallavio.laylio2.NoResultFoundFragment;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.VideoPlaylistDetailActivity;
import sg.vallavio.laylio2.contentFragments.djs.DjDetailActivity;
import sg.vallavio.laylio2.contentFragments.djs.DjsFragment;
import sg.vallavio.laylio2.contentFragments.photos.PhotoAlbumDetailActivity;
import sg.vallavio.laylio2.contentFragments.photos.PhotoAlbumsActivity;
import sg.vallavio.laylio2.contentFragments.photos.PhotoAlbumsFragment;
import sg.vallavio.laylio2.contentFragments.videos.CategorizedVideoPlaylistsFragment;
import sg.vallavio.laylio2.contentFragments.videos.VideoPlaylistDetailFragment;
import sg.vallavio.laylio2.contentFragments.videos.VideoPlaylistFragment;
import sg.vallavio.laylio2.webview.WebViewActivity;
import sg.vallavio.service.RadioactiveServiceClient;
import sg.vallavio.utils.SelectedItemHelper;
import stubs.backend.BackendStandIn;

/**
 * The main screen's DJs and videos tabs and the photo albums, on the backend stand-in's content as
 * the app's start syncs it, with a station selected as its side menu selects one.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTabsTest {

  private final Application app = RuntimeEnvironment.getApplication();

  private HttpServer backend;

  @Before
  public void syncTheContent() throws Exception {
    Robolectric.setupContentProvider(PicassoProvider.class);
    backend = BackendStandIn.start();
    AppStart.run(app);
    // Drops the service starts recorded during the app's start, so the started-intent queue holds
    // only what the tests trigger.
    shadowOf(app).clearStartedServices();
    select("laylio-fm");
  }

  @After
  public void stopBackend() {
    RadioactiveServiceClient.getInstance().disconnect(app);
    backend.stop(0);
  }

  private void select(String stationId) {
    // Stores the playing and selected station the tabs follow; switching it to "laylio-classic"
    // later reloads the DJs and videos.
    new SelectedItemHelper(app, "laylio", "sg.vallavio.laylio2.contentprovider").setPlayingAndSelectedStationId(stationId);
  }

  private static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    // isShown leaves out gone, invisible or hidden-parent views. Texts come in depth-first
    // pre-order, which list assertions such as "Ana", "Mornings 6-10", "Ben" rely on.
    if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return texts;
  }

  private static View find(View view, String text) {
    if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
      return view;
    }
    // The instanceof test in the loop condition means a view that is not a group ends the search
    // with null.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Taps what shows the text, as a finger would: the clickable view around it. */
  private static void tap(View root, String text) {
    View view = find(root, text);
    // Starts at the TextView itself and climbs until a clickable view is found, since the listener
    // usually sits on the row around the text.
    while (!view.isClickable()) {
      view = (View) view.getParent();
    }
    view.performClick();
  }

  /** The pager's page that shows the text. */
  private static View page(ViewPager pager, String text) {
    View view = find(pager, text);
    // Climbs until the parent is the pager, giving the whole page that contains the text.
    while (view.getParent() != pager) {
      view = (View) view.getParent();
    }
    return view;
  }

  private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) {
        return type.cast(fragment);
      }
    }
    // A missing fragment fails the test with its type's name.
    throw new AssertionError("no " + type.getSimpleName());
  }

  private static View root(Activity activity) {
    return activity.getWindow().getDecorView();
  }

  private <A extends Activity> A open(Class<A> type) {
    // getNextStartedActivity removes the intent from the queue, so each call to open consumes
    // exactly one recorded start.
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    // Building the activity from the recorded intent passes its extras on to the screen.
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  @Test
  public void theDjsTabOpensADjWithABiographyAndSharesItsLink() throws Exception {
    ActivityController<Laylio2MainActivity> controller = Robolectric.buildActivity(Laylio2MainActivity.class).setup();
    Laylio2MainActivity main = controller.get();
    View djs = fragment(main, DjsFragment.class).getView();
    runUntil(() -> texts(djs).contains("Ana"));
    assertEquals(asList("Ana", "Mornings 6-10", "Ben"), texts(djs));

    // Ben's row opens nothing; the null check also consumes nothing, so the next open still finds
    // Ana's start.
    tap(djs, "Ben");
    assertNull(shadowOf(app).getNextStartedActivity());
    tap(djs, "Ana");
    // Pausing and stopping the main screen mirrors the detail screen covering it; restart and
    // resume below bring it back.
    controller.pause().stop();
    DjDetailActivity detail = open(DjDetailActivity.class);
    runUntil(() -> texts(root(detail)).contains("Ana"));
    assertTrue(texts(root(detail)).containsAll(asList("Mornings 6-10", "Ana has woken the city up since 2015.",
        "Link", "http://localhost:18080/djs/dj-ana")));
    detail.findViewById(R.id.share_btn).performClick();
    // The share button starts a chooser, and the ACTION_SEND intent it wraps sits in EXTRA_INTENT.
    Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("http://localhost:18080/djs/dj-ana", share.getStringExtra(Intent.EXTRA_TEXT));

    // back on the tab, then another station
    controller.restart().resume();
    shadowOf(Looper.getMainLooper()).idle();
    // After returning, the DJs list is the same, with no duplicate or lost rows.
    assertEquals(asList("Ana", "Mornings 6-10", "Ben"), texts(djs));
    select("laylio-classic");
    runUntil(() -> texts(djs).contains("Cara"));
    assertEquals(asList("Cara", "Nights 10-2"), texts(djs));
  }

  @Test
  public void theVideosTabShowsTheBranchItsPlaylistsCallForAndOpensAPlaylist() throws Exception {
    ActivityController<Laylio2MainActivity> controller = Robolectric.buildActivity(Laylio2MainActivity.class).setup();
    Laylio2MainActivity main = controller.get();
    VideosMultiplexerFragment videos = fragment(main, VideosMultiplexerFragment.class);
    // the product's playlist is filed under "Music", the station's under none
    runUntil(() -> texts(videos.getView()).contains("others"));
    assertTrue(videos.getChildFragmentManager().findFragmentById(R.id.fragment_container)
        instanceof CategorizedVideoPlaylistsFragment);
    // Each category has its own More label; texts lists them in screen order, so find returns
    // Music's More first.
    assertEquals(asList("Music", "More", "others", "More"), texts(videos.getView()));

    find(videos.getView(), "More").performClick();
    runUntil(() -> texts(videos.getView()).contains("Live sessions"));
    // Music's playlist list, whose shown texts are exactly these two.
    assertEquals(asList("Live sessions", "Bands in the studio"), texts(videos.getView()));
    // Back returns the tab from the list to its categories rather than closing the screen.
    main.onBackPressed();
    runUntil(() -> texts(videos.getView()).contains("others"));
    find(videos.getView(), "More").performClick();
    runUntil(() -> texts(videos.getView()).contains("Live sessions"));
    tap(videos.getView(), "Live sessions");
    VideoPlaylistDetailActivity detail = open(VideoPlaylistDetailActivity.class);
    runUntil(() -> texts(root(detail)).contains("Bands in the studio"));
    assertTrue(texts(root(detail)).containsAll(asList("Live sessions", "Bands in the studio")));
    // opened without "display_mini_player", the screen shows no mini player
    assertFalse(detail.findViewById(R.id.mini_player_layout).isShown());
    watch(fragment(detail, VideoPlaylistDetailFragment.class).getView());
    // back on the tab, which shows the categories again, as they are until back leaves the screen
    controller.pause().stop().restart().resume();
    runUntil(() -> texts(videos.getView()).contains("others"));
    main.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(asList("Music", "More", "others", "More"), texts(videos.getView()));
    // At the categories level, back finishes the main screen.
    assertTrue(main.isFinishing());

    // the other station has the product's playlist alone
    select("laylio-classic");
    // With a single playlist, the tab shows that playlist's detail directly.
    runUntil(() -> videos.getChildFragmentManager().findFragmentById(R.id.fragment_container)
        instanceof VideoPlaylistDetailFragment);
    runUntil(() -> texts(videos.getView()).contains("Live sessions"));
    watch(videos.getView());
  }

  /** A tap on the playlist opens its YouTube page in the web view, and back returns. */
  private void watch(View playlist) {
    tap(playlist, "Live sessions");
    WebViewActivity youtube = open(WebViewActivity.class);
    // The web view is read as the first child of the screen's content view.
    WebView page = (WebView) ((ViewGroup) youtube.findViewById(android.R.id.content)).getChildAt(0);
    // The playlist's YouTube address is asserted exactly, as the web view was last asked to load
    // it.
    assertEquals("https://www.youtube.com/playlist?list=vp-live", shadowOf(page).getLastLoadedUrl());
    youtube.onBackPressed();
    assertTrue(youtube.isFinishing());
  }

  @Test
  public void thePhotosEntryOpensTheAlbumsThenAnAlbumsPhotosThenTheSwipeViewer() throws Exception {
    Laylio2MainActivity main = Robolectric.buildActivity(Laylio2MainActivity.class).setup().get();
    tap(root(main), "Photos");
    PhotoAlbumsActivity albums = open(PhotoAlbumsActivity.class);
    runUntil(() -> texts(root(albums)).contains("Studio"));
    assertTrue(texts(root(albums)).containsAll(asList("Summer fest", "The stage and the crowd", "Studio")));

    tap(root(albums), "Summer fest");
    PhotoAlbumDetailActivity album = open(PhotoAlbumDetailActivity.class);
    runUntil(() -> texts(root(album)).contains("Crowd"));
    assertTrue(texts(root(album)).containsAll(asList("Summer fest", "Stage", "Opening night", "Crowd", "Sold out")));

    tap(root(album), "Crowd");
    // the swipe viewer turns to the photo once the album's photos have loaded into it
    runUntil(() -> album.findViewById(R.id.photos_view_pager) != null
        && ((ViewPager) album.findViewById(R.id.photos_view_pager)).getAdapter().getCount() > 0);
    ViewPager pager = album.findViewById(R.id.photos_view_pager);
    // The grid is gone while the swipe viewer is shown.
    assertEquals(View.GONE, album.findViewById(R.id.photos_gridview).getVisibility());
    // Crowd comes after Stage in the album, so the viewer turns to index 1.
    assertEquals(1, pager.getCurrentItem());
    // with no link of its own, the photo shares its image
    page(pager, "Crowd").findViewById(R.id.share_btn).performClick();
    Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("http://localhost:18080/images/cover.png", share.getStringExtra(Intent.EXTRA_TEXT));

    // expanded, the description keeps its "less" through the next layout passes ("more" is
    // tapped as such: this host's text measure never cuts a text short)
    View crowd = page(pager, "Crowd");
    crowd.findViewById(R.id.photo_detail_view_pager_item_desc_more_lbl).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(crowd.findViewById(R.id.photo_detail_view_pager_item_desc_less_lbl).isShown());
    crowd.findViewById(R.id.photo_detail_view_pager_item_desc_less_lbl).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Tapping "less" restores the three-line limit and hides the less label.
    assertEquals(3, ((TextView) crowd.findViewById(R.id.photo_detail_view_pager_item_desc_lbl)).getMaxLines());
    assertEquals(View.GONE, crowd.findViewById(R.id.photo_detail_view_pager_item_desc_less_lbl).getVisibility());

    // Back from the viewer stays in the same activity and shows the grid again.
    album.onBackPressed();
    runUntil(() -> album.findViewById(R.id.photos_gridview).isShown());
  }

  @Test
  public void theSwipeViewersPagesShowTheirPhotosAndLeaveNoListenerBehind() throws Exception {
    Laylio2MainActivity main = Robolectric.buildActivity(Laylio2MainActivity.class).setup().get();
    tap(root(main), "Photos");
    PhotoAlbumsActivity albums = open(PhotoAlbumsActivity.class);
    runUntil(() -> texts(root(albums)).contains("Summer fest"));
    tap(root(albums), "Summer fest");
    PhotoAlbumDetailActivity album = open(PhotoAlbumDetailActivity.class);
    runUntil(() -> texts(root(album)).contains("Crowd"));
    // A baseline count taken before the viewer opens, compared once it has closed.
    int listeners = globalLayoutListeners(album);

    // a photo not in memory yet, and the garbage collected while it downloads
    Picasso.get().invalidate("http://localhost:18080/images/cover.png");
    tap(root(album), "Crowd");
    runUntil(() -> album.findViewById(R.id.photos_view_pager) != null
        && ((ViewPager) album.findViewById(R.id.photos_view_pager)).getAdapter().getCount() > 0);
    System.gc();
    ViewPager pager = album.findViewById(R.id.photos_view_pager);
    // Both pages must end up with a drawable after the collection, so both loads reached their
    // image views.
    runUntil(() -> photoShown(pager, "Stage") && photoShown(pager, "Crowd"));

    // closed, the viewer's pages leave no listener on the window
    album.onBackPressed();
    runUntil(() -> album.findViewById(R.id.photos_gridview).isShown());
    assertEquals(listeners, globalLayoutListeners(album));
  }

  private static boolean photoShown(ViewPager pager, String title) {
    return ((ImageView) page(pager, title).findViewById(R.id.photo_detail_view_pager_item_img)).getDrawable() != null;
  }

  /** How many listeners the screen's window calls on each layout. */
  private static int globalLayoutListeners(Activity activity) {
    Object listeners = ReflectionHelpers.getField(root(activity).getViewTreeObserver(), "mOnGlobalLayoutListeners");
    // The listener list is null until a first listener is added, which counts as 0.
    return listeners == null ? 0 : ReflectionHelpers.<Integer>callInstanceMethod(listeners, "size");
  }

  @Test
  public void theSearchTextNarrowsTheDjsThePlaylistsAndTheAlbumsOfThePhotosItem() throws Exception {
    Laylio2MainActivity main = Robolectric.buildActivity(Laylio2MainActivity.class).setup().get();
    View djs = fragment(main, DjsFragment.class).getView();
    VideosMultiplexerFragment videos = fragment(main, VideosMultiplexerFragment.class);
    SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.main_activity_toolbar)).getMenu()
        .findItem(R.id.action_search).getActionView();
    // Both tabs must have loaded before searching, or the narrowed results could not be told from
    // an unfinished load.
    runUntil(() -> texts(djs).contains("Ben") && texts(videos.getView()).contains("others"));

    // "BE" keeps Ben and drops Ana, so the match ignores case.
    search.setQuery("BE", false);
    runUntil(() -> !texts(djs).contains("Ana"));
    assertEquals(asList("Ben"), texts(djs));
    // "Behind the mic" alone: one playlist, its detail
    runUntil(() -> videos.getChildFragmentManager().findFragmentById(R.id.fragment_container)
        instanceof VideoPlaylistDetailFragment);

    search.setQuery("FEST", false);
    // The query also narrows the albums screen opened afterwards; Studio no longer appears there.
    assertEquals(asList("Summer fest", "The stage and the crowd"), photoAlbums(main));

    search.setQuery("nothing like it", false);
    runUntil(() -> videos.getChildFragmentManager().findFragmentById(R.id.fragment_container)
        instanceof NoResultFoundFragment);
    // A query matching nothing empties the DJs and the albums and shows no result on the videos
    // tab.
    assertEquals(asList(), texts(djs));
    assertEquals(asList(), photoAlbums(main));

    search.setQuery("", false);
    // An empty query lifts the filter, and Studio is listed again.
    assertTrue(photoAlbums(main).containsAll(asList("Summer fest", "Studio")));
  }

  /** What the albums screen that the main screen's Photos item opens lists, once it has read them. */
  private List<String> photoAlbums(Laylio2MainActivity main) throws InterruptedException {
    tap(root(main), "Photos");
    PhotoAlbumsActivity albums = open(PhotoAlbumsActivity.class);
    // A fixed wait of 50 steps of 20 ms looper time and 20 ms real time, about 1 s. Waiting for a
    // condition is not possible here, because an empty list is also an expected result.
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
    return texts(fragment(albums, PhotoAlbumsFragment.class).getView());
  }
}
