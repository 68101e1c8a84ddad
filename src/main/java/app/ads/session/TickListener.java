/*
 * Callback that receives the elapsed time in milliseconds; AdSession implements it with an empty
 * method.
 */
package app.ads.session;

public interface TickListener {
    void onTick(long elapsedTimeMillis);
}
