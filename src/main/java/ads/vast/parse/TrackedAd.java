/*
 * Base type for one creative element, holding its parent ad element, a label and its tracking
 * data. The static factories choose a concrete subclass by matching a type string without regard
 * to case. The accessors for click URLs, clicks, tracking events, sequence, session id, visitor
 * cookie and zone only log here and return null or -1. getCustomTrackingEvents collects the URLs
 * in the CustomTracking extensions of parentElement into an event-to-URL map, and
 * mergeCustomTracking adds those URLs as Tracker objects to a map the caller passes in.
 */
package ads.vast.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.ads.media.ClickTrackingAd;
import app.ads.media.CompanionAd;
import app.ads.media.LinearAd;
import app.ads.media.NonLinearAd;
import app.ads.response2.Tracker;
import app.ads.url.XmlUtils;
import app.ads.util.LogHelper;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

/**
 * Ad that is being tracked.
 */
public class TrackedAd {
    /**
     * The creative's own element; AdBase searches it for AdParameters.
     */
    public Element element;
    public HashMap<String, Object> trackingEvents;
    public ArrayList <String> clickUrls;
    public ArrayList <Tracker> clickTrackers;
    public ArrayList <Tracker> clicks;
    /**
     * getCustomTrackingEvents reads the CustomTracking extensions from this element, not from
     * element.
     */
    public Element parentElement;
    public CompanionAd.ResourceType adData;
    public int sequence;
    public String label;

    /**
     * Creates a tracked ad of the given type.
     *
     * @param element       the element.
     * @param type       ad type.
     * @param label         the ad id.
     * @param parentElement the parent element.
     * @return a tracked ad.
     */
    public static TrackedAd create(Element element, String type, String label, Element parentElement) {
        // Always passes false for clickThrough, so "vast1linear" gives a LinearAd here and never a
        // ClickTrackingAd.
        return createLinear(element, type, label, parentElement, false);
    }

    /**
     * Creates a new tracked ad of the given type.
     *
     * @param element       the element.
     * @param type        the ad type
     * @param label         the ad id
     * @param parentElement the parent element
     * @param clickThrough boolean value
     * @return a tracked ad
     */
    public static TrackedAd createLinear(Element element, String type, String label, Element parentElement, boolean clickThrough) {
        // type must be non-null. The match ignores case, so "VAST2Companion" yields a CompanionAd,
        // and any unmatched type returns null.
        if (type.equalsIgnoreCase("vast1linear")) {
            if (clickThrough)
                return new ClickTrackingAd(element, label, parentElement);
            else
                return new LinearAd(element, label, parentElement);
        } else if (type.equalsIgnoreCase("vast2nonLinear")) {
            return new NonLinearAd(element, label, parentElement);
        } else if (type.equalsIgnoreCase("vast2companion")) {
            return new CompanionAd(element, label, parentElement);
        }

        return null;
    }

    /**
     * Logs and returns null.
     */
    public ArrayList <String> getClickUrls(){
        Logger.log(LogLevel.ERRORS, "e", "82 Override");
        return null;
    }

    /**
     * Merges the custom tracking events into the given tracking events.
     */
    public HashMap<String, Object> mergeCustomTracking(HashMap<String, Object> trackingEvents)  {
        // Changes and returns the map passed in, which must be non-null; when there are no custom
        // events it comes back unchanged.
        HashMap<String, Object> customTrackingEvents = getCustomTrackingEvents();
        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.e", "trackingEvents=" + trackingEvents);
        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.e", "customTrackingEvents=" + customTrackingEvents);

        if (customTrackingEvents != null) {
            String tag;
            Set<Map.Entry<String, Object>> entries =
                    customTrackingEvents.entrySet();
            Iterator<Map.Entry<String, Object>> it = entries.iterator();
            Map.Entry<String, Object> nextElem;
            while (it.hasNext()) {
                nextElem = it.next();
                tag = nextElem.getKey();
                // An event missing from the map gets an empty list first, so custom URLs are
                // always appended to an existing list.
                if (trackingEvents.get(tag) == null)
                    trackingEvents.put(tag, new ArrayList<Tracker>());
                ArrayList<Tracker> trackingEventArray = (ArrayList<Tracker>) trackingEvents
                        .get(tag);
                ArrayList<String> customTrackingEventArray = (ArrayList<String>) nextElem
                        .getValue();
                // For example, custom {start:[u1,u2]} merged into an empty map gives
                // {start:[Tracker(u1), Tracker(u2)]}, with the original order kept.
                for (int i = 0; i < customTrackingEventArray.size(); i++) {
                    String url = customTrackingEventArray.get(i);
                    trackingEventArray.add(new Tracker(url, null));
                }


            }

        }
        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.e", LogHelper.newBuilder("trackingEvents size=").append(trackingEvents.size()).
                append(" trackingEvents=").append(trackingEvents).toString());
        return trackingEvents;
    }

    /**
     * Logs and returns null, like getCustomClicks below.
     */
    public ArrayList<Tracker> getClicks(){
        Logger.log(LogLevel.ERRORS, "e", "88 Override");
        return null;
    }

    public ArrayList<Tracker> getCustomClicks(){
        Logger.log(LogLevel.ERRORS, "e", "Custom clicks Override");
        return null;
    }

    public HashMap<String, Object> getCustomTrackingEvents() {
        ArrayList<Element> trackings = new ArrayList<Element>();
        trackings.addAll(XmlUtils.getExtensions(parentElement,"CustomTracking"));
        HashMap<String, Object> trackingEvents = null;
        // The map exists only when at least one CustomTracking extension was found, so null means
        // there is none. Extensions with no Tracking elements give an empty map.
        if (trackings.size() > 0) {
            trackingEvents = new HashMap<String, Object>();
        }
        for (Element tracking : trackings) {
            if (tracking != null) {
                NodeList nl = tracking.getElementsByTagName("TrackingEvents");
                if (nl.getLength() > 0) {
                    for (int j = 0; j < nl.getLength(); j++) {
                        Element trackingEventsElement = (Element) nl.item(j);
                        NodeList events = trackingEventsElement.getElementsByTagName("Tracking");
                        for (int i = 0; i < events.getLength(); i++) {
                            // URLs are grouped by the event attribute, and repeated events are
                            // appended in document order; under DOM a missing attribute groups
                            // under "".
                            if (trackingEvents.get(((Element) events.item(i)).getAttribute("event")) == null) {
                                trackingEvents.put(((Element) events.item(i)).getAttribute("event"), new ArrayList<String>());
                            }
                            ((ArrayList<String>) trackingEvents.get(((Element) events.item(i)).getAttribute("event"))).add(XmlUtils.getTextContent((Element) events.item(i)));
                            Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.e", LogHelper.newBuilder("~custom event: ").append(((Element) events.item(i)).getAttribute("event")).
                                    append("->").append(XmlUtils.getTextContent((Element) events.item(i))).toString());

                        }
                    }
                }
            }
        }

        if (trackingEvents != null) {
            return trackingEvents;
        } else {
            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.e.e", "No Custom events for Custom Trackings");
            return null;
        }
    }

    /**
     * Logs and returns -1; buildResponse and getMediaFiles copy this value into priority.
     */
    public int getSequence() {
        Logger.log(LogLevel.ERRORS, "e","Non obleno non linear is checking for this");
        return -1;
    }

    public String getSessionId() {
        Logger.log(LogLevel.ERRORS, "e", "Non obleno creative was asked for sessionId");
        return null;
    }

    /**
     * Logs and returns null; AdBase copies this value into the extras of its responses.
     */
    public HashMap<String, Object> getTrackingEvents() {
        Logger.log(LogLevel.ERRORS, "e", "Tracking events Override");
        return null;
    }


    /**
     * Logs and returns null, as getZone below does.
     */
    public String getVisitorCookie() {
        Logger.log(LogLevel.ERRORS, "e", "Non obleno creative vas asked for visitor cookie!");
        return null;
    }

    public String getZone() {
        Logger.log(LogLevel.ERRORS, "e", "Non obleno creative was asked for zone");
        return null;
    }

}
