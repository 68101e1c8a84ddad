/*
 * Wraps one DOM element as a click-tracking ad: tracking events and ClickTracking URLs are parsed
 * from the element on first request and cached in inherited fields, so each list or map is built
 * once and the same instance is returned afterwards. The click-through and custom-click lists are
 * never filled here and stay empty unless other code sets those fields.
 */
package app.ads.media;

import app.vast.InlineAd;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.ads.response2.Tracker;
import ads.vast.parse.UnsupportedAdFetcher;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClickTrackingAd extends UnsupportedAdFetcher {
    public ClickTrackingAd(Element element, String label, Element parentElement) {
        this.element = element;
        this.parentElement = parentElement;
        this.label = label;
    }

    @Override
    public ArrayList<String> getClickUrls() {
        if (this.clickUrls == null) {
            this.clickUrls = new ArrayList<>();
        }

        return this.clickUrls;
    }

    @Override
    public ArrayList<Tracker> getClicks() {

        if (this.clicks == null) {
            this.clicks = new ArrayList();
            // With no VideoClicks element the cached list stays empty and nothing is logged.
            Element videoClicks = XmlUtils.getFirstElementQuiet(this.element, "VideoClicks");
            if (videoClicks != null) {
                NodeList clickTrackings = XmlUtils.getElementsByTagQuiet(videoClicks, "ClickTracking");

                if (clickTrackings != null) {
                    for (int i = 0; i < clickTrackings.getLength(); i++) {
                        Element clickTracking = (Element)clickTrackings.item(i);

                        // Entries with blank text are logged and skipped, so two ClickTracking
                        // nodes where one is blank yield a list of one Tracker built from the URL
                        // text and the id attribute.
                        if (AdUtils.isNotEmpty(XmlUtils.getTextContent(clickTracking))) {
                            Tracker tracker =
                                    new Tracker(
                                            XmlUtils.getTextContent(clickTracking),
                                            clickTracking.getAttribute("id")
                                    );
                            this.clicks.add(tracker);
                        } else {
                            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.i.d", "No url for clicktracking");
                        }
                    }
                }
            }
        }
        // The field itself is returned, so callers that modify the list change the cached state.
        return this.clicks;
    }

    @Override
    public ArrayList<Tracker> getCustomClicks() {
        if (this.clickTrackers == null) {
            this.clickTrackers = new ArrayList();
        }
        return this.clickTrackers;
    }

    @Override
    public HashMap<String, Object> getTrackingEvents() {
        if (this.trackingEvents == null) {
            // The field is set before mergeCustomTracking runs, so anything reading
            // this.trackingEvents during the merge sees the parsed map instead of null.
            HashMap<String, Object> trackingEvents = InlineAd.parseTrackingEvents(element);
            this.trackingEvents = trackingEvents;
            mergeCustomTracking(trackingEvents);
            this.trackingEvents = trackingEvents;
        }
        return this.trackingEvents;
    }
}
