package sg.vallavio.config;

import sg.vallavio.config.videos.VideoPlaylist;

/**
 * Reads a list of video playlists.
 */
public class VideoPlaylistJsonMarshaller extends GsonListJsonMarshaller<VideoPlaylist> {
}
