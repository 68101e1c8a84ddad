/*
 * Models a VAST 2 inline (non-wrapper) ad. It reads its title from the AdContext value and its
 * duration from the Position value, both found through findExtensionValue in AdServer-typed
 * Extension elements. It also exposes the first Error URL as a tracker and turns NonLinear
 * elements into tracked ads. Each looked-up value is cached in a field that starts as unresolved,
 * so repeat calls skip the DOM search once a value is stored.
 */
package app.vast;

import ads.vast.parse.TrackedAd;
import app.ads.response2.Tracker;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Vast2InlineAd extends InlineAd {

    /**
     * -1 means not yet resolved. It stays -1 when Position is absent, so each later call searches
     * and logs again.
     */
    public int position = -1;

    public Vast2InlineAd(Element root) {
        super(root, false);
    }

    @Override
    public String getTitle() {
        // null means not looked up yet. A missing AdContext is cached as an empty string, so the
        // search runs only once.
        if (creativeType == null) {
            creativeType = findExtensionValue("AdContext");
            if (creativeType == null) {
                creativeType = "";
            }
        }
        return creativeType;
    }

    @Override
    public ArrayList<Tracker> getCreatives() {
        if (trackingUrls == null) {
            trackingUrls = new ArrayList<Tracker>();
            // Are there any error ad?
            String t = XmlUtils.getFirstNonEmptyText(AdXML, "Error");
            // Only the first non-empty Error text becomes a tracker, and the list is cached even
            // when it is empty.
            if (t != null && !t.equals("")) {
                trackingUrls.add(new Tracker(t, ""));
            }
        }
        return trackingUrls;
    }

    @Override
    public int getDuration() {
        if (position == -1) {
            String value = this.findExtensionValue("Position");
            if (value != null) {
                // The text is converted by AdUtils.parseTimeToSeconds and stored so that later
                // calls return it directly.
                position = AdUtils.parseTimeToSeconds(value);
            }
        }
        return position;
    }

    @Override
    public void parseNonLinear(Element root) {
        // getElementsByTagName searches all descendants, so NonLinear elements nested at any depth
        // are included.
        NodeList nonLinearNodes = root.getElementsByTagName("NonLinear");
        if (nonLinearNodes.getLength() > 0) {
            for (int i = 0; i < nonLinearNodes.getLength(); i++) {
                Element nonLinearNode = (Element) nonLinearNodes.item(i);
                Node n = null;
                if (AdXML.getElementsByTagName("Extensions").getLength() > 0)
                    n = AdXML.getElementsByTagName("Extensions").item(0);
                // Each NonLinear becomes a "vast2nonLinear" tracked ad that carries the ad's first
                // Extensions element, or null.
                TrackedAd na = TrackedAd.create(nonLinearNode, "vast2nonLinear", adId, (Element) n);
                trackedAds.add(na);
            }
        } else {
            // With no NonLinear elements nothing is added, and the problem is only logged.
            Logger.log(
                    LogLevel.ERRORS,
                    "d",
                    "NonLinear ad has to present for Inline Vast2"
                            + " NonLinearAds tag");
        }
    }

    /**
     * Returns the text of the given key in the first AdServer-typed extension that has it,
     * or null if there is none.
     */
    public final String findExtensionValue(String key) {
        // Searches Extension elements in order; a nested OblenoExtension replaces its parent for
        // both the type check and key lookup.
        if (AdXML.getElementsByTagName("Extensions") != null && AdXML.getElementsByTagName("Extensions").getLength() > 0) {
            Element extensions =
                    (Element) AdXML.getElementsByTagName("Extensions").item(0);
            // A null list means no Extension elements, and the lookup returns null.
            NodeList extension = XmlUtils.getElementsByTag(extensions, "Extension", true);
            if (extension == null) {
                Logger.log( LogLevel.ERRORS, "d", "No extensions were found!");
                return null;
            } else {
                // Extensions are tried in document order, and the first non-null value wins. If
                // the first AdServer extension lacks the key and the second has it, the second
                // one's text is returned.
                for (int i = 0; i < extension.getLength(); i++) {
                    Element adSpecificExtension = (Element) extension.item(i);
                    // This searches all descendants, and only the first OblenoExtension found is
                    // used.
                    NodeList oblenoExtensions = adSpecificExtension.getElementsByTagName("OblenoExtension");
                    if (oblenoExtensions != null && oblenoExtensions.getLength() != 0) {
                        try
                        {
                            adSpecificExtension = (Element) oblenoExtensions.item(0);
                        }
                        catch (Exception e)
                        {
                            // If the replacement fails, the outer Extension stays in use.
                            Logger.log(LogLevel.ERRORS, "d", "Error getting OblenoExtension element");
                        }
                    }

                    // The type check ignores case. An Extension without a type attribute gives an
                    // empty string and is skipped.
                    if (adSpecificExtension.getAttribute("type").equalsIgnoreCase("AdServer")) {
                        String contextValue =
                                XmlUtils.getFirstNonEmptyText( adSpecificExtension, key );
                        if (contextValue != null) {
                            return contextValue;
                        }
                    }
                }
                // This is reached when no AdServer extension has a non-empty value for the key.
                Logger.log(
                        LogLevel.ERRORS,
                        "d",
                        "No Adserver tag or attribute was found for the context");
                return null;
            }
        } else {
            Logger.log(LogLevel.ERRORS, "d", "No Extensions tag!");
            return null;
        }
    }
}
