/*
 * Keeps one shared queue of impression requests, plus a running total of their URL string lengths,
 * and persists the queue as JSON in the app's files directory. load must run first, since it sets
 * the static file paths that save needs; save throws until then. ReverseIterator walks the shared
 * list from its last element to its first and saves the whole queue after each removal. The
 * sender's loop adds and trims requests directly on the shared list and total, so all of them must
 * stay in step.
 */
package app.ad.impression;

import android.content.Context;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public final class ImpressionQueue {

    /**
     * The single shared queue; every static method here reads or changes this instance.
     */
    public static final ImpressionQueue instance = new ImpressionQueue();

    public static final Charset utf8 = Charset.forName("UTF-8");

    public static final class RequestQueue {
        @SerializedName("requests")
        public final ArrayList<ImpressionRequest> requests = new ArrayList<ImpressionRequest>();
    }

    public RequestQueue queue = new RequestQueue();
    /**
     * Counts characters of each URL's toString, not encoded bytes; load, ReverseIterator.remove
     * and the sender's add and trim steps each adjust it.
     */
    public long queuedBytes = 0;

    public static File cacheDir;
    /**
     * Both stay null until load runs.
     */
    public static File queueFile;

    /**
     * Returns null if Gson is missing at runtime or building fails, and load and save then do
     * nothing; the date format controls how ImpressionRequest.added is written and read.
     */
    public static Gson createGson() {
        Gson gson = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            gson = builder.create();
        } catch(NoClassDefFoundError err) {
            Logger.log(LogLevel.DEVELOPER_ERRORS, "SafeReporting", "Could not create gson. Missing " +
                    "implementation 'com.google.code.gson:gson:x.x.x' from gradle. " +
                    "Exception: "+err.getClass().getSimpleName()+" : "+err.getLocalizedMessage());
        } catch(Throwable ex) {
            StringBuilder msg = new StringBuilder("Could not create gson with exception: ");
            msg.append(ex.getClass().getSimpleName()).append(" : ");
            msg.append(ex.getLocalizedMessage());
            Logger.log(LogLevel.ERRORS, "SafeReporting", msg.toString());
        }
        return gson;
    }

    public static void load(Context context) {
        cacheDir = new File(context.getFilesDir(), "obleno");

        queueFile = new File(cacheDir, "impressionQueue.json");
        if(queueFile == null) throw new IllegalStateException("setContext not called before save");

        Gson gson = createGson();
        if(gson == null) return;

        try {
            // A missing, unreadable or empty file leaves the existing queue untouched and
            // queuedBytes unchanged.
            RequestQueue loaded = gson.fromJson(new FileReader(queueFile), RequestQueue.class);
            if(loaded == null) return;
            instance.queue = loaded;
        } catch(Exception ex) {
            Logger.log(LogLevel.ERRORS, "SafeReporting",
                    String.format(Locale.ROOT, "Could not read request queue: %s", ex.getMessage()));
            return;
        }

        // Counts the loaded requests afresh, as they replace the queue.
        instance.queuedBytes = 0;
        for(ImpressionRequest req : instance.queue.requests) {
            instance.queuedBytes += req.url.toString().length();
        }
    }

    public static void save() {
        if(cacheDir == null || queueFile == null) {
            throw new IllegalStateException("setContext not called before save");
        }

        Gson gson = createGson();
        if(gson == null) return;

        String json = gson.toJson(instance.queue);

        // Creates the directory on first save; if that fails, opening the stream below throws, and
        // the error is logged.
        cacheDir.mkdirs();

        // Written to a temporary file first, then renamed over the queue file
        File tmpFile = new File(cacheDir, "impressionQueue.json.tmp");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmpFile);
            out.write(json.getBytes(utf8));
        } catch(Exception ex) {
            Logger.log(LogLevel.ERRORS, "SafeReporting",
                    String.format(Locale.ROOT, "Could not save request queue: %s",
                            ex.getMessage()));
            // On a failed write the rename is skipped, so the previous queue file stays as it was.
            return;
        } finally {
            if(out != null) {
                try {
                    out.close();
                } catch(IOException ignore) {}
            }
        }

        // A failed rename is only logged; the in-memory queue is still correct and is written
        // again on the next save.
        if(!tmpFile.renameTo(queueFile)) {
            Logger.log(LogLevel.ERRORS, "SafeReporting", String.format(Locale.ROOT, "Could not " +
                            "write %s",
                    queueFile.getAbsolutePath()));
        }
    }

    // Walks the requests from newest to oldest; each removal is persisted right away
    public static final class ReverseIterator implements Iterator<ImpressionRequest> {

        public final ListIterator<ImpressionRequest> listIterator;
        /**
         * Remembers the element last returned by next, so remove can subtract its URL length.
         */
        public ImpressionRequest current = null;

        public ReverseIterator(List<ImpressionRequest> requests) {
            // Starting the cursor at size means previous returns the last-appended request first.
            listIterator = requests.listIterator(requests.size());
        }

        @Override
        public boolean hasNext() {
            return listIterator.hasPrevious();
        }

        @Override
        public ImpressionRequest next() {
            return current = listIterator.previous();
        }

        @Override
        public void remove() {
            // Throws IllegalStateException unless next was called since the last remove.
            listIterator.remove();
            instance.queuedBytes -= current.url.toString().length();
            ImpressionQueue.save();
        }
    }

    public static int size() {
        return instance.queue.requests.size();
    }
}
