/*
 * Holds one string key and its value, both set at construction.
 */
package app.ads.response;

public class NameValuePair {

    public String key;
    public String value;

    public NameValuePair(String key, String value) {
        this.value = value;
        this.key = key;
    }
}
