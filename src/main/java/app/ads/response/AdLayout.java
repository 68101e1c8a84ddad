/*
 * Plain holder for layout values: size, margins, colors, font and creative type.
 */
package app.ads.response;

public class AdLayout {
    public int height;
    public int width;
    public String backgroundColor;
    public String fontFamily;
    public int marginLeft;
    public int marginTop;
    public String creativeType;
}
