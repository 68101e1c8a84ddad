/*
 * Binds one item of every content row type through CategorizedContentListAdapter inside a laid-out
 * RecyclerView. It checks the texts each row shows, clicks every row and both "more" labels, and
 * checks which images were fetched. A local HTTP server on a free port records each requested path
 * and answers 404, so Picasso's loads can be observed without serving any image. Clicks arrive
 * through the adapter's two observables and are collected in click order.
 */
package sg.vallavio.laylio2.contentFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.SingleImageContentListItem;
import sg.vallavio.laylio2.TwinImagesContentListItem;
import sg.vallavio.laylio2.contentFragments.playlists.DetailListHeaderItem;
import sg.vallavio.laylio2.contentFragments.programmes.ContentItemWeekdayViewHolder;

@RunWith(RobolectricTestRunner.class)
public class CategorizedContentListAdapterTest {

  /**
   * A concurrent set, because the server's handler adds paths on its own threads while the test
   * thread reads them.
   */
  private final Set<String> requested = ConcurrentHashMap.newKeySet();
  private HttpServer server;

  @Before
  public void startImageServer() throws Exception {
    // Picasso.get() takes its context from this provider, which is not started for a plain test
    // application unless set up here.
    Robolectric.setupContentProvider(PicassoProvider.class);
    // Port 0 lets the system pick a free port, which the image URLs below read back from the
    // server's address.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      requested.add(exchange.getRequestURI().getPath());
      // A 404 with length -1 sends no body: every load fails, but its path has already been
      // recorded.
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
    });
    server.start();
  }

  @After
  public void stopImageServer() {
    server.stop(0);
  }

  @Test
  public void bindsEachRowTypeAndEmitsItsClicks() throws Exception {
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    String images = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    ContentListItemHeader header = new ContentListItemHeader("Section");
    ContentListItem plain = new ContentListItem("Plain", "About plain", images + "plain.png");
    SideImagedContentListItem side = new SideImagedContentListItem(new ContentListItem("Side", null, images + "side.png"));
    // The cast in handleViewHolder relies on item type 5 creating a ContentItemWeekdayViewHolder.
    ContentListItemType weekday = new ContentListItemType() {
      public int getItemType() {
        return 5;
      }

      public void handleViewHolder(Context c, ContentListItemViewHolder holder) {
        ((ContentItemWeekdayViewHolder) holder).getWeekdayLbl().setText("Monday");
      }
    };
    TwinImagesContentListItem twin = new TwinImagesContentListItem(new ContentListItem("Left", "l", images + "left.png"),
        new ContentListItem("Right", "r", images + "right.png"));
    SingleImageContentListItem single = new SingleImageContentListItem("dj", new URL(images + "single.png"), "Single", "About single");
    DetailListHeaderItem detail = new DetailListHeaderItem("Playlist", "About playlist");

    CategorizedContentListAdapter adapter = new CategorizedContentListAdapter(context);
    List<ContentListItemType> clicks = new ArrayList<>();
    List<String> moreClicks = new ArrayList<>();
    adapter.getItemClickObservable().subscribe(clicks::add);
    adapter.getMoreLblClickObs().subscribe(moreClicks::add);
    RecyclerView list = new RecyclerView(context);
    list.setLayoutManager(new LinearLayoutManager(context));
    list.setAdapter(adapter);
    adapter.setItems(Arrays.asList(header, plain, side, weekday, twin, single, detail));
    // Holders exist only after measure and layout; without this, findViewHolderForAdapterPosition
    // finds no row.
    layOut(list);

    assertEquals("Section", text(list, 0, R.id.title_lbl));
    assertEquals("Plain", text(list, 1, R.id.content_item_title_lbl));
    assertEquals("About plain", text(list, 1, R.id.content_item_desc_lbl));
    assertEquals("Side", text(list, 2, R.id.content_item_title_lbl));
    // The side item was built with a null description, so its description label is gone.
    assertEquals(View.GONE, row(list, 2).findViewById(R.id.content_item_desc_lbl).getVisibility());
    assertEquals("Monday", text(list, 3, R.id.content_item_weekday_lbl));
    assertEquals("Left", text(list, 4, R.id.twin_images_item_view_title_lbl1));
    assertEquals("Right", text(list, 4, R.id.twin_images_item_view_title_lbl2));
    assertEquals("Single", text(list, 5, R.id.title_lbl));
    assertEquals("Playlist", text(list, 6, R.id.detail_header_title_lbl));
    // The detail header starts collapsed, so its toggle reads "More".
    assertEquals("More", text(list, 6, R.id.more_less_lbl));

    // Row 4 is skipped here and clicked through its second half below, so the expected list ends
    // with the twin's right item instead of the twin itself.
    for (int position : new int[] {0, 1, 2, 3, 5, 6}) {
      click(row(list, position));
    }
    click(row(list, 4).findViewById(R.id.twin_images_item_layout2));
    assertEquals(Arrays.asList(header, plain, side, weekday, single, detail, twin.getContentListItem2()), clicks);
    // The header row's more label emits the section title, "Section".
    row(list, 0).findViewById(R.id.more_lbl).performClick();
    assertEquals(Arrays.asList("Section"), moreClicks);

    // Toggling expands the item, and the second layout rebinds the row so its label reads "Less".
    row(list, 6).findViewById(R.id.more_less_lbl).performClick();
    layOut(list);
    assertTrue(detail.isExpanded());
    assertEquals("Less", text(list, 6, R.id.more_less_lbl));

    // Only five of the seven rows carry an image URL; the header, weekday and detail rows request
    // nothing.
    List<String> expected = Arrays.asList("/plain.png", "/side.png", "/left.png", "/right.png", "/single.png");
    // Picasso loads on background threads, so this polls up to 100 times 100 ms, about 10 s, until
    // every path has arrived.
    for (int i = 0; i < 100 && !requested.containsAll(expected); i++) {
      Thread.sleep(100);
    }
    // Equal size together with containsAll means exactly these five paths were requested, with
    // nothing extra.
    assertEquals(expected.size(), requested.size());
    assertTrue(requested.containsAll(expected));
  }

  private static void layOut(RecyclerView list) {
    // The list is 20000 px tall so all seven rows are laid out and held at once, and row() can
    // reach each of them.
    list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 20000);
  }

  private static View row(RecyclerView list, int position) {
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String text(RecyclerView list, int position, int id) {
    return ((TextView) row(list, position).findViewById(id)).getText().toString();
  }

  /** A ripple hands its click listener to the row inside it, as a tap on the ripple does. */
  private static void click(View view) {
    // A view inside a ripple is swapped for the ripple, and a ripple then clicks its child, so
    // either argument ends at the child that holds the listener.
    if (view.getParent() instanceof MaterialRippleLayout) {
      view = (View) view.getParent();
    }
    (view instanceof MaterialRippleLayout ? ((MaterialRippleLayout) view).getChildView() : view).performClick();
  }
}
