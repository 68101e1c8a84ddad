/*
 * Chooses the image that best fits a requested width and height in two steps. The constructor
 * groups images by their width-to-height ratio; findImage picks the group whose ratio is nearest
 * the requested one, then the image in that group with the smallest summed width and height
 * difference.
 */
package sg.vallavio.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.vallavio.config.Image;

public class ImageFinder {

    /**
     * Keys are exact double ratios, so only images with identical ratios share a list.
     */
    private final Map<Double, List<Image>> images = new HashMap<>();

    public ImageFinder(Image[] images) {
        for (Image img : images) {
            double w = img.getWidth();
            double h = img.getHeight();
            double ratio = getRatio(w, h);
            if (this.images.containsKey(ratio)) {
                List<Image> imageList = this.images.get(ratio);
                imageList.add(img);
                this.images.put(ratio, imageList);
            } else {
                List<Image> imageList = new ArrayList<>();
                imageList.add(img);
                this.images.put(ratio, imageList);
            }
        }
    }

    public ImageFinder(List<Image> images) {
        this(images.toArray(new Image[images.size()]));
    }

    private double getRatio(double w, double h) {
        // A zero height maps to Double.MAX_VALUE, so no division by zero takes place.
        return h == 0 ? Double.MAX_VALUE : w == h ? 1 : w / h;
    }

    private Image getImageClosestToSize(int w, int h, List<Image> imageList) {
        int sumOfDiff = Integer.MAX_VALUE;
        Image closestImage = null;
        for (Image img : imageList) {
            // For a 300x200 request, a 320x180 image scores 20 + 20 = 40.
            int tmp = Math.abs(img.getWidth() - w) + Math.abs(img.getHeight() - h);
            if (tmp < sumOfDiff) {
                sumOfDiff = tmp;
                closestImage = img;
            }
        }
        return closestImage;
    }

    private List<Image> getImagesClosestToAspectRatio(double w, double h) {
        double ratio = getRatio(w, h);
        double minDiff = Double.MAX_VALUE;
        double ratioWithMinDiff = -1;
        for (Double imageRatio : images.keySet()) {
            double diff = imageRatio - ratio;
            // With <=, a tie goes to whichever key the HashMap iteration visits last.
            if (Math.abs(diff) <= minDiff) {
                minDiff = Math.abs(diff);
                ratioWithMinDiff = imageRatio;
            }
        }

        return images.get(ratioWithMinDiff);
    }

    public Image findImage(int w, int h) {
        // With no keys, the ratio search would leave ratioWithMinDiff at -1 and the map lookup
        // would return null.
        if (images.isEmpty()) {
            return null;
        }
        List<Image> imagesCloseToAspectRatio = getImagesClosestToAspectRatio(w, h);
        Image closestImage = getImageClosestToSize(w, h, imagesCloseToAspectRatio);
        return closestImage;
    }

}
