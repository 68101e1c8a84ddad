/*
 * Builds a Vast2Wrapper from the element, uses its ad tag URI as wrapperUrl, and creates an
 * AdLoader whose listener is this object.
 */
package app.vast;

import app.ads.core.net.AdLoader;
import ads.vast.parse.CompositeAd;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import org.w3c.dom.Element;

public class WrapperAd extends CompositeAd {
  public WrapperAd(Element xmlElem) {
    ad = new Vast2Wrapper(xmlElem);
    wrapperUrl = ad.getCreativeId();
    Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.e.a", "265 Override!");
    adRequest = new AdLoader();
    // The loader reports back to this wrapper through its listener field.
    adRequest.listener = this;
  }
}
