/*
 * Splits a URL into the part up to and including "?" and a map of its query parameters, then joins
 * them back, so callers can read or change parameters in between. No percent-decoding or encoding
 * is done.
 */
package app.ads.url;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UrlWithParams {
    public String baseUrl;
    public Map<String, String> params;

    public UrlWithParams(String baseUrl, Map<String, String> params) {
        this.baseUrl = baseUrl;
        this.params = params;
    }

    public static UrlWithParams parse(String url) {
        String baseUrl;
        Map<String, String> params;
        if (!url.contains("?")) {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append("?");
            baseUrl = sb.toString();
            params = new HashMap<>();
        } else {
            String[] split = url.split("\\?", 2);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(split[0]);
            sb2.append("?");
            baseUrl = sb2.toString();
            if (split.length > 1) {
                String[] pairs = split[1].split("&");
                params = new HashMap<>();
                for (String pair : pairs) {
                    if (!pair.isEmpty()) {
                        String[] keyValue = pair.split("=", 2);
                        params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : null);
                    }
                }
            } else {
                params = new HashMap<>();
            }
        }
        return new UrlWithParams(baseUrl, params);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.baseUrl);
        Map<String, String> map = this.params;
        if (map == null || map.size() == 0) {
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = this.params.entrySet();
        int i = 0;
        for (Map.Entry<String, String> entry : entrySet) {
            sb2.append(entry.getKey());
            if (entry.getValue() != null) {
                sb2.append("=");
                sb2.append(entry.getValue());
            }
            if (i != entrySet.size() - 1) {
                sb2.append("&");
            }
            i++;
        }
        sb.append(sb2.toString());
        return sb.toString();
    }
}
