package app.ads.response2;

/**
 * Click data used to fill click macros in tracking URLs.
 */
public class ClickInfo {

    public int getClickX() {
        return clickX;
    }

    /**
     * click x coordinates
     */
    public int clickX;
    /**
     * click y coordinates
     */
    public int clickY;
    /**
     * click time
     */
    public long deltaTime;
}
