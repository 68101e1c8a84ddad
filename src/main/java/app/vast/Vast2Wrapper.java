/*
 * Models a VAST 2 wrapper ad, built with the wrapper flag set. getCreativeId returns the tag URI
 * that points to the wrapped ad, preferring VASTAdTagURI over DAASTAdTagURI. The ad's first Error
 * URL is exposed as a tracker, and the MaxNonLinearDuration value is read into the inherited
 * sequence field. parseNonLinear rejects a NonLinearAds element that has both NonLinear and
 * TrackingEvents descendants; otherwise it uses either its NonLinear elements or the element
 * itself.
 */
package app.vast;

import app.ads.response2.Tracker;
import app.ads.url.XmlUtils;

import ads.vast.parse.TrackedAd;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Vast2Wrapper extends InlineAd {
    public Vast2Wrapper(Element root) {
        super(root, true);
    }

    @Override
    public ArrayList getCreatives() {
        // The list is built once and cached, holding the first non-empty Error text, if any.
        if (trackingUrls == null) {
            trackingUrls = new ArrayList<Tracker>();
            // Are there any error ad?
            String t = XmlUtils.getFirstNonEmptyText(AdXML, "Error");
            if (t != null && !t.equals("")) {
                trackingUrls.add(new Tracker(t, ""));
            }
        }
        return trackingUrls;
    }

    @Override
    public int getMaxNonLinearDuration() {
        // A lookup runs whenever sequence is not 0. Once a 0 is stored, later calls return 0
        // without searching.
        if (sequence != 0) {
            if ((AdXML.getElementsByTagName("Extensions")) != null
                    && AdXML.getElementsByTagName("Extensions").getLength() > 0) {
                Node extensions = AdXML.getElementsByTagName("Extensions").item(0);
                NodeList extension =
                        XmlUtils.getElementsByTag((Element) extensions, "Extension", true);
                if (extension != null) {
                    for (int i = 0; i < extension.getLength(); i++) {
                        Element adSpecificExtension = (Element) extension.item(i);
                        // Every AdServer extension overwrites sequence, so the last one wins.
                        // Example: values 30 then 45 leave 45.
                        if (adSpecificExtension.getAttribute("type").equalsIgnoreCase("AdServer")) {
                            final String contextText = XmlUtils.getFirstNonEmptyText(adSpecificExtension, "MaxNonLinearDuration");
                            // The stored value is whatever XmlUtils.parseIntOrZero returns for the
                            // text, which may be null if the tag is absent.
                            sequence = XmlUtils.parseIntOrZero(contextText);
                        } else {
                            // A message is logged for each Extension that is not AdServer-typed,
                            // even when another one matches.
                            Logger.log(
                                    LogLevel.ERRORS,
                                    "e",
                                    "No AdServer typed Extension tag was found!" );
                        }
                    }
                } else {
                    Logger.log(LogLevel.ERRORS, "e", "No Extension tags were found!");
                }
            } else {
                Logger.log(LogLevel.ERRORS, "e", "No Extenstions tag!");
                // -1 is non-zero, so the next call searches and logs again.
                sequence = -1;
            }
        }
        return sequence;
    }

    @Override
    public String getCreativeId() {
        // The first non-empty VASTAdTagURI is used, with DAASTAdTagURI as the fallback. If neither
        // is present the result is null, and WrapperAd stores it as its wrapper URL.
        String value = XmlUtils.getFirstNonEmptyText(AdXML,"VASTAdTagURI");
        if( value == null ) {
            value = XmlUtils.getFirstNonEmptyText(AdXML, "DAASTAdTagURI");
        }

        return value;
    }

    @Override
    public void parseNonLinear(Element root) {

        NodeList nonLinearNodes = root.getElementsByTagName("NonLinear");
        // Both lists search all descendants of the NonLinearAds element, not only its direct
        // children.
        NodeList trackingNodes = root.getElementsByTagName("TrackingEvents");

        // When both kinds are present, nothing is added to trackedAds.
        if (nonLinearNodes.getLength() > 0 && trackingNodes.getLength() > 0) {
            Logger.log(
                    LogLevel.ERRORS,
                    "e",
                    "Cannot have tracking events and nonLinear creative "
                            + "under the same NonLinearAds tag!");
        } else {
            if (nonLinearNodes != null && nonLinearNodes.getLength() > 0) {
                for (int i = 0; i < nonLinearNodes.getLength(); i++) {
                    Element nonLinearNode = (Element) nonLinearNodes.item(i);
                    Node n = null;
                    if (AdXML.getElementsByTagName("Extensions").getLength() > 0)
                        n = AdXML.getElementsByTagName("Extensions").item(0);
                    TrackedAd na = TrackedAd.create(nonLinearNode, "vast2nonLinear", adId, (Element) n);
                    trackedAds.add(na);
                }
            } else {
                // No NonLinear children: the NonLinearAds element itself is used
                Node n = null;
                if (AdXML.getElementsByTagName("Extensions").getLength() > 0)
                    n = AdXML.getElementsByTagName("Extensions").item(0);
                // This branch also runs when the element has TrackingEvents but no NonLinear, so
                // that element becomes the single tracked ad.
                TrackedAd na = TrackedAd.create(root, "vast2nonLinear", adId, (Element) n);
                trackedAds.add(na);
            }
        }
    }
}
