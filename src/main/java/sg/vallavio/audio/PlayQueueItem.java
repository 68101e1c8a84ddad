package sg.vallavio.audio;

import sg.vallavio.config.playlists.PlaylistItem;

/**
 * A playlist item in the play queue, with the title of the playlist it was cued from. Its id is
 * the item's own, so an item is queued once.
 */
public class PlayQueueItem {

    private String id;
    private String playlistTitle;
    private PlaylistItem playlistItem;

    public PlayQueueItem(String playlistTitle, PlaylistItem playlistItem) {
        // The id comes from the playlist item alone, not from the playlist title, so an item cued
        // from another playlist is found already queued.
        this.id = playlistItem.getUrlStringUUID().toString();
        this.playlistTitle = playlistTitle;
        this.playlistItem = playlistItem;
    }

    public String getId() {
        return id;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }
}
