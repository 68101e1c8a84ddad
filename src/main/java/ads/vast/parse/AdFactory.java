/*
 * Builds an ad tree from a response root element. The root tag, and for VAST the version
 * attribute, choose a protocol and version pair. The Ad elements are then parsed: several become
 * WrapperAd or VastAdapter children of a CompositeAd, and exactly one becomes a single WrapperAd
 * or VastAdapter. Roots other than VAST and DAAST, responses with no Ad, and a single Ad with
 * neither a Wrapper nor an InLine child all give null. Instances carry a type label and a complete
 * flag; the base getCreatives and the listener callbacks here only log.
 */
package ads.vast.parse;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.ads.AdSlot;
import app.ads.response.AdSpec;
import app.ads.response.NameValuePair;
import app.ads.response2.Tracker;
import app.ads.url.XmlUtils;
import app.audio.ads.Sides.Side;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.audio.ads.spec.Protocol;
import app.audio.ads.spec.Version;
import app.vast.VastAdapter;
import app.vast.WrapperAd;

/**
 * Class that represents a parsed ad structure
 */
public class AdFactory implements AdListener {

    /**
     * The type of ad.
     */
    public String type = "";

    /**
     * CompositeAd.onAdRequestCompleted sets this, and a parent composite polls it on its child
     * composites to decide whether every child has reported.
     */
    public boolean complete = false;

    /**
     * Parses the ad structure from the response XML.
     */
    public static AdFactory parse(Element xml, Side side) {
        // The key holds the protocol name and the value the version string; only these two are
        // compared further down.
        NameValuePair spec;

        if (xml.getTagName().equalsIgnoreCase("template")) {
            spec = new NameValuePair(Protocol.VAST.toString(), Version.V11.value);
        } else if (xml.getTagName().equalsIgnoreCase(Protocol.VAST.toString())) {
            String version = xml.getAttribute("version");

            // A missing version attribute reads as "" under DOM, so an absent version, or any
            // other value such as "4.1", falls to the default and is treated as version 2.0.
            switch (version) {
                case "4.0":
                    spec = new NameValuePair(Protocol.VAST.toString(), Version.V40.value);
                    break;
                case "3.0":
                    spec = new NameValuePair(Protocol.VAST.toString(), Version.V30.value);
                    break;
                default:
                    spec = new NameValuePair(Protocol.VAST.toString(), Version.V20.value);
                    break;
            }
        } else if (xml.getTagName().equalsIgnoreCase(Protocol.DAAST.toString())) {
            spec = new NameValuePair(Protocol.DAAST.toString(), Version.V10.value);
        } else {
            // Any unrecognised root tag is taken as the OBLENO protocol and falls through to the
            // final null.
            spec = new NameValuePair(Protocol.OBLENO.toString(), Version.V16.value);
        }

        // Only VAST and DAAST responses are parsed; every other protocol goes straight to the
        // final null.
        if (spec.key.equalsIgnoreCase(Protocol.VAST.toString()) || spec.key.equalsIgnoreCase(Protocol.DAAST.toString())) {

            // For client-side DAAST, the text of the first Error element is sent as a tracking URL
            // before any Ad is parsed, whether or not ads follow.
            if (spec.key.equalsIgnoreCase(Protocol.DAAST.toString()) && side == Side.CLIENT_SIDE) {
                NodeList error = xml.getElementsByTagName("Error");
                if (error != null && error.getLength() >= 1) {
                    String trackingUrl = null;
                    try {
                        trackingUrl = error.item(0).getTextContent();
                    } catch (Exception e) {
                        // A failure to read the text is only logged, and trackingUrl stays null.
                        Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.e.b", "Error getting error tag ");
                    }
                    Tracker.sendInBackground(trackingUrl);
                }
            }

            // getElementsByTagName counts every descendant Ad, including nested ones, and this
            // count picks the branch below.
            int numberOfAds = xml.getElementsByTagName("Ad").getLength();
            Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.b", "numberOfAds=" + numberOfAds);
            // With more than one Ad, the CompositeAd is returned even when the protocol or version
            // filter rejects everything and it has no children.
            if (numberOfAds > 1) {
                CompositeAd compositeAd = new CompositeAd();
                // DAAST is accepted in any version, VAST only in the listed versions
                if (spec.key.equalsIgnoreCase(Protocol.DAAST.toString().toLowerCase(Locale.ROOT)) || spec.key.equalsIgnoreCase(Protocol.VAST.toString().toLowerCase(Locale.ROOT))
                        && (spec.value.equals(Version.V40.value) || spec.value.equals(Version.V30.value) || spec.value.equals(Version.V20.value))) {
                    // get all ad xml nodes
                    NodeList ads = xml.getElementsByTagName("Ad");

                    // iterate through all qualified ads and add them to composite ad

                    for (int i = 0; i < ads.getLength(); i++) {
                        // Items of a tag-name NodeList are always Elements, so this cast holds.
                        Element adXml = (Element) ads.item(i);

                        // decide if it's inline or wrapper; an ad with neither is left out
                        String adType = XmlUtils.findChildTag(adXml, new String[]{"Wrapper", "InLine"});
                        // The tag match ignores case, and any other non-null result, i.e. InLine,
                        // is built as a VastAdapter.
                        if ("Wrapper".equalsIgnoreCase(adType)) {
                            compositeAd.addChild(new WrapperAd(adXml));
                        } else if (adType != null) {
                            compositeAd.addChild(new VastAdapter(adXml));
                        }

                    }
                }

                return compositeAd;
            } else if (numberOfAds > 0) {

                // Only reached when exactly one Ad exists, so the first Ad is that one.
                Element adXML = XmlUtils.getFirstElement(xml, "Ad", true);
                Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.b", "adXML=" + adXML);

                // there is only one Ad so it is either wrapper or inline
                if (spec.key.equalsIgnoreCase(Protocol.DAAST.toString().toLowerCase(Locale.ROOT)) || spec.key.equalsIgnoreCase(Protocol.VAST.toString().toLowerCase(Locale.ROOT))
                        && (spec.value.equals(Version.V40.value) || spec.value.equals(Version.V30.value) || spec.value.equals(Version.V20.value))) {
                    // decide if it's inline or wrapper; with neither, null is returned below
                    String adType = XmlUtils.findChildTag(adXML, new String[]{"Wrapper", "InLine"});
                    // A single Wrapper becomes the returned ad on its own, without a CompositeAd
                    // around it.
                    if ("Wrapper".equalsIgnoreCase(adType)) {
                        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.b", "Wrapper ad");
                        return new WrapperAd(adXML);
                    } else if (adType != null) {
                        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.e.b", "InLine ad");
                        // A NullPointerException thrown while building the inline ad is logged and
                        // turns the result into null; any other exception propagates to the
                        // caller.
                        try {
                            return new VastAdapter(adXML);
                        } catch (NullPointerException e) {
                            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.e.b", e.getClass().getSimpleName() + ": " + e.getMessage());
                            return null;
                        }
                    }
                }
            } else {
                // Zero Ad elements is logged as an error and gives null.
                Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.e.b", "No Ad tag found in the vast xml response!");
                return null;

            }
        }

        // fail
        return null;
    }

    /**
     * build an array of organized AdSpecs from the populated members
     */
    public ArrayList<AdSpec> getCreatives(AdSlot slot) {
        // CompositeAd.getCreatives iterates each child's list with no null check, so a child that
        // keeps this null-returning default cannot be merged.
        Logger.log(LogLevel.ERRORS, "b", "46 Override");
        return null;
    }

    /**
     * Base callback that only logs; CompositeAd overrides both callbacks.
     */
    @Override
    public void onAdRequestCompleted() {
        Logger.log(LogLevel.ERRORS, "b", "Override 213");
    }

    @Override
    public void onAdError(String msg) {
        Logger.log(LogLevel.ERRORS, "b", "Override 219");
    }


}
