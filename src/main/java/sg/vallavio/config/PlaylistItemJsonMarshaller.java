package sg.vallavio.config;

import sg.vallavio.config.playlists.PlaylistItem;

/**
 * Reads a list of playlist items.
 */
public class PlaylistItemJsonMarshaller extends GsonListJsonMarshaller<PlaylistItem> {
}
