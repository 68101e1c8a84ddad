package sg.vallavio.laylio2.playouthistory;

import java.net.URL;

import lombok.EqualsAndHashCode;

import sg.vallavio.config.Colour;

/**
 * One row of the playout history: the song's cover, title and artist, the station's colour and
 * the station logo shown when the song has no cover. Equal by value.
 */
@EqualsAndHashCode
public class SongListItem {

    /**
     * All five fields, colour too, count in equals and hashCode, though colour has no getter.
     */
    private final String imageString;
    private final String title;
    private final String artist;
    private final Colour colour;
    private final String defaultImageString;

    public SongListItem(String imageString, String title, String artist, Colour colour, URL defaultImage) {
        this.imageString = imageString;
        this.title = title;
        this.artist = artist;
        this.colour = colour;
        // Turned into a string at construction; a null defaultImage throws NullPointerException
        // here.
        this.defaultImageString = defaultImage.toString();
    }

    public String getImageString() {
        return imageString;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDefaultImageString() {
        return defaultImageString;
    }
}
