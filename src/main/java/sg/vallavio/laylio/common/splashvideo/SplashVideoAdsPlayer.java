package sg.vallavio.laylio.common.splashvideo;

import android.net.Uri;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the splash video ad on a video view, and tells the ads manager when the ad has played to
 * its end or failed. A stopped ad tells nothing.
 */
public class SplashVideoAdsPlayer implements VideoAdPlayer {

    private final VideoView videoView;
    private final List<VideoAdPlayerCallback> callbacks = new ArrayList<>();

    public SplashVideoAdsPlayer(VideoView videoView) {
        this.videoView = videoView;
        // Playing to the end tells every registered callback.
        videoView.setOnCompletionListener(player -> {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onEnded();
            }
        });
        videoView.setOnErrorListener((player, what, extra) -> {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onError();
            }
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // and does not also report completion.
            return true;
        });
    }

    @Override
    public void loadAd(String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    public void playAd() {
        videoView.start();
    }

    @Override
    public void pauseAd() {
        videoView.pause();
    }

    @Override
    public void stopAd() {
        // Cleared before stopping, so a stopped ad reports neither end nor error. A later ad needs
        // its callbacks added again.
        callbacks.clear();
        videoView.stopPlayback();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }
}
