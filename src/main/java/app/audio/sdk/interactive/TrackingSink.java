package app.audio.sdk.interactive;

import java.util.List;
import java.util.Map;

import app.audio.ads.AudioAdSdk;
import app.audio.ads.Metadata;
import app.audio.ads.MetadataListener;
import app.interactive.InteractiveAdController;

/**
 * Feeds the metadata that the long poll delivers at player time to the SDK's own ad-break
 * detection, which hands interactive ads on to the controller.
 */
public class TrackingSink implements MetadataListener {
    public final InteractiveAdController controller;

    public TrackingSink(InteractiveAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onParams(Map<String, String> metaData) {
    }

    @Override
    public void onItems(List<Metadata> metaItems) {
        // Items are reported one by one, in list order.
        for (Metadata item : metaItems) {
            AudioAdSdk.reportMetadata(item);
        }
    }
}
