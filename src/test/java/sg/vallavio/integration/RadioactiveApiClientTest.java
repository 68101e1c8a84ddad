/*
 * Runs each RadioactiveApiClient call against a local HTTP server serving a copy of the JSON files
 * under stubs/data/backend. It checks the ids each call returns, a few parsed fields, that the
 * blocking and Observable forms agree, that unknown ids give null or an empty list, and that a
 * stopped server surfaces as RadioactiveApiException.
 */
package sg.vallavio.integration;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.vallavio.config.Identifiable;
import sg.vallavio.config.playlists.PlaylistItem;
import sg.vallavio.config.stations.Station;
import stubs.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class RadioactiveApiClientTest {

  /**
   * A fresh folder per test keeps the edited djs.json away from the shared data files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void eachCallGetsItsContentFromTheBackend() throws Exception {
    File data = folder.newFolder();
    // Only plain files are copied; File::isFile skips subfolders.
    for (File file : new File("stubs/data/backend").listFiles(File::isFile)) {
      Files.copy(file.toPath(), new File(data, file.getName()).toPath());
    }
    // a DJ without id and one that does not parse: both left out
    File djsFile = new File(data, "djs.json");
    JsonArray djs = JsonParser.parseString(Files.readString(djsFile.toPath())).getAsJsonArray();
    djs.add(JsonParser.parseString("{\"stationId\": \"laylio-fm\", \"name\": \"No id\"}"));
    djs.add(JsonParser.parseString("{\"stationId\": \"laylio-fm\", \"id\": \"dj-x\", \"images\": \"none\"}"));
    Files.writeString(djsFile.toPath(), djs.toString());
    HttpServer backend = BackendStandIn.start(0, data);
    // The base URL uses the port the server actually bound, read back from its address.
    URL url = new URL("http://localhost:" + backend.getAddress().getPort() + "/");
    // The same URL serves all three endpoints, so one server answers every call.
    RadioactiveApiClient client = new RadioactiveApiClient(url, url, url, RuntimeEnvironment.getApplication());

    List<Station> stations = client.getStationsForProduct("laylio");
    assertEquals(asList("laylio-fm", "laylio-classic"), ids(stations));
    // single() fails unless the Observable emits exactly one list, which must equal the blocking
    // result.
    assertEquals(stations, client.getStationsForProductObservable("laylio").toBlocking().single());
    assertEquals("Laylio FM", stations.get(0).getName());
    assertEquals(200, stations.get(0).getColours().getPrimary().getR());
    assertEquals(600, stations.get(0).getLogos()[0].getWidth());
    // The two entries added above are missing, while the valid DJs still come back in order.
    assertEquals(asList("dj-ana", "dj-ben"), ids(client.getDJsForStation("laylio-fm")));
    assertEquals(asList("feed-news"), ids(client.getFeedsForProduct("laylio")));
    assertEquals(asList("feed-news"), ids(client.getFeedsForProductObservable("laylio").toBlocking().single()));
    assertEquals(asList("feed-fm"), ids(client.getFeedsForStation("laylio-fm")));
    assertEquals(asList("ev-quiz"), ids(client.getEventsForStation("laylio-fm")));
    assertEquals(asList("ev-fest"), ids(client.getEventsForProduct("laylio")));
    assertEquals(asList("nc-fm"), ids(client.getNotificationChannelsForStation("laylio-fm")));
    assertEquals(asList("nc-all"), ids(client.getNotificationChannelsForProduct("laylio")));
    assertEquals(asList("vp-behind"), ids(client.getVideoPlaylistForStation("laylio-fm")));
    assertEquals(asList("vp-live"), ids(client.getVideoPlaylistForProduct("laylio")));
    assertEquals(asList("pl-best"), ids(client.getPlaylistForStation("laylio-fm")));
    assertEquals(asList("pl-talk"), ids(client.getPlaylistForProduct("laylio")));
    assertEquals(asList("pc-studio"), ids(client.getPartnerContactForStation("laylio-fm")));
    assertEquals(asList("pc-office"), ids(client.getPartnerContactForProduct("laylio")));
    assertEquals("pc-office", client.getPartnerContactByIdAndLanguage("pc-office", "en").getId());
    assertEquals(asList("pr-breakfast", "pr-drive"), ids(client.getProgrammesForStation("laylio-fm")));
    assertEquals(asList("pa-studio"), ids(client.getPhotoAlbumsForStation("laylio-fm")));
    assertEquals(asList("pa-fest"), ids(client.getPhotoAlbumsForProduct("laylio")));
    assertEquals(asList("pt-city"), ids(client.getPrayerInfoForStation("laylio-classic")));
    // With 2 the call gives two entries, laylio-fm then dj-ana; with 1 only the first.
    assertEquals(asList("laylio-fm", "dj-ana"), ids(client.getLastModifiedEpochDataForOrg("vallavio", 2)));
    assertEquals(asList("laylio-fm"), ids(client.getLastModifiedEpochDataForOrgObs("vallavio", 1).toBlocking().single()));
    assertEquals("laylio", client.getProduct("laylio").getId());
    assertEquals("laylio", client.getProductObservable("laylio").toBlocking().single().getId());
    assertEquals("Chopin", client.getPlayoutHistoryForStation("laylio-classic").get(0).getSong().getArtist());
    assertEquals(2, client.getPlayoutHistoryForStationObservable("laylio-fm").toBlocking().single().size());
    assertNotNull(client.getOblenoZones("laylio"));
    assertNotNull(client.getAODOblenoZones("laylio"));
    assertNotNull(client.getOblenoZonesObservable("laylio").toBlocking().single());
    PlaylistItem item = client.getPlaylistForProduct("laylio").get(0).getItems().get(0);
    assertEquals(8, item.getReleaseDate().getDayOfMonth());
    // The typed result and the raw API's response body agree on the item's UUID.
    assertEquals(client.getRawApi().getPlaylistsForProduct("laylio").execute().body().get(0).getItems().get(0)
        .getUrlStringUUID(), item.getUrlStringUUID());

    // unknown ids: 404
    assertNull(client.getProduct("nothing"));
    // Unknown ids give null for single-object calls and an empty list for list calls.
    assertNull(client.getOblenoZones("nothing"));
    assertEquals(emptyList(), client.getDJsForStation("nothing"));

    // With the server stopped, the next call cannot connect and the client reports it as
    // RadioactiveApiException.
    backend.stop(0);
    try {
      client.getStationsForProduct("laylio");
      fail();
    } catch (RadioactiveApiException e) {
      // no backend
    }
  }

  /**
   * Gathers ids in order so results compare as plain string lists.
   */
  private static List<String> ids(List<? extends Identifiable> items) {
    List<String> ids = new ArrayList<>();
    for (Identifiable item : items) {
      ids.add(item.getId());
    }
    return ids;
  }
}
