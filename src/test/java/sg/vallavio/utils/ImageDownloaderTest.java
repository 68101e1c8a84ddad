/*
 * Serves a generated 4x3 PNG from a loopback HttpServer and counts requests per path. The test
 * checks three things: the first download emits null and then the decoded bitmap; the cache holds
 * one ".img" file with the exact bytes; a repeat call makes no request. A second path breaks off
 * its first response halfway once the downloader's file exists. The test then checks that the
 * partial file is removed and that the next call downloads the image in full.
 */
package sg.vallavio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

    @Test
    public void downloadsOnceIntoTheCacheAndDecodes() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Generated with ImageIO, so its size of 4x3 is known to the assertions.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] body = png.toByteArray();
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back from getAddress() for the
        // URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logo.png", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        AtomicInteger cutRequests = new AtomicInteger();
        CountDownLatch fileBegun = new CountDownLatch(1);
        server.createContext("/cut.png", exchange -> {
            // The full length is announced even when only half is sent, so the client sees a body
            // cut short.
            exchange.sendResponseHeaders(200, body.length);
            // The counter tells the first request apart from any later one.
            if (cutRequests.incrementAndGet() == 1) {
                // the first answer breaks off halfway, once the downloader has begun its file
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                try {
                    // Blocks until the test has seen the cache file, so the break happens while
                    // the file is being written; the 20 s limit keeps a failing run from hanging.
                    fileBegun.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                exchange.getResponseBody().write(body);
            }
            // Closing after half the body ends the response short on the first request.
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            URL url = new URL("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/logo.png");
            ImageDownloader downloader = new ImageDownloader(context);
            List<Bitmap> bitmaps = new ArrayList<>();
            downloader.getDownloadCompletedObs().subscribe(bitmaps::add);

            downloader.downloadImageFile(url);
            // Polls for up to 10 s, idling the main looper, so emissions posted to the main thread
            // are delivered.
            long deadline = System.currentTimeMillis() + 10000;
            while (bitmaps.size() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The first value emitted is null and the second the decoded bitmap; the test requires
            // this order.
            assertNull(bitmaps.get(0));
            assertEquals(4, bitmaps.get(1).getWidth());
            assertEquals(3, bitmaps.get(1).getHeight());
            // Exactly one ".img" file, holding the served bytes unchanged.
            File[] cached = context.getCacheDir().listFiles((dir, name) -> name.endsWith(".img"));
            assertEquals(1, cached.length);
            assertArrayEquals(body, Files.readAllBytes(cached[0].toPath()));

            downloader.downloadImageFile(url);
            // Checked at once without waiting: the cached URL makes no second request.
            assertEquals(1, requests.get());

            // a download cut short leaves no file behind, so the next call downloads it again
            URL cut = new URL("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/cut.png");
            // The cache file is named by the MD5 hash of the URL text plus ".img", matching the
            // downloader's file.
            File cutFile = new File(context.getCacheDir(), HashGenerator.generateMD5Hash(cut.toString()) + ".img");
            downloader.downloadImageFile(cut);
            // The file appears once the downloader has begun writing; only then is the server
            // allowed to cut the response.
            runUntil(cutFile::exists);
            fileBegun.countDown();
            // The cut download must delete its partial file.
            runUntil(() -> !cutFile.exists());
            int seen = bitmaps.size();
            downloader.downloadImageFile(cut);
            runUntil(() -> bitmaps.size() > seen);
            assertEquals(4, bitmaps.get(seen).getWidth());
            // Two requests to /cut.png: the broken one and the full one.
            assertEquals(2, cutRequests.get());
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
