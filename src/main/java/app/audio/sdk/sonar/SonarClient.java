package app.audio.sdk.sonar;

import java.net.HttpURLConnection;
import java.net.URL;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.ads.url.UrlWithParams;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

/**
 * Talks to the sonar service under its base URL, for the listener the SDK knows.
 */
public class SonarClient {
    public final String baseUrl;
    public boolean enabled;

    public SonarClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // Any base URL starting with "http", so https too, enables the client. A null URL disables
        // it.
        this.enabled = baseUrl != null && baseUrl.startsWith("http");
    }

    /**
     * The URL as the sonar service needs it: the listener id it already carries names the
     * listener.
     */
    public UrlWithParams decorate(UrlWithParams url) {
        return url;
    }

    /**
     * GETs the endpoint with the query; the answer only counts by its status.
     */
    public void send(String endpoint, String query) {
        AudioAdSdk.sonarWrapper.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // The query is appended as given, without encoding. An empty query still adds "?".
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(baseUrl + endpoint + "?" + query).openConnection());
                // Reading the response code sends the request. The body is never read.
                Logger.log(LogLevel.NETWORK_REQUESTS, "SonarClient", endpoint + ": " + connection.getResponseCode());
            } catch (Exception e) {
                Logger.log(LogLevel.ERRORS, "SonarClient", endpoint + ": " + e);
            } finally {
                if (connection != null) {
                    // The connection is closed on failure too, so it is not kept open.
                    connection.disconnect();
                }
            }
        });
    }
}
