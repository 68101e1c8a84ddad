package sg.vallavio.config.playlists;

import java.util.List;

import sg.vallavio.config.Identifiable;
import sg.vallavio.config.Image;

/**
 * An audio playlist (podcast) of a station or of the product, with its items.
 */
public class Playlist implements Identifiable {

    private String id;
    private String title;
    private String description;
    private List<Image> images;
    /**
     * Items are read with plain Gson, so an item that fails to parse fails the whole playlist, not
     * just that item.
     */
    private List<PlaylistItem> items;

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<PlaylistItem> getItems() {
        return items;
    }
}
