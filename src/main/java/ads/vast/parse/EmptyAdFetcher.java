/*
 * Supplies a placeholder creative: getCreatives ignores the slot and returns a one-element list
 * whose spec is typed "empty", with empty lists, a blank placement and one blank extra, and no
 * next ad or videos.
 */
package ads.vast.parse;

import app.ads.AdSlot;
import app.ads.response.AdSpec;

import java.util.ArrayList;

public class EmptyAdFetcher extends AdFactory
{
    @Override
    public ArrayList<AdSpec> getCreatives(AdSlot adSlot) {
        AdSpec spec = new AdSpec();
        spec.type = "empty";
        spec.trackingUrls = new ArrayList<>();
        spec.placement = "";
        spec.companions = new ArrayList<>();
        spec.images = new ArrayList<>();
        spec.extras.add("");
        spec.nextAd = null;
        spec.videos = null;
        ArrayList<AdSpec> specs = new ArrayList<>();
        specs.add(spec);
        return specs;
    }
}
