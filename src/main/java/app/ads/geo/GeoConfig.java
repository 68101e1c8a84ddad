/*
 * Holds the dynamic geo activation settings and builds them from XML. parse reads the first
 * element of the given list and takes the enabled flag, campaign URL and cooldown from the first
 * descendant with each expected tag. Any of these that is missing keeps its default: false, null
 * or 2000 ms.
 */
package app.ads.geo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GeoConfig {
    public boolean enabled = false;
    public String campaignUrl = null;
    public long cooldownMillis = 2000;

    public GeoConfig(boolean enabled, String campaignUrl, long cooldownMillis){
        this.enabled = enabled;
        this.campaignUrl = campaignUrl;
        this.cooldownMillis = cooldownMillis;
    }

    /**
     * Returns null when the list is empty or no non-empty campaign URL is found, so a config whose
     * enabled flag is false is still returned when a URL exists. A non-numeric cooldown throws
     * NumberFormatException to the caller.
     */
    static public GeoConfig parse(NodeList dynamicGeoActivation){
        boolean enabled = false;
        String campaignUrl = null;
        long cooldownMillis = 2000;
        Element config = (Element)dynamicGeoActivation.item(0);
        if(config != null){
            NodeList sdkDynamicGeoActivationEnabled = config.getElementsByTagName("sdk-dynamic-geo-activation-enabled");
            if(sdkDynamicGeoActivationEnabled != null && sdkDynamicGeoActivationEnabled.getLength() > 0){
                // parseBoolean yields true only for the text "true" in any letter case; anything
                // else, including surrounding whitespace, gives false.
                enabled = Boolean.parseBoolean(sdkDynamicGeoActivationEnabled.item(0).getTextContent());
            }
            NodeList sdkCampaignUrl = config.getElementsByTagName("sdk-campaign-url");
            if(sdkCampaignUrl != null && sdkCampaignUrl.getLength() > 0){
                campaignUrl = sdkCampaignUrl.item(0).getTextContent();
            }
            NodeList sdkCooldown = config.getElementsByTagName("sdk-dynamic-geo-activation-cooldown");
            if(sdkCooldown != null && sdkCooldown.getLength() > 0){
                cooldownMillis = Long.parseLong(sdkCooldown.item(0).getTextContent());
            }
            if(campaignUrl != null && !campaignUrl.isEmpty()) {
                return new GeoConfig(enabled, campaignUrl, cooldownMillis);
            }

        }
        return null;
    }

}
