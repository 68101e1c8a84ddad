package sg.vallavio.config.playlists;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.joda.time.LocalDateTime;

/**
 * One audio file of a playlist: its title, cover, address and release date. The address also
 * names the item: getUrlStringUUID() is the same for the same file wherever it is listed.
 */
public class PlaylistItem {

    private String title;
    private String imageUrl;
    private String url;
    /**
     * Read through the LocalDateTime adapter from ISO text.
     */
    private LocalDateTime releaseDate;

    public String getTitle() {
        return title;
    }

    public String getImageUrlString() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public UUID getUrlStringUUID() {
        // A name-based (MD5, version 3) UUID of the url's UTF-8 bytes, so the same url always
        // gives the same UUID. A null url throws NullPointerException.
        return UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8));
    }

    public LocalDateTime getReleaseDate() {
        return releaseDate;
    }
}
