/*
 * Downloads images by URL into the app cache and publishes each decoded Bitmap through a
 * BehaviorSubject. Each URL maps to a cache file named from HashGenerator.generateMD5Hash of the
 * URL plus ".img"; a file already cached is decoded at once on the calling thread, otherwise it is
 * fetched asynchronously with OkHttp, written to the cache and then decoded. A null URL and a
 * failed call publish null. Subscribers receive results through getDownloadCompletedObs on the
 * Android main thread, and clearAllDownloadedImagesInCache deletes the cached files.
 */
package sg.vallavio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public class ImageDownloader {

    private static final String IMG_FILE_EXTENSION = ".img";

    private Context context;
    private BehaviorSubject<Bitmap> downloadCompletedSubject;
    private final OkHttpClient client;

    public ImageDownloader(Context context) {
        this.context = context;
        // The subject starts holding null, so a subscriber gets null first until a download
        // completes.
        downloadCompletedSubject = BehaviorSubject.create(getNullBitmap());
        client = new OkHttpClient();
    }

    public void clearAllDownloadedImagesInCache() {
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir == null) {
                return;
            }
            File[] files = cacheDir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                // Matches any name containing ".img", not only names ending with it; delete
                // results and any exception are ignored.
                if (file.getName().contains(IMG_FILE_EXTENSION)) {
                    file.delete();
                }
            }
        } catch (Exception e) {

        }
    }

    public void downloadImageFile(final URL url) {
        if (url == null) {
            downloadCompletedSubject.onNext(null);
            return;
        }
        final String hashedFileName = HashGenerator.generateMD5Hash(url.toString()) + IMG_FILE_EXTENSION;
        File file = new File(context.getCacheDir(), hashedFileName);
        // File existence is the only cache check, so a URL whose file is present is never fetched
        // again by this method.
        if (!file.exists()) {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            Request request = requestBuilder.build();
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    downloadCompletedSubject.onNext(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Responses other than 200 publish nothing, so subscribers get no result
                        // for them.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            File downloadedFile = new File(context.getCacheDir(), hashedFileName);
                            // The whole body is written to the cache file before decoding, so the
                            // bitmap is read from disk. A download cut short leaves no file, so
                            // the next call downloads it again.
                            try (BufferedSink sink = Okio.buffer(Okio.sink(downloadedFile))) {
                                sink.writeAll(response.body().source());
                            } catch (IOException e) {
                                downloadedFile.delete();
                                throw e;
                            }
                            // Runs on OkHttp's callback thread; decodeFile returns null for data
                            // it cannot decode, and that null is published as is.
                            downloadCompletedSubject.onNext(BitmapFactory.decodeFile(downloadedFile.getAbsolutePath()));
                        }
                    } finally {
                        // The body is closed whether the write succeeded or threw.
                        response.body().close();
                    }
                }
            };
            // The Firebase Performance wrapper enqueues the call so it is traced as a network
            // request; onFailure publishes null.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
        } else {
            downloadCompletedSubject.onNext(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    public Observable<Bitmap> getDownloadCompletedObs() {
        // distinctUntilChanged drops a result equal to the one before it, so two nulls in a row
        // reach subscribers once; observeOn moves delivery to the main thread.
        return downloadCompletedSubject.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());
    }

    private Bitmap getNullBitmap() {
        return null;
    }

}
