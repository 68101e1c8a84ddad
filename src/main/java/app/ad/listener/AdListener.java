/*
 * Declares two no-argument callbacks, onSuccess and onFailure, for implementers to receive.
 */
package app.ad.listener;

public interface AdListener {

    void onSuccess();
    void onFailure();
}
