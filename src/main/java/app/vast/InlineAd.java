/*
 * Parses one VAST ad element into creative objects and lazily built tracking data. The constructor
 * walks each Creative under the first Creatives element and acts on its Linear, NonLinearAds or
 * CompanionAds child. Linear children go to creatives, companions go to companions, and non-linear
 * children go to parseNonLinear, which Vast2InlineAd and Vast2Wrapper override. Impression
 * trackers and decoded AdParameters are built on the first request and cached in inherited fields.
 * parseTrackingEvents groups Tracking URLs by event name.
 */
package app.vast;

import app.ads.event.AdEventList;
import app.ads.media.CompanionAd;
import ads.vast.parse.AdBase;
import ads.vast.parse.TrackedAd;
import app.ads.response2.Tracker;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InlineAd extends AdBase {
  public InlineAd(Element root, boolean isWrapperAd) {
    super(root);
    Element creatives = XmlUtils.getFirstElement(AdXML, "Creatives", true);
    if (creatives != null) {
      NodeList creativeNodes = XmlUtils.getElementsByTag(creatives, "Creative", true);
      // A null node list is treated as zero creatives.
      int nodeLen = creativeNodes != null ? creativeNodes.getLength() : 0;
      for (int index = 0; index < nodeLen; index++) {
        Element creative = (Element) creativeNodes.item(index);
        // The tag that findChildTag returns is compared case-insensitively below, and any other
        // value is only logged.
        String creativeType =
            XmlUtils.findChildTag(creative, new String[] {"Linear", "NonLinearAds", "CompanionAds"});
        if (creativeType.equalsIgnoreCase("Linear")) {
          Element linearAd = XmlUtils.getFirstElementQuiet(creative, "Linear");
          Node n = null;
          // The ad's first Extensions element, or null when there is none, is passed to every
          // creative built from this ad.
          if (AdXML.getElementsByTagName("Extensions").getLength() > 0)
            n = AdXML.getElementsByTagName("Extensions").item(0);
          Element e = (Element) n;
          // A Linear creative is built with the type "vast1linear" and the wrapper flag, then
          // added to creatives.
          if (linearAd != null)
            this.creatives.add(
                TrackedAd.createLinear(
                    linearAd, "vast1linear", this.adId, e, isWrapperAd));
        } else if (creativeType.equalsIgnoreCase("NonLinearAds")) {
          Element nonLinearAd = XmlUtils.getFirstElementQuiet(creative, "NonLinearAds");
          // This dispatches to the subclass's parseNonLinear, which adds the non-linear creatives
          // to trackedAds.
          if (nonLinearAd != null) parseNonLinear(nonLinearAd);
        } else if (creativeType.equalsIgnoreCase("CompanionAds")) {
          Element companionAd = XmlUtils.getFirstElementQuiet(creative, "CompanionAds");
          Node n = null;
          if (AdXML.getElementsByTagName("Extensions").getLength() > 0)
            n = AdXML.getElementsByTagName("Extensions").item(0);
          Element e = (Element) n;
          if (companionAd != null) {
            NodeList companions = companionAd.getElementsByTagName("Companion");
            for (int cIndex = 0; cIndex < companions.getLength(); cIndex++) {
              // Each Companion is built through createLinear with the type "vast2companion" and
              // stored in document order.
              CompanionAd comp =
                  (CompanionAd)
                      TrackedAd.createLinear(
                          (Element) companions.item(cIndex),
                          "vast2companion",
                          adId,
                          e,
                          isWrapperAd);
              this.companions.add(comp);
            }
          }
        } else {
          Logger.log(LogLevel.ERRORS, "a", "This type of creative is not accepted: [" + creativeType + "]");
        }
      }
    } else {
      // Without a Creatives element the creative lists are only left as they are, and a message is
      // logged.
      Logger.log(LogLevel.ERRORS, "a", "There is no creative in the inline ad!");
    }
  }

  /**
   * Returns a map from lowercased event name to an ArrayList of Tracker. It is never null and is
   * empty when TrackingEvents or Tracking is absent. Example: two Tracking elements with event
   * "start" and URLs a and b give "start" mapped to [a, b].
   */
  public static HashMap<String, Object> parseTrackingEvents(Element root) {
    Element trackingEventsElement = XmlUtils.getFirstElementQuiet(root, "TrackingEvents");
    HashMap<String, Object> tempTrackingEvents = new HashMap<>();

    if (trackingEventsElement != null) {
      NodeList trNodes = trackingEventsElement.getElementsByTagName("Tracking");
      if (trNodes.getLength() > 0) {
        for (int i = 0; i < trNodes.getLength(); i++) {
          Element trackerNode = (Element) trNodes.item(i);

          // getAttribute returns an empty string for a missing attribute. Lowercasing with ROOT
          // makes "Start" and "start" share one key.
          String trackerType = trackerNode.getAttribute("event").toLowerCase(Locale.ROOT);
          if (trackerType == null || trackerType.isEmpty()) {
            Logger.log(
                LogLevel.ERRORS, "a", XmlUtils.nullString + "NodeName: Tracking -> attribute: event");
          } else {
            // The list is created on the first sight of an event even when its URL text is empty,
            // so an event can map to an empty list.
            if (tempTrackingEvents.get(trackerType) == null)
              tempTrackingEvents.put(trackerType, new ArrayList<>());

            if (AdUtils.isNotEmpty(XmlUtils.getTextContent(trackerNode))) {
              Tracker t =
                  new Tracker(
                      XmlUtils.getTextContent(trackerNode), null);
              ((ArrayList) tempTrackingEvents.get(trackerType)).add(t);
            }
          }
        }
      } else {
        Logger.log(
            LogLevel.INFORMATIONAL,
            "a",
            "No Tracking tag in the TrackingEvents! Empty dictionary will be provided.");
      }
    } else {
      Logger.log(
          LogLevel.INFORMATIONAL, "a", "No TrackingEvents tag! Empty dictionary will be provided.");
    }
    return tempTrackingEvents;
  }

  @Override
  public ArrayList<Tracker> getNonLinearCreatives() {
    // Despite its name, this method builds Impression trackers. The list is cached on the first
    // call, so later calls return the same list even when it is empty.
    if (extensionAds == null) {
      ArrayList<Tracker> impTemp = new ArrayList<>();

      ArrayList<String> impressions = XmlUtils.getTextList(AdXML, "Impression", true);

      if (impressions != null && impressions.size() > 0) {
        for (int k = 0; k < impressions.size(); k++) {
          String thisUrl = impressions.get(k);

          // Impression trackers get an empty second argument, while tracking-event trackers get
          // null.
          Tracker ei = new Tracker(thisUrl, "");
          impTemp.add(ei);
        }
      } else {
        Logger.log(LogLevel.ERRORS, "a", "There is no Impression!");
      }
      extensionAds = impTemp;
    }

    return (ArrayList<Tracker>) extensionAds;
  }

  @Override
  public AdEventList getVideoClickData() {
    // Only the first AdParameters text is used.
    if (videoClicks == null) {
      ArrayList<String> adParameters = XmlUtils.getTextList(AdXML, "AdParameters", true);
      if (adParameters != null && adParameters.size() > 0) {
        try {
          // URL-decoding turns "a%20b" and "a+b" into "a b". A malformed escape such as "%zz"
          // throws IllegalArgumentException, which is caught below.
          String decoded = URLDecoder.decode(adParameters.get(0), "UTF-8");
          videoClicks = new AdEventList(decoded);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
          // On failure videoClicks stays null, so the next call tries again.
          Logger.log(
              LogLevel.ERRORS, "com.obleno.obfuscated.h.a", "AdParameters e=" + e.toString());
        }
      } else {
        Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.h.a", "There is no AdParameters!");
      }
    }
    return videoClicks;
  }

  public void parseNonLinear(Element nonLinearNode) {
    throw null;
  }
}
