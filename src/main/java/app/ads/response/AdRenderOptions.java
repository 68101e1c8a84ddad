package app.ads.response;

/**
 * Render option for ad formats that bear complex format details
 */
public class AdRenderOptions {
    public String placementName;
    public String format;
    public int duration;
    public int minWidth;
    public int maxWidth;
    public int minHeight;
    public int maxHeight;
    public boolean allowClose;
    public boolean allowSkip;
    public int offset;
    /**
     * Disabled unless explicitly set.
     */
    public boolean enabled = false;
}
