package sg.vallavio.config;

import java.net.URL;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;

/**
 * One size of a picture (a logo, a cover, a photo): its address and its pixel size. Equal by value.
 */
@EqualsAndHashCode
public class Image {

    private String url;
    /**
     * 0 when the JSON gives no size.
     */
    private int width;
    private int height;

    public String getUrlString() {
        return url;
    }

    @SneakyThrows
    public URL getUrl() {
        return new URL(url);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
