/*
 * Receives stream metadata as a string map or as Metadata items.
 */
package app.audio.ads;

import java.util.List;
import java.util.Map;

public interface MetadataListener {
    void onParams(Map<String, String> metaData);
    void onItems(List<Metadata> metaItems);
}
