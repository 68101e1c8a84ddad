package sg.vallavio.config;

import lombok.EqualsAndHashCode;

import sg.vallavio.common.data.Song;

/**
 * One song a station played. Equal by value, so an unchanged history is not shown again.
 */
@EqualsAndHashCode
public class PlayoutHistoryItem {

    /**
     * Compared through Song's value equality, so a history with one song changed is not equal.
     */
    private Song song;

    public Song getSong() {
        return song;
    }
}
