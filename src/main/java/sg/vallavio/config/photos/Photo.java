package sg.vallavio.config.photos;

import java.net.URL;

import lombok.SneakyThrows;

/**
 * One photo of an album, with the link it shares (else its image).
 */
public class Photo {

    private String title;
    private String description;
    private String image;
    /**
     * May be null; the image is shared then.
     */
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageString() {
        return image;
    }

    @SneakyThrows
    public URL getImage() {
        // A missing image gives null, and invalid text throws MalformedURLException unchecked.
        return image == null ? null : new URL(image);
    }

    public String getLink() {
        return link;
    }
}
