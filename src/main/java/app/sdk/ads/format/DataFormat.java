package app.sdk.ads.format;

/**
 * Encoding of the sonar uploads, as the zero-config settings name it.
 */
public enum DataFormat {
    JSON("JSON");

    public final String value;

    DataFormat(String value) {
        this.value = value;
    }

    /**
     * The format of this name, or null for an unknown or missing one.
     */
    public static DataFormat fromString(String value) {
        for (DataFormat format : values()) {
            // Case is ignored, so "json" matches. A null name matches nothing and returns null.
            if (format.value.equalsIgnoreCase(value)) {
                return format;
            }
        }
        return null;
    }
}
