package sg.vallavio.config;

import sg.vallavio.config.photos.PhotoAlbum;

/**
 * Reads a list of photo albums.
 */
public class PhotoAlbumJsonMarshaller extends GsonListJsonMarshaller<PhotoAlbum> {
}
