package sg.vallavio;

import android.view.View;
import android.widget.CompoundButton;

import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import sg.vallavio.audio.PlayQueue;
import sg.vallavio.audio.PlayQueueWithId;

/**
 * Rx helpers shared by the screens: view events as streams, and events joined with the latest
 * state.
 */
public class ObservableOps {

    /**
     * Emits the view on each click from now on.
     */
    public static Observable<View> clicks(View view) {
        final PublishSubject<View> clickSubject = PublishSubject.create();
        view.setOnClickListener(clickSubject::onNext);
        return clickSubject;
    }

    /**
     * Emits the checked state on each change from now on; the current state is not emitted on
     * subscribe.
     */
    public static Observable<Boolean> listenToSwitchCheck(CompoundButton switchButton) {
        final PublishSubject<Boolean> checkSubject = PublishSubject.create();
        switchButton.setOnCheckedChangeListener((button, isChecked) -> checkSubject.onNext(isChecked));
        return checkSubject;
    }

    /**
     * Pairs each item of the first stream with the latest item of the second. Items that come
     * before the second stream has any wait for its first item, in order.
     */
    public static <A, B> Observable<Tuple2<A, B>> mergeWithLatest(final Observable<A> first,
                                                                  final Observable<B> second) {
        return Observable.defer(() -> {
            final BehaviorSubject<B> latest = BehaviorSubject.create();
            Observable<Tuple2<A, B>> pairs = first.onBackpressureBuffer()
                    .concatMap(a -> latest.first().map(b -> new Tuple2<>(a, b)));
            Observable<Tuple2<A, B>> feedLatest = second.doOnNext(latest::onNext)
                    .ignoreElements()
                    .map(b -> null);
            return pairs.mergeWith(feedLatest);
        });
    }

    /**
     * Emits the latest data on each click.
     */
    public static <T> Observable<T> mergeLatestWithClickstream(Observable<View> clicks, Observable<T> data) {
        return mergeWithLatest(clicks, data).map(Tuple2::getB);
    }

    /**
     * The listener's play queue, the row stored under the advertising id (an empty queue while
     * there is none), on each change of the rows or of the id.
     */
    public static Observable<PlayQueueWithId> toPlayQueueWithId(Observable<Map<String, PlayQueue>> playQueues,
                                                                Observable<String> adIds) {
        return Observable.combineLatest(playQueues, adIds, (queues, adId) ->
                new PlayQueueWithId(adId, queues.containsKey(adId) ? queues.get(adId) : new PlayQueue()));
    }
}
