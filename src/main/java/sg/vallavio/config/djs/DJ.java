/*
 * Holds a DJ as Gson fills it from the DJ list JSON, by field name. Each getter returns its field
 * as read. The search title is the name, and the main picture comes both as its text and as a URL.
 */
package sg.vallavio.config.djs;

import java.net.URL;
import java.util.List;

import lombok.SneakyThrows;

import sg.vallavio.config.Identifiable;
import sg.vallavio.config.Image;
import sg.vallavio.config.Searchable;

/**
 * A DJ of a station: name, title, texts, a link and pictures (a main image and sized ones).
 */
public class DJ implements Identifiable, Searchable {

    private String id;
    private String name;
    private String title;
    private String description;
    private String biography;
    private String link;
    private String image;
    private List<Image> images;

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Search finds a DJ by name, so a DJ without a name has a null search title.
     */
    @Override
    public String getSearchTitle() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBiography() {
        return biography;
    }

    public String getLink() {
        return link;
    }

    public String getImageString() {
        return image;
    }

    /**
     * A malformed image text, such as one without a scheme, throws MalformedURLException unchecked
     * when this is called; a missing image gives null instead.
     */
    @SneakyThrows
    public URL getImage() {
        return image == null ? null : new URL(image);
    }

    public List<Image> getImages() {
        return images;
    }
}
