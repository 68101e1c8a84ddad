package sg.vallavio.laylio2.utils;

import java.util.ArrayList;
import java.util.List;

import sg.vallavio.config.playlists.PlaylistItem;

/**
 * Orders content for lists: playlist items by release date, newest first.
 */
public class ContentSorter {

    public List<PlaylistItem> sortPlaylistItemToDescending(List<PlaylistItem> playlistItems) {
        // Sorts a copy, so the caller's list keeps its order. Every release date must be non-null,
        // or compareTo throws.
        List<PlaylistItem> sorted = new ArrayList<>(playlistItems);
        sorted.sort((a, b) -> b.getReleaseDate().compareTo(a.getReleaseDate()));
        return sorted;
    }
}
