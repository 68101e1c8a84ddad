package sg.vallavio.common.data;

import lombok.EqualsAndHashCode;

/**
 * The listener's selection: the station whose content the screens show, the station that plays
 * and whether a station or the play queue plays. Equal by value.
 */
@EqualsAndHashCode
public class SelectedItem {

    /**
     * The shown station and the playing one may differ: browsing another station need not change
     * what plays.
     */
    private final String selectedStationId;
    private final String playingStationId;
    private final PlaybackType playbackType;

    /**
     * All three fields count in equality, so a change to any one of them is a new selection.
     */
    public SelectedItem(String selectedStationId, String playingStationId, PlaybackType playbackType) {
        this.selectedStationId = selectedStationId;
        this.playingStationId = playingStationId;
        this.playbackType = playbackType;
    }

    public String getSelectedStationId() {
        return selectedStationId;
    }

    public String getPlayingStationId() {
        return playingStationId;
    }

    public PlaybackType getPlaybackType() {
        return playbackType;
    }
}
