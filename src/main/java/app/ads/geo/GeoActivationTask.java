/*
 * Runs one geo activation check off the caller's thread. It requests the tracker's URL and parses
 * the reply as VAST XML. When an AdParameters entry exists, it hands that entry's URL-decoded
 * text, as an event list, to the tracker's listener and then sends every Impression URL in the
 * background. The tracker creates and starts this task, and only this task clears the shared
 * inProgress flag, which is what lets the tracker start the next request.
 */
package app.ads.geo;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.ads.event.AdEventList;
import app.ads.response2.Tracker;
import app.ads.url.XmlUtils;
import app.ads.util.LogHelper;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.interactive.InteractiveAdController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.List;

import org.w3c.dom.Element;

public class GeoActivationTask implements Runnable{
    public final GeoActivationTracker tracker;

    public GeoActivationTask(GeoActivationTracker tracker){
        this.tracker = tracker;
    }

    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        try {
            // The connection is wrapped by Firebase Performance instrumentation before use, and
            // both the connect and read timeouts are 30 seconds.
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(this.tracker.url.openConnection());
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);
            urlConnection.setInstanceFollowRedirects(true);
            // Only an HTTP 200 reply is parsed; any other status is logged and nothing is sent to
            // the listener.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                Element vast = XmlUtils.parseXml(is);
                List<String> adParameters = XmlUtils.getTextList(vast, "AdParameters", true);
                List<String> impressions = XmlUtils.getTextList(vast, "Impression", true);
                // Only the first AdParameters text is used, and impressions are sent only when
                // parameters were found, so a reply with impressions but no parameters fires
                // nothing.
                if(adParameters != null && adParameters.size() > 0){
                    // The listener stored as a GeoMarker must also be an InteractiveAdController
                    // for the cast on the next line.
                    AdEventList eventList = new AdEventList(URLDecoder.decode(adParameters.get(0), "UTF-8"));
                    ((InteractiveAdController)this.tracker.listener).onInteractiveAction(eventList);
                    if (impressions != null && impressions.size() > 0) {
                        for (String url : impressions) {
                            Tracker.sendInBackground(url);
                        }
                    }
                }
            }
            else {
                Logger.log(LogLevel.ERRORS, "InteractiveAds", "dynamicGeoActivation Exception: responseCode " + urlConnection.getResponseCode());
            }
        }
        catch (Exception e){
            StringBuilder exBuilder = LogHelper.newBuilder("dynamicGeoActivation Exception:");
            LogHelper.appendExceptionName(e, exBuilder, " with message:");
            LogHelper.logExceptionMessage(e, exBuilder, LogLevel.ERRORS, "InteractiveAds");
        }
        // Reached after success, after a non-200 reply and after any caught exception, so the
        // tracker can launch a new task once the cooldown allows it.
        this.tracker.inProgress.set(false);
    }
}
