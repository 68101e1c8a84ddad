/*
 * Tests the rules playback rests on, one per method: EXTINF tags turned into ICY metadata and then
 * into a Song, companion metadata picked by position, HMAC-signed stream tokens, the play queue
 * kept by QueueHelper, and the selection followed by both SelectedItemHelper constructors. The
 * queue and selection tests share the content provider under AUTHORITY through the application's
 * ContentResolver. The selection test uses MainLooper.runUntil to let the loader and observer
 * results arrive.
 */
package sg.vallavio.audio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sg.vallavio.MainLooper.runUntil;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

import sg.vallavio.ObservableOps;
import sg.vallavio.adwizz.AODMetadata;
import sg.vallavio.adwizz.AODProcessor;
import sg.vallavio.common.data.PlaybackType;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.common.data.Song;
import sg.vallavio.config.PlaylistJsonMarshaller;
import sg.vallavio.config.listeners.PlayQueueObservable;
import sg.vallavio.config.playlists.PlaylistItem;
import sg.vallavio.utils.SelectedItemHelper;

/**
 * The rules playback rests on: stream metadata, companion metadata by position, stream tokens,
 * the play queue and the listener's selection.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {

    private static final String AUTHORITY = "sg.vallavio.laylio2.contentprovider";

    private final MetadataProcessHelper metadata = new MetadataProcessHelper();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Chains parseIcyMetadata and toSong, so each song check goes through both steps; the result
     * is null when there is no StreamTitle.
     */
    private Song song(String icy) {
        return metadata.toSong(metadata.parseIcyMetadata(icy));
    }

    @Test
    public void hlsTitlesBecomeIcyMetadataWhichNamesTheSong() {
        // With title, artist and url, the title becomes "artist - title" and the url a StreamUrl.
        assertEquals("StreamTitle='Band - Song';StreamUrl='http://c/1.jpg';",
                metadata.processExtinfMetadata("#EXTINF:2.0,title=\"Song\",artist=\"Band\",url=\"http://c/1.jpg\""));
        // With only a title, no StreamUrl is written.
        assertEquals("StreamTitle='Song';", metadata.processExtinfMetadata("#EXTINF:2.0,title=\"Song\""));
        // With no key=value pairs, the trimmed text after the comma is the whole title.
        assertEquals("StreamTitle='News at one';", metadata.processExtinfMetadata("#EXTINF:10, News at one"));

        // The title splits at " - " into artist and song, the apostrophe in the song does not end
        // the quoted value, and the StreamUrl fills both of the last two Song values.
        assertEquals(new Song("Don't Stop", "Band", "http://c/1.jpg", "http://c/1.jpg"),
                song("StreamTitle='Band - Don't Stop';StreamUrl='http://c/1.jpg';"));
        // Without " - " the whole title is the song with an empty artist, and an empty StreamUrl
        // gives null for both image values.
        assertEquals(new Song("Jingle", "", null, null), song("StreamTitle='Jingle';StreamUrl='';"));
        // the ad SDK's data is no part of the title, nor a cover
        assertEquals(new Song("Song", "Band", null, null), song("StreamTitle='Band - Song adwData=YQ==,';StreamUrl='adwData=YQ==,';"));
        // An unquoted value runs to the end of the string, keeping its own "=" and "," characters.
        assertEquals(Collections.singletonMap("StreamUrl", "adwData=YQ==,"), metadata.parseIcyMetadata("StreamUrl=adwData=YQ==,"));
        // Metadata with no StreamTitle gives no song at all.
        assertNull(song("StreamUrl=http://c/1.jpg"));
    }

    @Test
    public void companionMetadataFollowsThePositionAndFailsToNone() {
        // Items start at 0, 5000 and 10000: 4999 falls under the first (empty), 5000 through 9999
        // under the second, and 60000 under the last, which is empty again.
        AODMetadata companion = new Gson().fromJson("{\"items\": [{\"position\": 0, \"metadata\": \"\"},"
                + " {\"position\": 5000, \"metadata\": \"ad%201\"}, {\"position\": 10000, \"metadata\": \"\"}]}", AODMetadata.class);
        assertEquals("", companion.getMetadataForPosition(4999).getMetadata());
        assertEquals("ad%201", companion.getMetadataForPosition(5000).getMetadata());
        assertEquals("ad%201", companion.getMetadataForPosition(9999).getMetadata());
        assertEquals("", companion.getMetadataForPosition(60000).getMetadata());
        // An AODMetadata with no items still returns an item with empty metadata rather than null.
        assertEquals("", new AODMetadata().getMetadataForPosition(5000).getMetadata());

        // no ad server: the file plays from where it is, without companion
        Uri file = Uri.parse("http://localhost:1/aod/a.mp3");
        // Nothing answers at this address, so the redirect lookup returns the original URI
        // unchanged and the companion lookup falls back to empty metadata.
        assertEquals(file, new AODProcessor().getAODRedirect(file));
        assertEquals("", new AODProcessor().fetchCompanionMetadata(file).getMetadataForPosition(5000).getMetadata());
    }

    @Test
    public void streamTokensAreSignedWithTheAccountKey() throws Exception {
        // Read in seconds before signing, so expires should be about now plus 3600; five seconds
        // of slack covers a tick of the clock or a slow run.
        long now = System.currentTimeMillis() / 1000;
        Uri signed = new StreamAuthentication("acc", "secret").appendTokenForStreamUri(Uri.parse("http://s/live/a.m3u8?x=1"));
        // The existing query parameter x is kept beside the added auth_id, expires and token.
        assertEquals("1", signed.getQueryParameter("x"));
        assertEquals("acc", signed.getQueryParameter("auth_id"));
        String expires = signed.getQueryParameter("expires");
        assertTrue(Math.abs(Long.parseLong(expires) - now - 3600) <= 5);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // The signed text is account id, URI path without host or query, and expiry, joined by
        // colons, for example "acc:/live/a.m3u8:<expires>"; the token is the lowercase hex of its
        // HMAC-SHA256 under the account secret.
        for (byte b : mac.doFinal(("acc:/live/a.m3u8:" + expires).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), signed.getQueryParameter("token"));
    }

    @Test
    public void theQueueHoldsEachItemOnceAndAdvancesToItsEnd() {
        List<PlaylistItem> items = new PlaylistJsonMarshaller().fromJson("[{\"items\": [{\"title\": \"A\", \"url\": \"http://f/a\"},"
                + " {\"title\": \"B\", \"url\": \"http://f/b\"}, {\"title\": \"C\", \"url\": \"http://f/c\"}]}]").get(0).getItems();
        // Queues are read from the content provider and keyed by listener id; nothing is stored
        // yet, so the first queue is empty.
        Observable<PlayQueueWithId> queues = ObservableOps.toPlayQueueWithId(
                new PlayQueueObservable(AUTHORITY).create(resolver), Observable.just("listener"));
        PlayQueue queue = queues.toBlocking().first().getPlayQueue();
        assertTrue(queue.getQueueItems().isEmpty());
        // The helper gets the same queues observable, so what it stores is what the provider later
        // returns.
        QueueHelper helper = new QueueHelper(RuntimeEnvironment.getApplication(), AUTHORITY, queues);

        helper.cueItemAndPlayNow(queue, "laylio", "Talks", items.get(0), null);
        helper.cueItemAndPlayNow(queue, "laylio", "Talks", items.get(1), null);
        // Cueing A again adds no second copy, leaving A, B; A plays again, so the next item is B.
        helper.cueItemAndPlayNow(queue, "laylio", "Talks", items.get(0), null);
        assertEquals(asList("A", "B"), titles(queue));
        assertEquals("B", queue.getNextPlayQueueItem().get().getPlaylistItem().getTitle());
        // Index 0 puts C at the front, giving C, A, B; C plays now, so A is next.
        helper.cueItemAndPlayNow(queue, "laylio", "Talks", items.get(2), 0);
        assertEquals(asList("C", "A", "B"), titles(queue));
        assertEquals("A", queue.getNextPlayQueueItem().get().getPlaylistItem().getTitle());
        // Playing the last item leaves nothing after it, so the next lookup is unsuccessful rather
        // than wrapping round.
        helper.playItemInQueue(queue, queue.getQueueItems().get(2).getId());
        assertFalse(queue.getNextPlayQueueItem().isSuccessful());

        // Reading the provider directly shows that the order, the current item B and its playlist
        // title were all stored.
        PlayQueue stored = new PlayQueueObservable(AUTHORITY).getDefaultValue(resolver).get("listener");
        assertEquals(asList("C", "A", "B"), titles(stored));
        assertEquals("B", stored.getCurrentPlayingPlayQueueItem().get().getPlaylistItem().getTitle());
        assertEquals("Talks", stored.getCurrentPlayingPlayQueueItem().get().getPlaylistTitle());
    }

    @Test
    public void theSelectionIsKeptPerProductAndFollowedByBothHelpers() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<SelectedItem> observed = new ArrayList<>();
        List<SelectedItem> loaded = new ArrayList<>();
        SelectedItemHelper helper = new SelectedItemHelper(activity, "laylio", AUTHORITY);
        helper.getSelectedItemObservable().subscribe(observed::add);
        // Same product key as the first helper, but this one reads through the activity's
        // LoaderManager.
        new SelectedItemHelper(activity, LoaderManager.getInstance(activity), "laylio", AUTHORITY)
                .getSelectedItemObservable().subscribe(loaded::add);
        // The observer-based helper emits the default at once, with no station ids and type
        // STATION.
        assertEquals(new SelectedItem(null, null, PlaybackType.STATION), observed.get(0));
        // the loader tells nothing before it has read what is stored
        assertTrue(loaded.isEmpty());
        runUntil(() -> !loaded.isEmpty());
        assertEquals(new SelectedItem(null, null, PlaybackType.STATION), loaded.get(0));

        helper.setPlayingAndSelectedStationId("laylio-fm");
        helper.setPlaybackType(PlaybackType.PODCAST);
        helper.setPlayingStationId("laylio-classic");
        new SelectedItemHelper(activity, "other", AUTHORITY).setPlayingAndSelectedStationId("x");
        SelectedItem expected = new SelectedItem("laylio-fm", "laylio-classic", PlaybackType.PODCAST);
        // Both streams may emit in-between states, so only the latest value of each is compared;
        // the write under the other product key must not show in either.
        runUntil(() -> expected.equals(observed.get(observed.size() - 1)) && expected.equals(loaded.get(loaded.size() - 1)));
    }

    /**
     * Collects titles in queue order so queues compare as plain lists.
     */
    private static List<String> titles(PlayQueue queue) {
        List<String> titles = new ArrayList<>();
        for (PlayQueueItem item : queue.getQueueItems()) {
            titles.add(item.getPlaylistItem().getTitle());
        }
        return titles;
    }
}
