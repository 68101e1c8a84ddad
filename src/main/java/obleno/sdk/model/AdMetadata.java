package obleno.sdk.model;

import android.util.Base64;

import app.ad.event.ActionType;
import app.ads.event.ActionAd;
import app.ads.event.AdEventList;
import app.ads.event.AdStep;
import app.ads.media.CompanionAd;
import app.ads.model.AdRequest;
import app.ads.url.AdUtils;
import app.ads.util.LogHelper;
import app.audio.ads.Sides;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.interactive.AdBreakInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdMetadata contains all information about an Ad.
 * <br/>
 * Among other things AdMetadata holds information about the adType, duration,
 * companionBanners, the ad context, etc.
 */
public class AdMetadata implements Sides
{
  /**
   * Static and shared by all parsing, so it carries a partial item across calls; concurrent
   * parsers would mix their fragments.
   */
  public static String pendingChunk = "";

  /**
   * Defaults to server side; reset() does not change it.
   */
  public Side adType = Side.SERVER_SIDE;
  public String adId;
  public long durationMillis;
  public String adContext;
  public String companionZoneId;
  public ItemInfo info;
  public AdRequest adProvider = null;
  public AdBreakInfo adBreakInfo;
  public String encodedKeyValues = null;
  public ArrayList<CompanionAd> companionBanners;

  public AdMetadata()
  {
    reset();
  }

/**
 * Take a Base 64 encoded string of Keywords.
 * Compare each received keyword to a static list and parse it accordingly
 * @param keyValueString
 */
  public static AdMetadata parseKeyValues(String keyValueString)
  {
    /**
     * There is a small chance that the we receive only a part of the key-value-string
     * per ADKTag. Therefore we check if at least one "," which is the separator is
     * present. If it is not we store the already received part into a static pendingChunk.
     * Then next time parseKeyValues() is called, we will concatenate the pendingChunk
     * to the beginning of the received string, before decoding and parsing it.
     */
    if(!keyValueString.contains(","))
    {
      // Input with no separator is buffered whole, e.g. "YWRJ" then "ZD0x," is parsed as
      // "YWRJZD0x".
      AdMetadata.pendingChunk += keyValueString;
      return null;
    }

    AdMetadata resultMetadata = new AdMetadata();

    // Empty items are kept, so "," gives ["", ""]: an empty first item still takes pendingChunk.
    String[] items = keyValueString.split(",", -1);
    boolean removeLastPart = true;

    /**
     * If keyValueString does not end with "," its last item may be incomplete.
     * It is then not processed now but kept as pendingChunk for the next call.
     */
    if(keyValueString.endsWith(","))
    {
      removeLastPart = false;
    }

    /**
     * Iterate through the key-value-items in array and process them accordingly
     */
    for(int i=0; i<items.length - (removeLastPart?1:0); i++){

      String base64EncodedKeyValues = items[i];
      String rawItem = null;
      if(base64EncodedKeyValues.length() <= 0 && (i > 0 || pendingChunk == null || pendingChunk.length() <= 0))
      {
        continue;
      }

      String keyValuesFromPartialString = base64EncodedKeyValues;
      // The buffered fragment is prepended only to the first item.
      if(i == 0 && pendingChunk != null && pendingChunk.length()>0)
      {
        keyValuesFromPartialString = pendingChunk + keyValuesFromPartialString;
      }
      try
      {
        // Malformed base64 leaves rawItem null and the item is only logged.
        byte[] base64DecodedKeyValues = Base64.decode(keyValuesFromPartialString, Base64.DEFAULT);
        rawItem = new String(base64DecodedKeyValues);
      }
      catch (Exception e){}

      boolean didProcessItem = false;

      if(rawItem == null)
      {
        Logger.log(LogLevel.INFORMATIONAL, "processKeyValueString", "keyValueString is null.");
      }
      else
      {
        if(rawItem.startsWith("adId="))
        {
          resultMetadata.adId = rawItem.substring(5, rawItem.length());
          didProcessItem = true;
        }
        else if(rawItem.startsWith("duration="))
        {
          // A non-numeric duration throws NumberFormatException out of the whole parse.
          resultMetadata.durationMillis = Long.parseLong(rawItem.substring(9, rawItem.length()));
          didProcessItem = true;
        }
        else if(rawItem.startsWith("ctx="))
        {
          resultMetadata.adContext = rawItem.substring(4, rawItem.length());
          resultMetadata.parseAdInfo(resultMetadata.adContext);
          didProcessItem = true;
        }
        else if(rawItem.startsWith("czid="))
        {
          resultMetadata.companionZoneId = rawItem.substring(5, rawItem.length());
          didProcessItem = true;
        }
        else if(rawItem.startsWith("pos="))
        {
          // The position is only validated; a bad number throws as for duration.
          Long.parseLong(rawItem.substring(4, rawItem.length()));
          didProcessItem = true;
        }

        if(didProcessItem)
        {
          Logger.log(LogLevel.INFORMATIONAL, "processKeyValueString", "processed: " + rawItem);
        }
        else
        {
          Logger.log(LogLevel.ERRORS, "processKeyValueString", "received unknown item: " + rawItem + ". You probably should update the Nimbus SDK.");
        }
      }
    }

      // Runs after the loop, so the pending fragment is replaced even when the input ended with
      // ",".
      AdMetadata.pendingChunk = removeLastPart? items[items.length-1] : ""; // cut off last part (in case it was not complete, so that we can process it next time)

      return resultMetadata;
  }

/**
 * Parses the ad context if not done yet and returns its info item.
 * @return the info item, or null if the context has none
 */
  public ItemInfo getInfo()
  {
    // Parsing is done only once; later calls return the cached info.
    parseAdInfo(adContext);
    return info;
  }

  /**
   * Returns null for a null or empty map, otherwise a list that may be empty; "mediaFile" wins
   * over "multipleKeywords" and "buttons", and nested actions are searched recursively without
   * duplicates.
   */
  public final List<URL> getMediaFileUrls(Map<String, String> map)
  {
    if(map == null || map.size() == 0)
    {
      return null;
    }

    List<URL> urls = new ArrayList<URL>();
    try
    {
      if(map.containsKey("mediaFile"))
      {
        urls.add(new URL(map.get("mediaFile")));
      }
      else if(map.containsKey("multipleKeywords"))
      {
        JSONArray multipleKeywords = new JSONArray(map.get("multipleKeywords"));
        for(int i=0; i < multipleKeywords.length(); i++)
        {
          JSONObject interactiveAdParams = multipleKeywords.getJSONObject(i);
          JSONObject params = interactiveAdParams.getJSONObject("actionType");
          ActionAd action = new ActionAd(params);
          List<URL> listOfURLs = getMediaFileUrls(action.params);
          if(listOfURLs != null && listOfURLs.size() > 0)
          {
            for(URL listUrl : listOfURLs)
            {
              if(!urls.contains(listUrl))
              {
                urls.add(listUrl);
              }
            }
          }
        }
      }
      else if(map.containsKey("buttons"))
      {
        JSONArray multipleButtons = new JSONArray(map.get("buttons"));
        for(int i=0; i < multipleButtons.length(); i++)
        {
          JSONObject interactiveAdParams = multipleButtons.getJSONObject(i);
          JSONObject params = interactiveAdParams.getJSONObject("actionType");
          ActionAd action = new ActionAd(params);
          List<URL> listOfURLs = getMediaFileUrls(action.params);
          if(listOfURLs != null && listOfURLs.size() > 0)
          {
            for(URL listUrl : listOfURLs)
            {
              if(!urls.contains(listUrl))
              {
                urls.add(listUrl);
              }
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      LogHelper.logExceptionText(ex, LogHelper.newBuilder("Error getting media file url: "), LogLevel.ERRORS, "NimbusSDK");
    }
    return urls;
  }

  /**
   * Builds adBreakInfo only for interactive ads; otherwise the previous value is left as is.
   */
  public void updateAdBreakInfo(AdEventList adEvents)
  {
    List<URL> urls = new ArrayList<URL>();
    long pendingSkippableTime = 0;
    boolean displaySkipButton = false;
    if(isInteractiveAd())
    {
      for(AdStep adStep : adEvents.events)
      {
        if(adStep.actionType != null)
        {
          // Once a SKIP_AD action is seen, the flag stays true for the rest of the steps.
          if(!displaySkipButton)
          {
            if(adStep.actionType.actionType == ActionType.SKIP_AD)
            {
              displaySkipButton = true;
            }
            else
            {
              displaySkipButton = false;
            }
          }
          Map<String, String> params = adStep.actionType.params;
          if(params != null)
          {
            if(params.containsKey("skipOffsetInMillis") )
            {
              // The last step carrying skipOffsetInMillis wins; a non-numeric value throws.
              pendingSkippableTime = Long.parseLong(params.get("skipOffsetInMillis"));
            }

            List<URL> listOfURLs = getMediaFileUrls(params);

            if(listOfURLs != null)
            {
              for(URL listUrl : listOfURLs)
              {
                if(!urls.contains(listUrl))
                {
                  urls.add(listUrl);
                }
              }
            }
          }
        }

        if(adStep.method != null)
        {
          Map<String, String> params = adStep.method.params;
          if(params != null)
          {
            List<URL> listOfURLs = getMediaFileUrls(params);

            if(listOfURLs != null)
            {
              for(URL listUrl : listOfURLs)
              {
                if(!urls.contains(listUrl))
                {
                  urls.add(listUrl);
                }
              }
            }
          }
        }
      }

      adBreakInfo = new AdBreakInfo(pendingSkippableTime, displaySkipButton, urls);
    }
  }

  public final void parseAdInfo(String adContext)
  {
    // Guard that makes parsing run at most once per instance.
    if(info != null)
    {
      return;
    }

    String decodedCtx = AdUtils.decodeBase64(adContext);

    if(decodedCtx.contains("|i:"))
    {
      // The decoded context is a "^"-separated list; the first item containing "|i:" is taken and
      // its first three characters dropped.
      String[] results = decodedCtx.split("\\^");

      for(String result : results)
      {
        if(result.contains("|i:"))
        {
          String decodedInfoStr = result.substring(3);
          try
          {
            info = new ItemInfo(decodedInfoStr);
            break;
          }
          catch (Exception ex)
          {
            // A failed info item stops the search and leaves info null.
            break;
          }
        }
      }
    }
  }

/**
 * Returns Companion Ad asset details
 * @return URL details of the CompanionAd asset
 */
  public CompanionAd getCompanionBanner()
  {
    if (companionBanners != null && companionBanners.size() > 0)
    {
      return companionBanners.get(0);
    }
    else
    {
      return null;
    }
  }

  public void setReconnectUrl(String reconnectUrl)
  {
    URL url = null;
    try
    {
      url = new URL(reconnectUrl);
    }
    catch (Exception e)
    {
      LogHelper.logExceptionText(e, LogHelper.newBuilder("Error setting reconnect url with reason: "), LogLevel.ERRORS, "NimbusSDK");
    }

    // adBreakInfo is only set by updateAdBreakInfo for interactive ads.
    if (url != null && adBreakInfo != null)
    {
      adBreakInfo.reconnectUrl = url;
    }
  }

  public void setCurrentMediaIndex(Map<String, String> params)
  {
    URL url = null;

    try
    {
      // A missing or malformed "mediaFile" leaves the current index unchanged.
      url = new URL(params.get("mediaFile"));
    }
    catch (Exception e) {}

    if (url != null)
    {
      if (adBreakInfo != null)
      {
        List<URL> urls = adBreakInfo.urls;

        if (urls.contains(url))
        {
          adBreakInfo.currentIndex = urls.indexOf(url);
        }
      }
    }
  }

  public class ItemInfo
  {
    public String value;

    public ItemInfo(String itemString)
    {
      /**
       * Decoding info from base64 to utf-8
       */
      value = AdUtils.decodeBase64(itemString);
    }
  }

  public void reset()
  {
    // Strings become empty and duration -1 as "unknown"; adType, adProvider and adBreakInfo are
    // kept.
    adId = "";
    adContext = "";
    companionZoneId = "";

    durationMillis = -1;
    info = null;
    encodedKeyValues = null;
    companionBanners = null;
  }

/**
 * Method will return true if there exist a valid companion banner.
 * @return true if there is an available companion banner.
 */
  public boolean hasCompanionBanner()
  {
    String contextToBeEvaluated = null;

    switch(adType)
    {
      case CLIENT_SIDE:
      {
        // Client side ads count as having a banner whenever the context is non-empty.
        String context = adContext;
        return context != null && !context.isEmpty();
      }

      case SERVER_SIDE:
      {
        if (isInteractiveAd())
        {
          contextToBeEvaluated = encodedKeyValues;

          /**
           * If we have not saved the encoded keyValues yet, re-encode the
           * ad context without its "|i:" items and keep the result.
           */
          if (contextToBeEvaluated == null)
          {
            // Builds the context without its "|i:" items, joined again with "^", and caches it in
            // encodedKeyValues.
            StringBuffer sb = new StringBuffer();
            String decodedCtx = AdUtils.decodeBase64(adContext);

            // If no "|i:" item is present the buffer stays empty, so an empty string is encoded.
            if (decodedCtx.contains("|i:"))
            {
              String[] results = decodedCtx.split("\\^");

              for (String result : results)
              {
                if (!result.contains("|i:"))
                {
                  if(sb.length() > 0)
                  {
                    sb.append("^");
                  }
                  sb.append(result);
                }
              }
            }

            byte[] base64EncodedKeyValues = Base64.encode(sb.toString().getBytes(), Base64.DEFAULT);
            contextToBeEvaluated = new String(base64EncodedKeyValues);
            encodedKeyValues = contextToBeEvaluated;
          }
        }
        else
        {
          contextToBeEvaluated = adContext;
        }

        return contextToBeEvaluated != null &&
             !contextToBeEvaluated.isEmpty();
      }

      default:
      {
        return false;
      }
    }
  }

/**
 * Check if we are facing an Interactive Ad.
 *
 * For server side ads, it checks if the ad context contains an info item.
 *
 * For client side ads, it checks if the AdRequest provider has an adEvents list.
 * @return true if it is an interactive ad
 */
  public boolean isInteractiveAd()
  {
    switch(adType)
    {
      case SERVER_SIDE:
      {
        // Triggers parsing of the ad context on first use.
        return getInfo() != null;
      }

      case CLIENT_SIDE:
      {
        // The provider's interactive event list makes the ad interactive.
        return (adProvider != null && adProvider.adEvents != null);
      }

      default:
      {
        return false;
      }
    }
  }

/**
 * toString method returns all Ad Information describing the current Ad.
 * @return string containing all the ad information available.
 */
  @Override
  public String toString()
  {
    // Calls isInteractiveAd and hasCompanionBanner, so printing may parse the context and cache
    // encodedKeyValues.
    return super.toString() + "\nAdID: " + adId + "\nNimbusContext: " + adContext + "\nCompanionZoneId: " + companionZoneId + "\nDurationMilliseconds: " + durationMillis + "\nAdType: " + adType.toString() + "\nisInteractiveAd: " + isInteractiveAd() + "\nhasCompanionBanner: " + hasCompanionBanner();
  }
}
