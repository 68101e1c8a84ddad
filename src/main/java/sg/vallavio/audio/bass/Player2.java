package sg.vallavio.audio.bass;

import android.net.Uri;

import rx.Observable;

import sg.vallavio.adwizz.AODMetadata;
import sg.vallavio.common.data.StreamFormat;

/**
 * An audio player for live streams and on-demand files, which tells what it does through
 * observables: its status, the stream's metadata, a file's position, length and end.
 */
public interface Player2 {

    enum StreamPlayerStatus {
        IDLE, BUFFERING, READY, PLAYING, PAUSED, INTERRUPTED, ENDED, ERROR
    }

    /**
     * Whether the last stop came from the listener (YES) rather than from the stream.
     */
    enum ManualStop {
        YES, NO
    }

    /**
     * Emits Integer states of the file being played over the network.
     */
    Observable<Integer> getNetworkFileStateObs();

    Observable<String> getMetadataObservable();

    Observable<Integer> getFileEndObservable();

    Observable<StreamPlayerStatus> getStreamPlayerStatusObservable();

    Observable<ManualStop> getManualStopObservable();

    Observable<Long> getFileTotalLengthObservable();

    Observable<Long> getCurrentPosObs();

    Observable<Long> getCurrentBufferPosObs();

    /**
     * Plays a file already on the device, with its AODMetadata.
     */
    void playLocalFile(Uri localFile, AODMetadata aodMetadata);

    void playNetworkFile(Uri aodUri);

    /**
     * Takes whole seconds from the start of the file.
     */
    void seekToPosition(int seconds);

    void pauseFile();

    void resumeFile();

    /**
     * The format decides whether the player reads HLS playlists or one ICY stream.
     */
    void playStream(Uri streamUri, StreamFormat format);

    void stopStream();
}
