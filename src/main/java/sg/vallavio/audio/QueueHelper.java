package sg.vallavio.audio;

import android.content.Context;

import java.util.List;

import rx.Observable;

import sg.vallavio.LoggingSubscriber;
import sg.vallavio.config.listeners.PlayQueueObservable;
import sg.vallavio.config.playlists.PlaylistItem;
import sg.vallavio.contentproviders.ContentProviderHelper;
import sg.vallavio.utils.Result;

/**
 * Changes the play queue: cues items and picks the one to play, and stores the queue in the
 * content provider under the id of the queue stream it is given.
 */
public class QueueHelper {

    private final ContentProviderHelper<PlayQueue> playQueues;
    /**
     * The latest id from the stream; null until the stream's first item.
     */
    private String playQueueId;

    public QueueHelper(Context context, String authority, Observable<PlayQueueWithId> playQueueWithIdObs) {
        PlayQueueObservable playQueueObservable = new PlayQueueObservable(authority);
        this.playQueues = new ContentProviderHelper<>(context.getContentResolver(), playQueueObservable.getUri(),
                playQueueObservable.getMarshaller());
        // Errors of the stream are only recorded, and the id then keeps its last value.
        playQueueWithIdObs.subscribe(new LoggingSubscriber<PlayQueueWithId>() {
            @Override
            public void onNext(PlayQueueWithId playQueueWithId) {
                playQueueId = playQueueWithId.getId();
            }
        });
    }

    /**
     * Puts the item in the queue at the given index (after the item playing when null), unless it
     * is queued already, and makes it the one to play.
     */
    public void cueItemAndPlayNow(PlayQueue playQueue, String productId, String playlistTitle,
                                  PlaylistItem playlistItem, Integer index) {
        PlayQueueItem item = new PlayQueueItem(playlistTitle, playlistItem);
        List<PlayQueueItem> items = playQueue.getQueueItems();
        boolean queued = false;
        for (PlayQueueItem queuedItem : items) {
            queued |= queuedItem.getId().equals(item.getId());
        }
        if (!queued) {
            Result<PlayQueueItem> current = playQueue.getCurrentPlayingPlayQueueItem();
            // An explicit index wins. Otherwise the item goes after the one playing, or at the end
            // when none plays. The queue's own list is changed in place.
            items.add(index != null ? index : current.isSuccessful() ? items.indexOf(current.get()) + 1 : items.size(), item);
        }
        // Also runs for an item already queued, so cueing it again only switches to it.
        playItemInQueue(playQueue, item.getId());
    }

    public void playItemInQueue(PlayQueue playQueue, String queueItemId) {
        playQueue.setCurrentPlayingItemId(queueItemId);
        // Writes the whole queue, with its new playing id, under the latest row id.
        playQueues.put(playQueueId, playQueue);
    }
}
