/*
 * Holds one photo album: its id, title, description, a cover image address, further images, tags
 * and its photos. It is Identifiable by its id and Searchable by its title, so getTitle and
 * getSearchTitle return the same text.
 */
package sg.vallavio.config.photos;

import java.net.URL;
import java.util.List;

import lombok.SneakyThrows;

import sg.vallavio.config.Identifiable;
import sg.vallavio.config.Image;
import sg.vallavio.config.Searchable;

/**
 * An album of photos, tagged with the categories it is listed under.
 */
public class PhotoAlbum implements Identifiable, Searchable {

    private String id;
    private String title;
    private String description;
    private String image;
    private List<Image> images;
    private List<String> tags;
    private List<Photo> photos;

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getSearchTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @SneakyThrows
    public URL getImage() {
        // The cover address is kept as text and becomes a URL only here. A null address gives
        // null, and a malformed one throws MalformedURLException, which @SneakyThrows passes on
        // unchecked.
        return image == null ? null : new URL(image);
    }

    public List<Image> getImages() {
        return images;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
