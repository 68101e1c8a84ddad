package app.vast;

import app.net.AdRequester;
import ads.vast.parse.CompositeAd;
import sdk.ads.base.logging.LogLevel;
import sdk.ads.base.logging.Logger;

import org.w3c.dom.Element;

public class WrapperAd extends CompositeAd {
  /**
   * The wrapper's follow-up request URL is its VASTAdTagURI, or DAASTAdTagURI when that is absent;
   * this object listens for the result.
   */
  public WrapperAd(Element xmlElem) {
    ad = new Vast2Wrapper(xmlElem);
    wrapperUrl = ad.getCreativeId();
    Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.e.a", "265 Override!");
    adRequest = new AdRequester();
    adRequest.listener = this;
  }
}
