package app.collect;

/**
 * Uploads what the listener's decorated stream URL declares about them to the sonar profile.
 */
public class UploadSelfDeclaredTask implements Runnable {
    public final DataCollector collector;
    public final String url;

    public UploadSelfDeclaredTask(DataCollector collector, String url) {
        this.collector = collector;
        this.url = url;
    }

    @Override
    public void run() {
        if (collector.options.profileEnabled) {
            // Only the query part is sent: "a?b=1" sends "b=1". A URL without "?" sends an empty
            // query.
            collector.client.send("/profile", url.contains("?") ? url.substring(url.indexOf('?') + 1) : "");
        }
    }
}
