package app.interactive;

import java.net.URL;
import java.util.List;

/**
 * What an interactive ad break offers the player: its media files, the one playing, when it may be
 * skipped and where to reconnect after a skip.
 */
public class AdBreakInfo {
    public long skipOffsetMillis;
    public boolean displaySkipButton;
    public List<URL> urls;
    /**
     * Index into urls of the file that is playing. It starts at 0.
     */
    public int currentIndex;
    public URL reconnectUrl;

    public AdBreakInfo(long skipOffsetMillis, boolean displaySkipButton, List<URL> urls) {
        this.skipOffsetMillis = skipOffsetMillis;
        this.displaySkipButton = displaySkipButton;
        this.urls = urls;
    }
}
