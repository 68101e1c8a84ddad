/*
 * Checks ImageFinder: it picks the image whose aspect ratio is nearest the request, then the
 * nearest size among those; with no images it gives null.
 */
package sg.vallavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

import sg.vallavio.config.Image;

public class ImageFinderTest {

    /**
     * Built through Gson, so its fields are set as they would be from backend JSON.
     */
    private static Image image(int width, int height) {
        return new Gson().fromJson("{\"url\":\"http://img/" + width + "x" + height + "\",\"width\":" + width
                + ",\"height\":" + height + "}", Image.class);
    }

    @Test
    public void picksTheNearestAspectRatioThenTheNearestSize() {
        ImageFinder finder = new ImageFinder(new Image[]{
                image(300, 300), image(600, 600), image(640, 360), image(1280, 720)});
        // A 500x500 request has ratio 1, so the square images compete; 600 is 100 away and 300 is
        // 200 away.
        assertEquals("http://img/600x600", finder.findImage(500, 500).getUrlString());
        // 1000/560 is about 1.79, nearest the 16:9 images; 1280x720 is nearer in size than
        // 640x360.
        assertEquals("http://img/1280x720", finder.findImage(1000, 560).getUrlString());
        // 750/400 is 1.875, still nearest 16:9, and here 640x360 is the nearer size.
        assertEquals("http://img/640x360", finder.findImage(750, 400).getUrlString());
        assertNull(new ImageFinder(new Image[0]).findImage(600, 600));
    }
}
