/*
 * Runnable that calls the listener's onFailure on whichever thread runs it, then posts onSuccess
 * to a handler on the main looper so that call runs on the main thread.
 */
package f.a.a.mainthread;

import android.os.Handler;
import android.os.Looper;

import app.ad.listener.AdListener;

public class CallbackDispatcher implements Runnable {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public AdListener callback;

    public CallbackDispatcher(AdListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFailure();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CallbackDispatcher.this.callback.onSuccess();
            }
        });
    }
}
