/*
 * Holds a mutable static app name, null until some code assigns it.
 */
package app.ads.model;

public class Constants {

    public static String appName = null;

}
