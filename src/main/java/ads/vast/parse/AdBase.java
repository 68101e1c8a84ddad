/*
 * Holds the fields parsed from one ad element and turns them into response objects. The
 * constructor keeps the element and takes adId from its id attribute. getAdSystem and
 * getExtensions query that element each time they are called. getMediaFiles and buildResponse copy
 * click, tracking and sequence data from trackedAds and the first entry of creatives into response
 * objects, which CompositeAd merges into its child specs. Several accessors here only log and
 * return -1, null or an empty value, or throw, so a subclass has to supply the real data.
 */
package ads.vast.parse;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.ads.AdSlot;
import app.ads.event.AdEventList;
import app.ads.media.CompanionAd;
import app.ads.response.AdFailureResponse;
import app.ads.response.ExtendedAdResponse;
import app.ads.response2.Tracker;
import app.ads.timing.Timing;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.vast.Vast2InlineAd;

/**
 * The base class of the hierarchical parse structure.
 */
public class AdBase {
    public ArrayList<Tracker> extensionAds;
    public String adId;
    public String creativeType;
    public ArrayList<Tracker> trackingUrls;
    public ArrayList<CompanionAd> companions;
    /**
     * buildResponse reads only the first entry and casts it to UnsupportedAdFetcher.
     */
    public ArrayList<TrackedAd> creatives = new ArrayList<TrackedAd>();
    /**
     * getMediaFiles turns each entry into one AdFailureResponse and casts every entry to
     * UnsupportedResponseFetcher.
     */
    public ArrayList<TrackedAd> trackedAds = new ArrayList<TrackedAd>();
    public AdEventList videoClicks;
    /**
     * Set once by the constructor and read on every getAdSystem or getExtensions call.
     */
    public Element AdXML;
    public int sequence;

    /**
     * Creates an ad from its XML element.
     *
     * @param adXml the ad element
     */
    public AdBase(Element adXml) {

        // Created before the null check, so companions is non-null even when no element is given.
        companions = new ArrayList<CompanionAd>();
        this.AdXML = adXml;
        if (adXml != null) {
            String id = adXml.getAttribute("id");
            // DOM getAttribute returns "" for a missing attribute, so an ad with no id or an empty
            // id gets "-"; adId is therefore non-null whenever adXml is non-null.
            if (id != null && !id.equals("")) {
                adId = id;
            } else
                adId = "-";
        } else {
            // Construction still completes, leaving both AdXML and adId null.
            Logger.log(LogLevel.ERRORS, "a", "adXml is null");
        }
    }

    /**
     * Returns null after logging when XmlUtils finds no non-empty AdSystem text; otherwise returns
     * the text below.
     */
    public String getAdSystem() {
        String firstNonEmptyText = XmlUtils.getFirstNonEmptyText(AdXML, "AdSystem");
        if (firstNonEmptyText == null || !AdUtils.isNotEmpty(firstNonEmptyText)) {
            Logger.log(LogLevel.ERRORS, "a", "There is no AdSystem!");
            return null;
        }
        // The value returned is the full text content of the first AdSystem element in document
        // order.
        return AdXML.getElementsByTagName("AdSystem").item(0).getTextContent();
    }

    /**
     * Get the ad title.
     *
     * @return title
     */
    public String getTitle() {
        // Logs and returns an empty string rather than null.
        Logger.log(LogLevel.ERRORS, "a", "286 Override!");
        return "";
    }

    // implemented by subclasses
    public ArrayList<Tracker> getCreatives() {
        // throw null raises a NullPointerException, and CompositeAd.getCreatives calls this and
        // getNonLinearCreatives on its ad, so that ad must override both.
        throw null;
    }

    // implemented by subclasses
    public ArrayList<Tracker> getNonLinearCreatives() {
        throw null;
    }

    /**
     * Logs and returns -1.
     */
    public int getDuration() {
        Logger.log(LogLevel.ERRORS, "a", "286 Override!");
        return -1;
    }

    /**
     * Returns null when trackedAds is empty; otherwise returns one AdFailureResponse per tracked
     * ad, in list order.
     */
    public ArrayList<AdFailureResponse> getMediaFiles(AdSlot adSlot) {
        if (trackedAds.size() > 0) {

            ArrayList<TrackedAd> videos;
            if (trackedAds.size() != 0) {
                videos = trackedAds;
            } else {
                int index = 0;
                if (this instanceof Vast2InlineAd) {
                    int bestFit = 100000;
                    for (int i = 0; i < trackedAds.size(); i++) {
                        int fit = ((UnsupportedResponseFetcher) trackedAds.get(i)).getResponse().offset - Math.round(Timing.unit / 5);
                        if (fit < bestFit && fit > 0) {
                            bestFit = fit;
                            index = i;
                        }
                    }
                }
                videos = new ArrayList<TrackedAd>();
                videos.add(trackedAds.get(index));
            }
            ArrayList<AdFailureResponse> results = new ArrayList<AdFailureResponse>();
            for (int i = 0; i < videos.size(); i++) {
                // Each response takes keys from the click URLs, videoTracks from clicks,
                // imageTracks from custom clicks, priority from the sequence and extras from the
                // tracking events.
                AdFailureResponse info = new AdFailureResponse();
                String label = ((UnsupportedResponseFetcher) videos.get(i)).label;
                XmlUtils.getFirstNonEmptyText(((UnsupportedResponseFetcher) videos.get(i)).element, "AdParameters");
                info.keys = ((UnsupportedResponseFetcher) videos.get(i)).getClickUrls();
                info.videoTracks = ((UnsupportedResponseFetcher) videos.get(i)).getClicks();
                info.imageTracks = ((UnsupportedResponseFetcher) videos.get(i)).getCustomClicks();
                info.priority = ((UnsupportedResponseFetcher) videos.get(i)).getSequence();
                ((UnsupportedResponseFetcher) videos.get(i)).getSessionId();
                info.extras = ((UnsupportedResponseFetcher) videos.get(i)).getTrackingEvents();
                ((UnsupportedResponseFetcher) videos.get(i)).getVisitorCookie();
                ((UnsupportedResponseFetcher) videos.get(i)).getZone();
                ((UnsupportedResponseFetcher) videos.get(i)).getResponse();
                // The title goes into errorMessage. CompositeAd reads a null errorMessage as
                // "merge these tracking events into the child's videos"; any other value makes it
                // append this entry as a video.
                info.errorMessage = ((UnsupportedResponseFetcher) videos.get(i)).getTitle();
                ((UnsupportedResponseFetcher) videos.get(i)).getMessage();
                ((UnsupportedResponseFetcher) videos.get(i)).getMessage();
                if (((UnsupportedResponseFetcher) videos.get(i)).getTitle() != null) {
                    ((UnsupportedResponseFetcher) videos.get(i)).getResponse();
                }

                results.add(info);
            }

            return results;
        } else return null;
    }

    // implemented by subclasses
    public AdEventList getVideoClickData() {
        throw null;
    }


    /**
     * Returns the Extension elements under the first Extensions element, or null when there is
     * none; this calls AdXML directly, so it needs a non-null element.
     */
    public NodeList getExtensions() {
        if (AdXML.getElementsByTagName("Extensions") != null && AdXML.getElementsByTagName("Extensions").getLength() > 0) {
            return XmlUtils.getElementsByTag((Element) AdXML.getElementsByTagName("Extensions").item(0), "Extension", true);
        }
        return null;
    }

    /**
     * Returns null when there are no creatives; otherwise builds the response from the first
     * creative alone.
     */
    public ExtendedAdResponse buildResponse(AdSlot adSlot) {

        if (creatives.size() > 0) {

            ExtendedAdResponse info = new ExtendedAdResponse();

            // Assumes the first creative is an UnsupportedAdFetcher; another type throws
            // ClassCastException.
            UnsupportedAdFetcher creative = (UnsupportedAdFetcher) creatives.get(0);

            // Companions are copied only when the creative has at least one ad; otherwise the
            // response keeps its default.
            if (creative.getAds() != null && creative.getAds().size() > 0) {
                info.companions = creative.getAds();
            }

            XmlUtils.getFirstNonEmptyText(creative.element, "AdParameters");
            info.keys = creative.getClickUrls();
            info.videoTracks = creative.getClicks();
            info.imageTracks = creative.getCustomClicks();
            info.priority = creative.getSequence();
            // No session id, visitor cookie or zone is read from the creative; these three lines
            // only log.
            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.e.e", "Non obleno creative was asked for sessionId");
            info.extras = creative.getTrackingEvents();
            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.e.e", "Non obleno creative vas asked for visitor cookie!");
            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.e.e", "Non obleno creative was asked for zone");

            return info;
        } else {
            return null;
        }


    }

    /**
     * Logs and returns null.
     */
    public String getCreativeId() {
        Logger.log(LogLevel.ERRORS, "a", "279 Override!");
        return null;
    }

    /**
     * Returns a fresh empty list, so CompositeAd's merge of external impressions gets a list
     * rather than null.
     */
    public ArrayList<Tracker> getExternalImpressions() {
        Logger.log(LogLevel.ERRORS, "a", "External tag impression requested from an ad (VAST) which is not implementing it");
        return new ArrayList<Tracker>();
    }

    /**
     * CompositeAd uses this -1 as the merged duration when the child spec has no positive
     * duration.
     */
    public int getMaxNonLinearDuration() {
        Logger.log(LogLevel.ERRORS, "a", "252 Override! maxNonLinearDuration was requested from an ad which is not implementing it");
        return -1;
    }

}
