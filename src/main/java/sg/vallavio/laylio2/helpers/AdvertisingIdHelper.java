package sg.vallavio.laylio2.helpers;

import android.content.Context;

import ads.sdk.metrics.AdvertisingIdFetcher;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The Google advertising id, read as the ad SDK reads it, off the main thread.
 */
public class AdvertisingIdHelper {

    private final Context context;

    public AdvertisingIdHelper(Context context) {
        this.context = context;
    }

    public Observable<String> getAdIdObservable() {
        // The id is read anew on each subscription, on the io scheduler; a thrown exception
        // arrives as onError.
        return Observable.fromCallable(() -> AdvertisingIdFetcher.getAdvertisingId(context)).subscribeOn(Schedulers.io());
    }
}
