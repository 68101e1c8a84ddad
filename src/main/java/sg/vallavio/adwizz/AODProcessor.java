package sg.vallavio.adwizz;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import com.google.gson.Gson;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Asks the ad server about an on-demand file: where the file with this listener's ads is (the
 * redirect of the file's URL) and its companion metadata (at the file's URL with
 * format=companion: {"items": [{"position": ms, "metadata": text}, ...]}). Both wait for the
 * answer, which is fetched on an I/O thread; a failure gives the URL as it was, or no metadata.
 */
public class AODProcessor {

    /**
     * Applies to both connect and read, so one call can block for about twice this.
     */
    private static final int TIMEOUT_MS = 10000;

    public Uri getAODRedirect(Uri aodUri) {
        return fetch(() -> {
            HttpURLConnection connection = open(aodUri);
            // Redirects must not be followed, or the first response and its Location header would
            // be lost.
            connection.setInstanceFollowRedirects(false);
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            // A relative Location is resolved against the file's URL. Without a redirect the URL
            // comes back unchanged.
            return location != null ? Uri.parse(new URL(new URL(aodUri.toString()), location).toString()) : aodUri;
        }, aodUri);
    }

    public AODMetadata fetchCompanionMetadata(Uri networkUri) {
        return fetch(() -> {
            HttpURLConnection connection = open(networkUri.buildUpon().appendQueryParameter("format", "companion").build());
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // Gson fills the private fields. A body without "items" keeps the empty list from
                // the initializer.
                return new Gson().fromJson(in, AODMetadata.class);
            }
        }, new AODMetadata());
    }

    private static HttpURLConnection open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static <T> T fetch(Callable<T> request, T fallback) {
        // toBlocking waits on the calling thread; subscribeOn only moves the request. Any error,
        // including a timeout, gives the fallback.
        return Observable.fromCallable(request)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(error -> fallback)
                .toBlocking()
                .first();
    }
}
