/*
 * Fetches an ad document over HTTP and then parses it. loadUrl hands the body to parseStream,
 * which builds the ad and then completes, fails, or gives a composite ad this listener so it can
 * load its children. The static redirect counter and timeout are shared by every loader, so nested
 * loads count against one limit. Every failure path goes through fail, which logs the message and
 * reports it to the listener if one is set.
 */
package app.ads.core.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.obleno.obfuscated.config.SdkSettings;

import ads.vast.parse.AdFactory;
import ads.vast.parse.AdListener;
import ads.vast.parse.CompositeAd;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.audio.ads.Sides;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

/**
 * Loads a VAST/DAAST document, parses it into {@link #ad} and tells the listener; wrappers and
 * composites load their own children through further loaders, up to the redirect limit.
 */
public class AdLoader {
    private static final String TAG = "AdLoader";

    /**
     * Documents loaded for the current request, shared by its nested loaders.
     */
    public static int compositeDepth;
    /**
     * Used as both the connect and the read timeout in loadUrl, in ms.
     */
    public static int timeoutMs;

    public AdListener listener;
    public AdFactory ad;
    /**
     * Length of the body in characters, not bytes, as set by loadUrl.
     */
    public int contentLength;
    public long elapsedMillis;

    public void loadUrl(String url, Sides.Side side) {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                fail("HTTP " + status + " for " + url);
                return;
            }
            // The whole body is read before parsing, so elapsedMillis covers the download only and
            // not the parse.
            String body = AdUtils.readStream(connection.getInputStream(), 1024, "UTF-8");
            contentLength = body.length();
            elapsedMillis = System.currentTimeMillis() - start;
            parseStream(new java.io.ByteArrayInputStream(body.getBytes("UTF-8")), side);
        } catch (Exception e) {
            fail(e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void parseStream(InputStream stream, Sides.Side side) {
        try {
            // The count goes up before the check: starting from 0 with a limit of 3, the fourth
            // document fails without being parsed.
            if (++compositeDepth > SdkSettings.getInstance().maxWrapperRedirects) {
                fail("too many wrapper redirects");
                return;
            }
            ad = AdFactory.parse(XmlUtils.parseXml(stream), side);
            if (ad == null) {
                fail("no ad in the response");
            } else if (ad instanceof CompositeAd) {
                ((CompositeAd) ad).listener = listener;
                ((CompositeAd) ad).load(side);
            } else {
                listener.onAdRequestCompleted();
            }
        } catch (Exception e) {
            fail(e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    private void fail(String message) {
        Logger.log(LogLevel.ERRORS, TAG, message);
        if (listener != null) {
            listener.onAdError(message);
        }
    }
}
