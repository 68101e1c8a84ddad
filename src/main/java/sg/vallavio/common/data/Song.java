package sg.vallavio.common.data;

import lombok.EqualsAndHashCode;

/**
 * A song: track, artist and cover, the cover both as given (raw) and as shown. Equal by value.
 */
@EqualsAndHashCode
public class Song {

    private String track;
    private String artist;
    /**
     * Both cover fields count in equality, so the same track with another cover is a different
     * song.
     */
    private String coverUrl;
    private String rawCoverUrl;

    public Song(String track, String artist, String coverUrl, String rawCoverUrl) {
        this.track = track;
        this.artist = artist;
        this.coverUrl = coverUrl;
        this.rawCoverUrl = rawCoverUrl;
    }

    public String getTrack() {
        return track;
    }

    public String getArtist() {
        return artist;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getRawCoverUrl() {
        return rawCoverUrl;
    }
}
