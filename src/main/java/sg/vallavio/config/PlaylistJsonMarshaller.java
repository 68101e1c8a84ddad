package sg.vallavio.config;

import sg.vallavio.config.playlists.Playlist;

/**
 * Reads a list of playlists.
 */
public class PlaylistJsonMarshaller extends GsonListJsonMarshaller<Playlist> {
}
