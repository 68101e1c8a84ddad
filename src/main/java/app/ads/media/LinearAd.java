/*
 * Turns a linear creative element into media and click data. getAds builds MediaFile entries from
 * the MediaFiles children. getClicks, getCustomClicks and getClickUrls read URLs from VideoClicks
 * or, failing that, AudioInteractions. getSequence parses the Duration text into seconds. Each
 * getter parses on first use and stores the result in a field, so later calls return the same list
 * and edits to it persist; blank URLs are logged and skipped rather than stored.
 */
package app.ads.media;

import app.vast.InlineAd;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.ads.response2.Tracker;
import app.ads.util.LogHelper;
import ads.vast.parse.UnsupportedAdFetcher;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.ads.api.model.media.vast.MediaFile;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LinearAd extends UnsupportedAdFetcher {

    public ArrayList<MediaFile> mediaFiles;


    public LinearAd(Element element, String label, Element parentElement) {
        this.element = element;
        this.label = label;
        this.parentElement = parentElement;

        // The cast requires an Element parent; for a root element the parent is the Document and
        // the cast throws ClassCastException.
        Element parent = (Element)element.getParentNode();
        XmlUtils.getAttribute(parent, "sequence");

    }

    @Override
    public HashMap<String, Object> getTrackingEvents() {
        if (this.trackingEvents == null) {
            HashMap<String, Object> trackingEvents = InlineAd.parseTrackingEvents(element);
            this.trackingEvents = trackingEvents;
            mergeCustomTracking(trackingEvents);
            this.trackingEvents = trackingEvents;
        }
        return this.trackingEvents;
    }

    @Override
    public int getSequence() {
        // Zero marks "not parsed yet", so a Duration that parses to 0 is re-read and logged on
        // every call, while a negative result is cached after one log. If parseTimeToSeconds
        // returns 30, later calls return 30 without reparsing.
        if (sequence == 0) {
            sequence = AdUtils.parseTimeToSeconds(XmlUtils.getFirstNonEmptyText(this.element, "Duration"));
            if (sequence <= 0) {
                Logger.log(LogLevel.ERRORS, "b", "Invalid duration!");
            }
        }
        return sequence;
    }

    @Override
    public ArrayList<Tracker> getCustomClicks() {

        if (this.clickTrackers == null) {
            // AudioInteractions is consulted only when no VideoClicks element exists, so a
            // creative having both uses VideoClicks alone.
            Element videoClicks = XmlUtils.getFirstElementQuiet(element, "VideoClicks");
            if (videoClicks == null) {
                videoClicks = XmlUtils.getFirstElementQuiet(element, "AudioInteractions");
            }

            this.clickTrackers = new ArrayList();
            if (videoClicks != null) {
                NodeList customClicks = XmlUtils.getElementsByTagQuiet(videoClicks, "CustomClick");
                if (customClicks != null) {
                    for (int i = 0; i < customClicks.getLength(); i++) {

                        Element clickTracking = (Element)customClicks.item(i);
                        // CustomClick entries with blank text are logged and dropped; the rest
                        // become Trackers built from the URL text and the id attribute.
                        if (AdUtils.isNotEmpty(XmlUtils.getTextContent(clickTracking))) {
                            Tracker tracker =
                                    new Tracker(
                                            XmlUtils.getTextContent(clickTracking),
                                            clickTracking.getAttribute("id")
                                    );
                            this.clickTrackers.add(tracker);
                        } else {
                            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.i.b", "No url for customClick");
                        }
                    }
                }
            }
        }
        // Runs on every call, including calls that return the cached list.
        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.i.b", LogHelper.newBuilder("customClicks=").append(this.clickTrackers).toString());

        return this.clickTrackers;
    }

    @Override
    public ArrayList<Tracker> getClicks() {

        if (this.clicks == null) {
            // The list is assigned before parsing, so a creative with no click container still
            // caches an empty list and is not searched again.
            this.clicks = new ArrayList();
            Element videoClicks = XmlUtils.getFirstElementQuiet(element, "VideoClicks");
            if (videoClicks == null) {
                videoClicks = XmlUtils.getFirstElementQuiet(element, "AudioInteractions");
            }
            if (videoClicks != null) {
                NodeList clickTrackings = XmlUtils.getElementsByTagQuiet(videoClicks, "ClickTracking");

                if (clickTrackings != null) {
                    for (int i = 0; i < clickTrackings.getLength(); i++) {
                        Element clickTracking = (Element)clickTrackings.item(i);

                        if (AdUtils.isNotEmpty(XmlUtils.getTextContent(clickTracking))) {
                            Tracker tracker = new Tracker(XmlUtils.getTextContent(clickTracking), clickTracking.getAttribute("id"));
                            this.clicks.add(tracker);
                        } else {
                            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.i.b", "No url for clicktracking");
                        }
                    }
                }
            }
        }
        return this.clicks;
    }

    @Override
    public ArrayList<String> getClickUrls() {
        if (this.clickUrls == null) {
            Element videoClicks = XmlUtils.getFirstElementQuiet(element, "VideoClicks");
            if (videoClicks == null) {
                videoClicks = XmlUtils.getFirstElementQuiet(element, "AudioInteractions");
            }
            this.clickUrls = new ArrayList();
            if (videoClicks != null) {
                // At most one URL is collected: the first non-empty ClickThrough text, which is
                // added without stripping newlines, unlike media URLs.
                String clickThrough =
                        XmlUtils.getFirstNonEmptyText(videoClicks, "ClickThrough");
                if (clickThrough != null && !clickThrough.isEmpty()) {
                    this.clickUrls.add(clickThrough);
                } else {
                    // A container without a ClickThrough logs an error, but a creative with no
                    // container at all yields an empty list silently.
                    Logger.log(LogLevel.ERRORS, "b", "No url for clickThrough!");
                }
            }
        }

        return this.clickUrls;
    }

    @Override
    public ArrayList<MediaFile> getAds() {
        // The field serves as the cache and is set before parsing, so a missing MediaFiles element
        // caches an empty list.
        if (this.mediaFiles == null) {
            this.mediaFiles = new ArrayList<>();
            Element mediaFiles = XmlUtils.getFirstElementQuiet(element, "MediaFiles");
            if (mediaFiles != null) {
                // getElementsByTagName searches all descendants, so MediaFile tags at any depth
                // under the MediaFiles element are included.
                NodeList mediaFileItems = mediaFiles.getElementsByTagName("MediaFile");
                if (mediaFileItems.getLength() > 0) {
                    /*parsing each MediaFile element */
                    for (int i = 0; i < mediaFileItems.getLength(); i++) {
                        // The node-type check comes before the cast to Element and the attribute
                        // reads.
                        if (mediaFileItems.item(i).getNodeType() == Node.ELEMENT_NODE) {

                            Element mediaElement = (Element)mediaFileItems.item(i);
                            /*create a local instance */
                            MediaFile mediaFile = new MediaFile();
                            // Newlines in the text node would otherwise become part of the URL; if
                            // the stripped result is empty, the whole entry is skipped.
                            String urlBefore = XmlUtils.getTextContent(mediaElement);
                            /*media file url without line breaks */
                            mediaFile.url = AdUtils.stripNewlines(urlBefore);
                            Logger.log(LogLevel.INFORMATIONAL, "b", mediaFile.url);
                            /*checks if URL is empty */
                            if (mediaFile.url != null && AdUtils.isNotEmpty(mediaFile.url)) {
                                /*setting type */
                                mediaFile.type = XmlUtils.getAttributeOrLog(mediaElement, "type", true);

                                /*setting media width and height */
                                mediaFile.width = XmlUtils.parseIntOrZero(XmlUtils.getAttributeOrLog(mediaElement, "width", true));

                                mediaFile.height = XmlUtils.parseIntOrZero(XmlUtils.getAttributeOrLog(mediaElement, "height", true));

                                mediaFile.delivery = XmlUtils.getAttributeOrLog(mediaElement, "delivery", true);

                                /*bitrate is optional */
                                mediaFile.bitrate = XmlUtils.parseIntOrZero(XmlUtils.getAttributeOrLog(mediaElement, "bitrate", false));

                                mediaFile.apiFramework = XmlUtils.getAttribute(mediaElement, "apiFramework");

                                // Only the exact string "false" turns these flags off; a missing
                                // attribute, "FALSE" or "0" all give true.
                                mediaFile.maintainAspectRatio = !"false".equals(XmlUtils.getAttribute(mediaElement, "maintainAspectRatio"));

                                mediaFile.scalable = !"false".equals(XmlUtils.getAttribute(mediaElement, "scalable"));

                                mediaFile.id = XmlUtils.getAttribute(mediaElement, "id");

                                // Only entries with a non-empty URL are added, and they keep the
                                // document order of their MediaFile tags.
                                this.mediaFiles.add(mediaFile);
                            } else {
                                Logger.log(LogLevel.ERRORS, "b", "Mediafile's URL is empty");
                            }
                        }
                    }
                }
            }
        }

        return this.mediaFiles;
    }
}
