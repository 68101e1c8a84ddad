package sg.vallavio.config.listeners;

import android.net.Uri;

import java.util.List;

import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.PhotoAlbumJsonMarshaller;
import sg.vallavio.config.photos.PhotoAlbum;

/**
 * The photo albums, one row under the product id and one under each station id.
 */
public class PhotoAlbumsObservable extends IdentifiableObservableFactory<PhotoAlbum> {

	private final String authority;

	public PhotoAlbumsObservable(String authority) {
		super(70, 71, 72, 73, 74);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		// Albums for the product and for each station share this one path.
		return Uri.parse("content://" + authority + "/photoalbums");
	}

	@Override
	public JsonMarshaller<List<PhotoAlbum>> getMarshaller() {
		// An album that fails to parse is left out and the rest of the row is kept.
		return new PhotoAlbumJsonMarshaller();
	}
}
