package sg.vallavio.service;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import sg.vallavio.LoggingSubscriber;
import sg.vallavio.audio.PlayerState;
import sg.vallavio.common.data.Song;
import sg.vallavio.config.stations.Station;

/**
 * The app's one handle on the music service: binds to it, hands it the listener's commands (those
 * given before it is bound wait for it) and passes on what it tells. Its streams are there before
 * the service is: the player state starts UNKNOWN, the file position and length at 0.
 */
public class RadioactiveServiceClient {

    /**
     * One per process, made lazily by getInstance.
     */
    private static RadioactiveServiceClient instance;

    private final BehaviorSubject<Song> songSubject = BehaviorSubject.create();
    private final BehaviorSubject<PlayerState> playerStateSubject = BehaviorSubject.create(PlayerState.UNKNOWN);
    private final BehaviorSubject<Long> fileCurrentPositionSubject = BehaviorSubject.create(0L);
    private final BehaviorSubject<Long> fileTotalLengthSubject = BehaviorSubject.create(0L);
    /**
     * File ends are events, not state: late subscribers get no past end.
     */
    private final PublishSubject<Integer> fileEndSubject = PublishSubject.create();
    /**
     * Commands sent before the service is bound. They run in order on connection.
     */
    private final List<Action1<MusicService>> pendingCommands = new ArrayList<>();

    private MusicService service;
    private boolean bound;
    /**
     * Replaced in release, because an unsubscribed CompositeSubscription unsubscribes anything
     * added to it later.
     */
    private CompositeSubscription serviceSubscriptions = new CompositeSubscription();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds only because MusicBinder is a local binder in this process.
            service = ((MusicService.MusicBinder) binder).getService();
            // Forwarding into the client's own subjects keeps subscribers attached across
            // reconnects.
            serviceSubscriptions.add(forward(service.getSongObservable(), songSubject));
            serviceSubscriptions.add(forward(service.getPlayerStateObservable(), playerStateSubject));
            serviceSubscriptions.add(forward(service.getFileCurrentPositionObs(), fileCurrentPositionSubject));
            serviceSubscriptions.add(forward(service.getFileTotalLengthObs(), fileTotalLengthSubject));
            serviceSubscriptions.add(forward(service.getFileEndObs(), fileEndSubject));
            // Pending commands run after forwarding starts, so the state changes they cause reach
            // subscribers.
            for (Action1<MusicService> command : pendingCommands) {
                command.call(service);
            }
            pendingCommands.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true: the binding remains, and the system reconnects when the service
            // returns. Meanwhile commands queue.
            release();
        }
    };

    /**
     * Synchronized so that concurrent first calls make only one instance.
     */
    public static synchronized RadioactiveServiceClient getInstance() {
        if (instance == null) {
            instance = new RadioactiveServiceClient();
        }
        return instance;
    }

    /**
     * Binds to the music service (once for all callers), starting it if it does not run. The
     * product and content authority the service plays from come with each queue start.
     */
    public void connect(Context context, String productId, String authority) {
        if (!bound) {
            // The application context keeps the binding alive beyond the calling screen.
            Context app = context.getApplicationContext();
            // bound stays false if binding fails, so the next connect tries again.
            bound = app.bindService(new Intent(app, MusicService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void disconnect(Context context) {
        if (bound) {
            context.getApplicationContext().unbindService(connection);
            bound = false;
            // An explicit unbind does not call onServiceDisconnected, so release runs here. Queued
            // commands stay for the next connection.
            release();
        }
    }

    /**
     * Plays the station's live stream, or the given stream of it when not null.
     */
    public void play(Station station, Uri streamUri) {
        send(service -> service.play(station, streamUri));
    }

    public void stop() {
        send(MusicService::stop);
    }

    public void pause() {
        send(MusicService::pause);
    }

    public void resume() {
        send(MusicService::resume);
    }

    /**
     * Moves the playing file to the given second.
     */
    public void seekToPosition(int seconds) {
        send(service -> service.seekToPosition(seconds));
    }

    /**
     * Plays the play queue's current item and the ones after it.
     */
    public void startPlayQueue(ContentResolver contentResolver, String productId, String authority) {
        send(service -> service.startPlayQueue(contentResolver, authority));
    }

    public void closeMusicServiceNotification(Context context) {
        // Removes the notification that stop leaves on screen.
        NotificationManagerCompat.from(context).cancel(MusicService.NOTIFICATION_ID);
    }

    /**
     * The companion display of the ad break has closed: the next ad break may open one again.
     */
    public void dismissAdwizzEvent() {
        send(MusicService::dismissAdwizzEvent);
    }

    public Observable<Song> getSongObservable() {
        return songSubject;
    }

    public Observable<PlayerState> getPlayerStateObservable() {
        return playerStateSubject;
    }

    public Observable<Long> getFileCurrentPositionObs() {
        return fileCurrentPositionSubject;
    }

    public Observable<Long> getFileTotalLengthObs() {
        return fileTotalLengthSubject;
    }

    public Observable<Integer> getFileEndObs() {
        return fileEndSubject;
    }

    private void send(Action1<MusicService> command) {
        if (service != null) {
            command.call(service);
        } else {
            pendingCommands.add(command);
        }
    }

    private void release() {
        // The subjects keep their last values, so subscribers see the last song and state until a
        // service emits again.
        service = null;
        serviceSubscriptions.unsubscribe();
        serviceSubscriptions = new CompositeSubscription();
    }

    private static <T> Subscription forward(Observable<T> from, Observer<T> to) {
        return from.subscribe(new LoggingSubscriber<T>() {
            @Override
            public void onNext(T value) {
                // Only values pass on. Completion or errors of the service's streams never end the
                // client's subjects.
                to.onNext(value);
            }
        });
    }
}
