/*
 * Plain data holder describing one ad, with its parsed event steps in renderOptions and an
 * optional link to a next response in nextAd.
 */
package app.ads.response;

import app.ads.event.AdEventList;
import app.ads.media.CompanionAd;
import app.ads.response2.Tracker;

import java.util.ArrayList;

public class AdSpec {

    public int duration;
    public AdEventList renderOptions;
    public String placement = "";
    public String type = "normal";
    /**
     * Defaults to -1, with type "normal" and empty placement and label; videos, companions and
     * overlays start null.
     */
    public int priority = -1;
    public String label = "";
    public ExtendedAdResponse nextAd;
    public ArrayList videos;
    public ArrayList companions;
    public ArrayList images = new ArrayList<>();
    public ArrayList extras = new ArrayList<>();
    public String headline;
    public String subtitle;
    public String ctaText;
    public String clickUrl;
    public ArrayList<CompanionAd> overlays;
    public ArrayList<Tracker> trackingUrls = new ArrayList<>();
    public ArrayList measurements = new ArrayList<>();
}
