/*
 * Timer task that, each time it runs, asks its WebSocketDetector to upload the samples gathered
 * since the last upload.
 */
package app.shake;

import java.util.TimerTask;

public class UploadTimerTask extends TimerTask {

    public final WebSocketDetector detector;

    public UploadTimerTask(WebSocketDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        WebSocketDetector.tick(detector);
    }
}
