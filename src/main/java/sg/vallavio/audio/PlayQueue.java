package sg.vallavio.audio;

import java.util.ArrayList;
import java.util.List;

import sg.vallavio.utils.Result;

/**
 * The listener's queue of on-demand items, as the content provider stores it, and which of them
 * plays.
 */
public class PlayQueue {

    private List<PlayQueueItem> queueItems = new ArrayList<>();
    private String currentPlayingItemId;

    public List<PlayQueueItem> getQueueItems() {
        return queueItems;
    }

    public Result<PlayQueueItem> getCurrentPlayingPlayQueueItem() {
        for (PlayQueueItem item : queueItems) {
            // A null current id matches no item.
            if (item.getId().equals(currentPlayingItemId)) {
                return new Result<>(item);
            }
        }
        return new Result<>(null);
    }

    /**
     * The item after the one playing; none at the end of the queue or when none plays.
     */
    public Result<PlayQueueItem> getNextPlayQueueItem() {
        Result<PlayQueueItem> current = getCurrentPlayingPlayQueueItem();
        // When nothing plays, next is the size, so the result is empty rather than the first item.
        int next = current.isSuccessful() ? queueItems.indexOf(current.get()) + 1 : queueItems.size();
        return new Result<>(next < queueItems.size() ? queueItems.get(next) : null);
    }

    /**
     * Package-private, so only this package picks the item that plays.
     */
    void setCurrentPlayingItemId(String currentPlayingItemId) {
        this.currentPlayingItemId = currentPlayingItemId;
    }
}
