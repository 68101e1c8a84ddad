package sg.vallavio.laylio.common;

import android.content.Context;

/**
 * The app's logger, made for each tracker from its context.
 */
public class LaylioLogger {

    public LaylioLogger(Context context) {
    }
}
