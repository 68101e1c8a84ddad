/*
 * Tests station lists stored per key in the content provider and the two streams that watch them:
 * one driven by an activity's LoaderManager and one whose updates run on a Handler. Rows are
 * written with ContentProviderHelper using the URI and marshaller StationsObservable exposes, so
 * each test writes exactly what the streams read. The stream tests run the main looper with
 * MainLooper.runUntil until the expected emission shows.
 */
package sg.vallavio.config.listeners;

import static org.junit.Assert.assertEquals;
import static sg.vallavio.MainLooper.runUntil;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.vallavio.config.StationJsonMarshaller;
import sg.vallavio.config.stations.Station;
import sg.vallavio.contentproviders.ContentProviderHelper;

@RunWith(RobolectricTestRunner.class)
public class ContentStreamsTest {

  private static final String AUTHORITY = "sg.vallavio.laylio2.contentprovider";

  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  private final StationsObservable stations = new StationsObservable(AUTHORITY);

  private final ContentProviderHelper<List<Station>> rows =
      new ContentProviderHelper<>(resolver, stations.getUri(), stations.getMarshaller());

  private static List<Station> stations(String... names) {
    StringBuilder json = new StringBuilder("[");
    for (String name : names) {
      json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(name.toLowerCase())
          .append("\",\"name\":\"").append(name).append("\",\"logos\":[{\"url\":\"http://x/").append(name)
          .append(".png\",\"width\":600,\"height\":600}],\"colours\":{\"primary\":{\"r\":1,\"g\":2,\"b\":3}}}");
    }
    return new StationJsonMarshaller().fromJson(json.append("]").toString());
  }

  @Test
  public void rowsGoInAndComeBackAsTheyWere() {
    rows.put("laylio", stations("One", "Two"));
    rows.put("other", stations("Three"));
    // A put under an existing key replaces its list, so laylio ends as One, Four and there are
    // still two rows.
    rows.put("laylio", stations("One", "Four"));

    Map<String, List<Station>> all = rows.getAll();
    assertEquals(2, all.size());
    assertEquals(stations("One", "Four"), all.get("laylio"));
    assertEquals(stations("Three"), all.get("other"));
    // Raw queries select by the id column, which holds the key; a delete with no selection removes
    // both rows and returns 2.
    assertEquals(1, resolver.query(stations.getUri(), null, "id=?", new String[]{"other"}, null).getCount());
    assertEquals(2, resolver.delete(stations.getUri(), null, null));
    assertEquals(0, rows.getAll().size());
  }

  @Test
  public void aLoaderStreamEmitsAgainWhenItsRowsChange() throws Exception {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    List<Map<String, List<Station>>> seen = new ArrayList<>();
    // Subscribed before any row exists, so the first emission need not hold the key; the wait is
    // for one that does.
    stations.create(activity, LoaderManager.getInstance(activity)).subscribe(seen::add);
    rows.put("laylio", stations("One"));
    runUntil(() -> !seen.isEmpty() && seen.get(seen.size() - 1).containsKey("laylio"));

    // Replacing the row must bring a fresh load without subscribing again.
    rows.put("laylio", stations("One", "Two"));
    runUntil(() -> seen.get(seen.size() - 1).get("laylio").size() == 2);
    stations.destroy();
  }

  @Test
  public void anObserverStreamEmitsTheWholeSnapshotOnItsHandler() throws Exception {
    rows.put("laylio", stations("One"));
    rows.put("other", stations("Two"));
    List<Map<String, List<Station>>> seen = new ArrayList<>();
    stations.create(resolver, new Handler(Looper.getMainLooper())).subscribe(seen::add);
    // The first snapshot arrives during subscribe itself, with both rows.
    assertEquals(2, seen.get(0).size());

    rows.put("other", stations("Two", "Three"));
    // The change is handled on the main looper's Handler, so nothing new shows until the looper
    // runs; the next emission then holds every row, not only the changed one.
    assertEquals(1, seen.size());
    runUntil(() -> seen.size() == 2);
    assertEquals(stations("One"), seen.get(1).get("laylio"));
    assertEquals(stations("Two", "Three"), seen.get(1).get("other"));
  }
}
