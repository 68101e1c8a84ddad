/*
 * Delivers one map of stream details to each listener of a poller that is still reachable. The
 * poller posts it to its main-looper handler, and collected listeners are skipped.
 */
package app.ads.tracking;

import app.audio.ads.MetadataListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MetadataDispatch implements Runnable
{
    public final MetadataPoller poller;
    public final Map params;
    
    public MetadataDispatch(final MetadataPoller poller, final Map params) {
        this.poller = poller;
        this.params = params;
    }
    
    @Override
    public void run() {
        for (final WeakReference<MetadataListener> reference : this.poller.listeners) {
            final MetadataListener listener = reference.get();
            if (listener != null) {
                listener.onParams(this.params);
            }
        }
    }
}
