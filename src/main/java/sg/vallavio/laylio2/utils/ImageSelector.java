package sg.vallavio.laylio2.utils;

import java.net.URL;
import java.util.List;

import sg.vallavio.config.Image;
import sg.vallavio.utils.ImageFinder;

/**
 * Picks the picture to show content with.
 */
public class ImageSelector {

    /**
     * The image nearest to w x h among the sized ones, else the content's main image.
     */
    public static URL getDisplayImageURL(List<Image> images, int w, int h, URL mainImage) {
        // A null list, or no match from the finder, falls back to mainImage, which is returned as
        // is even when null.
        Image image = images == null ? null : new ImageFinder(images).findImage(w, h);
        return image != null ? image.getUrl() : mainImage;
    }
}
