package sg.vallavio.config.listeners;

import android.net.Uri;

import java.util.List;

import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.PlaylistJsonMarshaller;
import sg.vallavio.config.playlists.Playlist;

/**
 * The audio playlists, one row under the product id and one under each station id.
 */
public class PlaylistsObservable extends IdentifiableObservableFactory<Playlist> {

	private final String authority;

	public PlaylistsObservable(String authority) {
		super(80, 81, 82, 83, 84);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		// Product and station playlists share this one path.
		return Uri.parse("content://" + authority + "/playlists");
	}

	@Override
	public JsonMarshaller<List<Playlist>> getMarshaller() {
		// A playlist that fails to parse is left out, so a row may hold fewer playlists than the
		// JSON.
		return new PlaylistJsonMarshaller();
	}
}
