package app.ads.timing;

/**
 * Timing unit of non-linear creatives, in ms.
 */
public class Timing {
    /**
     * Mutable static shared by every caller; 1000 means one second per unit.
     */
    public static int unit = 1000;
}
