package sg.vallavio.service;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Audio output as a device gives it: what is written plays in real time, and stops while the
 * track is paused or stopped (Robolectric's track counts what is written as played at once).
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;
    private long playedNanos;
    /**
     * -1 while paused or stopped. Otherwise it holds the System.nanoTime at which play began, and
     * played() adds the span since then.
     */
    private long playingSince = -1;

    @Implementation
    protected void native_start() {
        playingSince = System.nanoTime();
    }

    @Implementation
    protected void native_pause() {
        playedNanos = played();
        playingSince = -1;
    }

    @Implementation
    protected void native_stop() {
        native_pause();
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        playedNanos = 0;
        // Played time restarts at zero. A playing track restarts its clock now, and a stopped one
        // stays at -1.
        playingSince = playingSince >= 0 ? System.nanoTime() : -1;
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        // The head never passes what was written or what elapsed time allows. For example, 0.5 s
        // at 44100 Hz allows 22050 frames.
        return (int) Math.min(super.getPlaybackHeadPosition(), played() * track.getSampleRate() / 1_000_000_000L);
    }

    private long played() {
        return playedNanos + (playingSince >= 0 ? System.nanoTime() - playingSince : 0);
    }
}
