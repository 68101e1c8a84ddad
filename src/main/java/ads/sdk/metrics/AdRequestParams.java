package ads.sdk.metrics;

import app.ads.url.UrlWithParams;
import app.ads.util.LogHelper;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.Config;
import app.audio.ads.logging.LogLevel;

import java.net.URLEncoder;

public class AdRequestParams
{
  /**
   * Keeps the version up to the second dot, e.g. "6.11.12" gives "AW_SDK/6.11/Android"; indexOf
   * starts at 2 so the first dot is skipped.
   */
  public static final String userAgent = LogHelper.newBuilder("AW_SDK/").append("6.11.12".substring(0, "6.11.12".indexOf(".", 2))).append("/Android").toString();

/**
 * Current GDPR consent status.
 */
  public static Config.LocationPermission gdprStatus;

/**
 * This method returns a string that indicates our Gdpr status (defaults to "").
 * @return The GDPR param to be added to API call
 */
  public static String getGdprParam()
  {
    if(gdprStatus == Config.LocationPermission.GRANTED)
    {
      // The trailing "&" lets the result be concatenated straight before further query parameters.
      return "aw_0_req.gdpr=true&";
    }

    if(gdprStatus == Config.LocationPermission.DENIED)
    {
      return "aw_0_req.gdpr=false&";
    }

    return "";
  }

/**
 * Adds version parameter into our request link.
 * @return a string with our user agent properly formatted for building urls.
 */
  public static String getVersionParam()
  {
    try
    {
      // The user agent is URL-encoded so slashes and spaces are safe inside the query; on failure
      // an empty string keeps the URL usable.
      return "aw_0_1st.version=" + URLEncoder.encode(AudioAdSdk.getUserAgent(), "UTF-8") + "&";
    }
    catch (Exception ex)
    {
      LogHelper.logExceptionMessage(ex, LogHelper.newBuilder("Could not decorate url with reason:"), LogLevel.ERRORS, "NIMBUS");
      return "";
    }
  }

/**
 * Returns whether a GDPR status has been set.
 */
  public static boolean isGdprSet()
  {
    return gdprStatus == Config.LocationPermission.GRANTED || gdprStatus == Config.LocationPermission.DENIED;
  }

/**
 * Method to apply the current GDPR parameter.
 * @param urlWithParams The UrlWithParams with the parameters to be applied
 * @return The UrlWithParams after applying the GDPR parameter
 */
  public static UrlWithParams applyGdprParam(UrlWithParams urlWithParams)
  {
    // Mutates and returns the same object; with no status set the params map is left unchanged.
    if(gdprStatus == Config.LocationPermission.GRANTED)
    {
      urlWithParams.params.put("aw_0_req.gdpr", "true");
    }
    else if(gdprStatus == Config.LocationPermission.DENIED)
    {
      urlWithParams.params.put("aw_0_req.gdpr", "false");
    }
    return urlWithParams;
  }
}
