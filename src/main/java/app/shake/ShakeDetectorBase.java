/*
 * Shared base for the shake detectors: an AdSession whose subclasses all report an extendable time
 * of 10000.
 */
package app.shake;

import android.content.Context;
import app.ads.event.AdStep;
import app.ads.session.AdSession;

public abstract class ShakeDetectorBase extends AdSession {

    public ShakeDetectorBase(Context context, AdStep config) {
        super(context, config);
    }

    @Override
    public int getExtendableTime() {
        return 10000;
    }
}
