package sg.vallavio;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Subscriber;

/**
 * Subscriber for streams whose users only handle items: completion does nothing and an error is
 * recorded with Crashlytics.
 */
public abstract class LoggingSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // An error ends the stream, so no items arrive after this.
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
