package sg.vallavio.audio;

import android.net.Uri;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs stream URLs for the stream servers: appends the account id, an expiry (epoch seconds,
 * an hour ahead) and a token, the hex HMAC-SHA256 with the account key of "id:path:expiry".
 */
public class StreamAuthentication {

    /**
     * One hour; the server refuses the link once this many seconds have passed since signing.
     */
    private static final long VALIDITY_SECONDS = 3600;

    private final String id;
    private final String key;

    public StreamAuthentication(String id, String key) {
        this.id = id;
        this.key = key;
    }

    public Uri appendTokenForStreamUri(Uri streamUri) {
        // Epoch seconds, worked out once so the query parameter and the signed text agree.
        // Example: 1,700,000,000,000 ms gives 1,700,000,000 + 3600 = 1,700,003,600.
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + VALIDITY_SECONDS);
        // Only the path is signed, not the query, so the parameters appended here are not part of
        // the signed text.
        return streamUri.buildUpon()
                .appendQueryParameter("auth_id", id)
                .appendQueryParameter("expires", expires)
                .appendQueryParameter("token", sign(id + ":" + streamUri.getPath() + ":" + expires))
                .build();
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // "%02x" keeps the leading zero, so each byte gives two characters: 0x0a gives
                // "0a" and -1 gives "ff". A 32-byte MAC gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            // Every Java platform must provide HmacSHA256, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
