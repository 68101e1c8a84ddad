/*
 * Groups child ad factories, loads wrapped content, and merges the children's creatives with an
 * optional outer ad. load either fetches wrapperUrl through adRequest or, when there is no
 * request, starts the loads of child composites and then checks whether it is complete.
 * onAdRequestCompleted adds the loaded ad as a child, sets complete and notifies listener, and
 * each child composite that reports makes its parent check again. getCreatives builds the merged
 * AdSpec list once and caches it; when ad is set, each child spec is combined with that ad's
 * trackers, impressions, ad system, extensions, creatives, response and media files.
 */
package ads.vast.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.ads.AdSlot;
import app.ads.response.AdFailureResponse;
import app.ads.response.AdResponse;
import app.ads.response.AdSpec;
import app.ads.response2.Tracker;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.audio.ads.Sides.Side;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.ads.core.net.AdLoader;

/**
 * CompositeAd is a
 * composition part of the Composite Design pattern
 */

public class CompositeAd extends AdFactory implements AdListener {
    /**
     * The ad whose data is merged into the ad specs of the children.
     */
    public AdBase ad;
    /**
     * Null until the first getCreatives call; later calls return this cached list even if children
     * or ad have changed since.
     */
    public ArrayList mergedAds;
    /**
     * URL of the wrapper
     */
    public String wrapperUrl;
    /**
     * Listener of ad request completion.
     */
    public AdListener listener;
    /**
     * Request that loads the wrapper URL.
     */
    public AdLoader adRequest;
    /**
     * Children nodes of the composite ad.
     */
    public ArrayList<AdFactory> children;

    /**
     * Class constructor.
     */
    public CompositeAd() {
        // Children start empty and are filled through addChild, which skips nulls.
        this.children = new ArrayList<AdFactory>();
        type = "composite";
    }

    @Override
    public void onAdError(String msg) {
        // Errors are forwarded only when a listener is set; otherwise they are dropped.
        if (listener != null) {
            listener.onAdError(msg);
        }
    }

    /**
     * Gets a list of ads from the children.
     */
    @Override
    public ArrayList<AdSpec> getCreatives(AdSlot adSlot) {


        // The merge runs once; the cached list is returned on every later call.
        if (mergedAds == null) {
            mergedAds = new ArrayList<AdSpec>();
            Iterator<AdFactory> iter = children.iterator();
            while (iter.hasNext()) {
                ArrayList<AdSpec> list = iter.next().getCreatives(adSlot);
                for (Object object : list) {
                    // Without an outer ad, each child spec is added as it is.
                    if (ad != null) {
                        AdSpec childSpec = (AdSpec) object;
                        // create a new AdSpec
                        // get the required information from the base ad and the other nested ads and merge them in this new AdSpec
                        AdSpec md = new AdSpec();
                        // Each list field combines the outer ad's values with the child's through
                        // AdUtils.mergeLists; for extras the argument order is swapped, with the
                        // child's list passed first.
                        md.trackingUrls = AdUtils.mergeLists(ad.getNonLinearCreatives(), childSpec.trackingUrls);

                        md.companions = AdUtils.mergeLists(ad.getExternalImpressions(), childSpec.companions);

                        ArrayList<String> temp = new ArrayList<String>();
                        // When the outer ad has no AdSystem, getAdSystem returns null and temp
                        // holds a single null entry.
                        temp.add(ad.getAdSystem());
                        md.extras = AdUtils.mergeLists(childSpec.extras, temp);
                        // The text of the outer ad's Extension elements is appended to the child's
                        // click URL.
                        if (ad.getExtensions() != null)
                            md.clickUrl = childSpec.clickUrl + XmlUtils.getTextContent(ad.getExtensions());
                        else md.clickUrl = childSpec.clickUrl;

                        if (ad.getCreatives() != null) {
                            for (int i = 0; i < ad.getCreatives().size(); i++) {
                                // Each outer creative's retryCount goes up by the first child
                                // image's retryCount, or by 1 when the child type is "empty" or it
                                // has no images; for example, an outer creative at 0 and a child
                                // image at 2 give 2.
                                if (!childSpec.type.equalsIgnoreCase("empty") && childSpec.images.size() > 0)
                                    ad.getCreatives().get(i).retryCount += ((Tracker) childSpec.images.get(0)).retryCount;
                                else ad.getCreatives().get(i).retryCount += 1;
                            }
                            // This changes the child spec's own images list, and md.images points
                            // to that same list.
                            childSpec.images.addAll(ad.getCreatives());
                            md.images = childSpec.images;
                        } else md.images = childSpec.images;

                        // The outer ad's response is appended in place to the child's nextAd
                        // lists, and the tracking events are merged with the outer ad's map as
                        // host.
                        AdResponse info = ad.buildResponse(adSlot);
                        if (childSpec.nextAd != null && info != null) {
                            childSpec.nextAd.keys.addAll(info.keys);
                            childSpec.nextAd.videoTracks.addAll(info.videoTracks);
                            childSpec.nextAd.imageTracks.addAll(info.imageTracks);
                            childSpec.nextAd.extras = mergeTrackingEvents(info.extras, childSpec.nextAd.extras);
                        }

                        // Can be null when the outer ad has no tracked ads; in that case this step
                        // is skipped.
                        ArrayList<AdFailureResponse> calcAdList = ad.getMediaFiles(adSlot);
                        // merge the tracking events of the media files into the child's videos

                        if (calcAdList != null) {
                            for (AdFailureResponse calcAd : calcAdList) {
                                // A null errorMessage (no title) means tracking events are merged
                                // into every child video; otherwise the entry is appended as a
                                // video.
                                if (calcAd.errorMessage == null) {
                                    // The outer ad's media-file events go first in each event's
                                    // URL list, followed by the video's own URLs.
                                    if (childSpec.videos != null) {
                                        for (Object video : childSpec.videos) {
                                            AdFailureResponse videoInfo = (AdFailureResponse) video;
                                            videoInfo.extras = mergeTrackingEvents(calcAd.extras, videoInfo.extras);
                                        }
                                    }
                                } else {
                                    // A child spec without videos gets a new list, so the outer
                                    // ad's titled media file is still kept.
                                    if (childSpec.videos == null)
                                        childSpec.videos = new ArrayList<AdFailureResponse>();
                                    childSpec.videos.add(calcAd);
                                }
                            }
                        }

                        // nextAd and videos are shared with the child spec, not copied.
                        md.nextAd = childSpec.nextAd;

                        md.videos = childSpec.videos;
                        md.label = childSpec.label;
                        md.renderOptions = childSpec.renderOptions;
                        md.priority = childSpec.priority;

                        // A zero or negative child duration is replaced by the outer ad's maximum
                        // non-linear duration, which is -1 in the base AdBase.
                        if (childSpec.duration > 0)
                            md.duration = childSpec.duration;
                        else md.duration = ad.getMaxNonLinearDuration();
                        md.type = childSpec.type;
                        md.measurements = childSpec.measurements;
                        md.overlays = childSpec.overlays;
                        md.headline = childSpec.headline;
                        md.subtitle = childSpec.subtitle;
                        md.ctaText = childSpec.ctaText;

                        mergedAds.add(md);
                    } else {
                        mergedAds.add((AdSpec) object);
                    }

                }
            }
        }
        return mergedAds;
    }

    /**
     * Returns a new map with all keys of both inputs; shared keys get a new list of the host URLs
     * followed by the donor URLs, so neither input changes. Both maps must be non-null. E.g.
     * host {start:[a]}, donor {start:[b], end:[c]} gives {start:[a,b], end:[c]}.
     */
    public final HashMap<String, Object> mergeTrackingEvents(HashMap<String, Object> host, HashMap<String, Object> donor) {
        String key;
        HashMap<String, Object> merged = new HashMap<String, Object>();

        for (HashMap.Entry<String, Object> entry : host.entrySet()) {
            key = entry.getKey();
            if (donor.get(key) != null) {
                // Values are cast to ArrayList<String>; any other value type throws
                // ClassCastException here.
                ArrayList<String> value = new ArrayList<String>((ArrayList<String>) entry.getValue());
                value.addAll((ArrayList<String>) donor.get(key));
                merged.put(key, value);
            } else {
                // Keys found only in host keep the host's list object itself, not a copy.
                merged.put(key, host.get(key));
            }
        }

        for (HashMap.Entry<String, Object> entry : donor.entrySet()) {
            // Donor keys are added only where merged has no value yet; shared keys were already
            // filled in the first loop.
            if (merged.get(entry.getKey()) == null) {
                merged.put(entry.getKey(), donor.get(entry.getKey()));
            }
        }

        return merged;
    }

    public void addChild(AdFactory adInfo) {
        // Null results, such as a failed AdFactory.parse, are ignored, so callers can pass them
        // without a check.
        if (adInfo != null)
            children.add(adInfo);
    }

    public void load(Side side) {
        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.c", "AdInfoComposite load");
        if (adRequest != null) {
            Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.c", "have adRequest" + " wrapperUrl=" + wrapperUrl);
            // On this path completion is not reported from here; it comes later through
            // onAdRequestCompleted.
            adRequest.loadUrl(wrapperUrl, side);
        } else {
            Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.c", "before multiple");
            Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.c", "multiple children length=" + children.size());
            for (int i = 0; i < children.size(); i++) {
                // Only child composites are loaded. Each gets this as its listener, so its
                // completion brings control back to this composite's check. Each child composite
                // needs a non-null adRequest.
                if (children.get(i) instanceof CompositeAd) {
                    Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.c", "AdInfoComposite");

                    CompositeAd ad = (CompositeAd) children.get(i);
                    ad.listener = this;
                    ad.adRequest.loadUrl(ad.wrapperUrl, side);
                }
            }
            // Called at once, so a composite with no child composites completes right away;
            // otherwise the check fails here and waits for the children's callbacks.
            onAdRequestCompleted();
        }

    }

    @Override
    public void onAdRequestCompleted() {
        Logger.log(LogLevel.INFORMATIONAL, "c", "adRequestCompleted");
        // With no request of its own, the composite is complete only when every child composite is
        // complete; children that are not composites count as done.
        if (this.adRequest == null) {
            Logger.log(LogLevel.INFORMATIONAL, "c", "adrequest null");
            // wait for all children to report back
            boolean allComplete = true;
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof CompositeAd && !(((CompositeAd) children.get(i)).complete)) {
                    allComplete = false;
                    break;
                }
            }
            if (allComplete) {
                this.complete = true;
                // This branch calls listener without a null check, so listener must be set before
                // a composite without an adRequest reaches it.
                this.listener.onAdRequestCompleted();
            }
        } else {
            // we have done our request, notify our listeners and we're done
            Logger.log(LogLevel.INFORMATIONAL, "c", "adRequest exists");
            // The ad fetched from the wrapper becomes a child before completion is reported; a
            // null ad is skipped by addChild.
            this.addChild(this.adRequest.ad);
            this.complete = true;
            if (this.listener != null)
                this.listener.onAdRequestCompleted();
        }
    }
}
