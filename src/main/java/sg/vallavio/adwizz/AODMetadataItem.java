package sg.vallavio.adwizz;

import lombok.EqualsAndHashCode;

/**
 * One companion metadata entry of an on-demand file: its URL-encoded text and the position (ms)
 * from which it applies. Equal by value.
 */
@EqualsAndHashCode
public class AODMetadataItem {

    private final long position;
    /**
     * Kept as received, still URL-encoded.
     */
    private final String metadata;

    public AODMetadataItem(long position, String metadata) {
        this.position = position;
        this.metadata = metadata;
    }

    public long getPosition() {
        return position;
    }

    public String getMetadata() {
        return metadata;
    }
}
