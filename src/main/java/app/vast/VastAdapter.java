/*
 * Wraps a Vast2InlineAd built from the given element and copies its parsed values into one AdSpec,
 * returned in a one-element list. Fields do not match by name: trackingUrls gets the Impression
 * trackers, placement gets the AdContext title, priority gets the Position seconds and images gets
 * the Error trackers. Each getter call fills the delegate's caches.
 */
package app.vast;

import ads.vast.parse.AdBase;
import ads.vast.parse.AdFactory;
import app.ads.response.AdSpec;
import app.ads.AdSlot;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class VastAdapter extends AdFactory {

  public AdBase delegate;

  public VastAdapter(Element vast2Node) {
    this.delegate =
        new Vast2InlineAd(vast2Node);
  }

  @Override
  public ArrayList getCreatives(AdSlot adSlot) {

    AdSpec spec = new AdSpec();
    spec.videos = delegate.getMediaFiles(adSlot);
    spec.nextAd = delegate.buildResponse(adSlot);
    spec.trackingUrls = delegate.getNonLinearCreatives();
    spec.placement = delegate.getTitle();
    spec.priority = delegate.getDuration();
    spec.companions = delegate.getExternalImpressions();
    spec.extras.add(delegate.getAdSystem());
    spec.clickUrl = XmlUtils.getTextContent(delegate.getExtensions());
    spec.images = delegate.getCreatives();
    spec.renderOptions = delegate.getVideoClickData();

    // This assigns the delegate's own companions list, so later changes to either one show in
    // both.
    spec.overlays = delegate.companions;
    spec.headline = delegate.adId;
    spec.subtitle = delegate.getAdSystem();

    String adTitle = XmlUtils.getFirstNonEmptyText(delegate.AdXML, "AdTitle");
    // A missing or empty AdTitle leaves ctaText null; the logged text names AdSystem.
    if (adTitle == null || !AdUtils.isNotEmpty(adTitle)) {
      Logger.log(
          LogLevel.ERRORS, "com.obleno.obfuscated.e.a", "There is no AdSystem!");
      adTitle = null;
    }
    spec.ctaText = adTitle;

    ArrayList result = new ArrayList();
    result.add(spec);

    return result;
  }
}
