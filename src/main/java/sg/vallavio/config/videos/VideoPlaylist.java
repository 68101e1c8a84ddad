/*
 * Holds one video playlist: its id, title, description, a cover image address, further images and
 * its categories. It is Identifiable by id and Searchable by title, and Lombok's
 * @EqualsAndHashCode compares every field, so two playlists read from the same data are equal.
 */
package sg.vallavio.config.videos;

import java.net.URL;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;

import sg.vallavio.config.Identifiable;
import sg.vallavio.config.Image;
import sg.vallavio.config.Searchable;

/**
 * A playlist of videos, filed under categories (none: "others"). Equal by value, so an unchanged
 * re-read passes distinctUntilChanged() as one.
 */
@EqualsAndHashCode
public class VideoPlaylist implements Identifiable, Searchable {

    private String id;
    private String title;
    private String description;
    private String image;
    private List<Image> images;
    /**
     * Lombok compares this array element by element, not by reference, so equal categories in a
     * new array still count as equal.
     */
    private String[] categories;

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
        // The address becomes a URL only when asked for. Null gives null, and a malformed address
        // throws MalformedURLException unchecked through @SneakyThrows.
        return image == null ? null : new URL(image);
    }

    public List<Image> getImages() {
        return images;
    }

    public String[] getCategories() {
        return categories;
    }
}
