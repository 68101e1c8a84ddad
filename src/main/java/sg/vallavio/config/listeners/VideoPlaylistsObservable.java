package sg.vallavio.config.listeners;

import android.net.Uri;

import java.util.List;

import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.VideoPlaylistJsonMarshaller;
import sg.vallavio.config.videos.VideoPlaylist;

/**
 * The video playlists, one row under the product id and one under each station id.
 */
public class VideoPlaylistsObservable extends IdentifiableObservableFactory<VideoPlaylist> {

	private final String authority;

	public VideoPlaylistsObservable(String authority) {
		super(60, 61, 62, 63, 64);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		// Video playlists of the product and of each station share this path.
		return Uri.parse("content://" + authority + "/videoplaylists");
	}

	@Override
	public JsonMarshaller<List<VideoPlaylist>> getMarshaller() {
		// A video playlist that fails to parse is left out and the others are kept.
		return new VideoPlaylistJsonMarshaller();
	}
}
