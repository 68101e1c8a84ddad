/*
 * Streams raw sensor samples to a WebSocket service and reports a shake when the service says so.
 * The constructor opens the connection. Once it opens, a setup message built from the context and
 * step is sent, and a Timer starts calling uploadData at the configured interval. Sensor callbacks
 * append samples to a shared list under a one-permit semaphore. Each upload runs on the SDK's
 * executor, takes that list under the same semaphore, serializes it as a DataBatch and sends it if
 * the socket is open. A message of "true" or "ShakeDetected" triggers notifyDetected, while an
 * abnormal close or a socket error fails the session.
 */
package app.shake;

import android.content.Context;
import android.hardware.SensorEvent;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.sensor.SensorCollector;
import app.sensor.SensorListener;
import app.audio.interactive.data.DataBatch;
import app.ads.event.AdStep;
import app.ad.event.InteractionType;
import f.a.a.sensors.SensorType;
import app.ads.session.InteractionConfig;
import f.a.a.settings.GestureSettings;
import app.audio.core.upload.UploadParams;
import app.ads.util.LogHelper;
import com.obleno.obfuscated.config.SdkSettings;
import com.google.protobuf.nano.MessageNano;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Semaphore;

public class WebSocketDetector extends ShakeDetectorBase implements SensorListener {

    public SensorCollector collector;
    /**
     * Null when the URL was empty or could not be parsed, and again after cleanup.
     */
    public WebSocketClient socket;
    /**
     * Reused for every upload and reset after each serialization.
     */
    public DataBatch dataBatch;
    /**
     * Created on the first open only, so a later onOpen does not start a second schedule.
     */
    public Timer timer;
    /**
     * Samples gathered since the last upload; guarded by uploadLock.
     */
    public List<DataBatch.Sample> samples;
    /**
     * One-permit lock shared by sensor callbacks and upload runs over samples and dataBatch.
     */
    public final Semaphore uploadLock;
    public int uploadIntervalMs;

    public static String getTag() {
        return "b";
    }

    public static void closeWithError(WebSocketDetector detector, String errorMessage) {
        detector.fail(errorMessage);
    }

    /**
     * Called by UploadTimerTask on the Timer's thread; the actual work is handed to another
     * executor.
     */
    public static void tick(WebSocketDetector detector) {
        detector.uploadData();
    }

    public static void socketError(WebSocketDetector detector, String errorMessage) {
        detector.fail(errorMessage);
    }

    /**
     * Nothing is created or connected here when the URL is empty or fails to parse, so socket
     * stays null and start fails with "WebSocket is null".
     */
    public WebSocketDetector(
            Context         context,
            SensorCollector collector,
            AdStep       config,
            String          url,
            int             intervalMs) {
        super(context, config);

        uploadLock = new Semaphore(1);
        this.collector = collector;
        Map<String, String> headers = new HashMap<>();
        this.uploadIntervalMs = intervalMs;
        dataBatch = new DataBatch();
        samples = new ArrayList<>();

        // uri stays null on URISyntaxException or on any other exception, such as a null url,
        // which is swallowed.
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.b0.b", LogHelper.newBuilder("Exception type: ").append(e.getClass().getSimpleName()).append(" with message: ").append(e.getMessage()).toString());
        } catch (Exception e) {
        }

        // Both checks are needed, because an empty string parses to a valid empty URI.
        if (uri != null && !url.isEmpty()) {
            headers.put("Origin", "http://origin.example");
            // Draft_6455 is the RFC 6455 protocol, and 10000 is the connect timeout in
            // milliseconds.
            socket = new WebSocketClient(uri, new Draft_6455(), headers, 10000) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    Logger.log(LogLevel.INFORMATIONAL, WebSocketDetector.getTag(), "WebSocket Opened");
                    try {
                        // The setup message goes out before the timer is started, so it comes
                        // before every sample batch on this connection.
                        byte[] initMessage = MessageNano.toByteArray(UploadParams.create(WebSocketDetector.this.context, config));
                        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.b0.b", "WebSocket initMessage data.length=" + initMessage.length);
                        socket.send(initMessage);
                        if (timer == null) {
                            timer = new Timer();
                            UploadTimerTask task = new UploadTimerTask(WebSocketDetector.this);
                            // The first upload runs one interval after open and then once per
                            // interval; 1000 ms gives uploads at 1 s, 2 s and 3 s after opening.
                            timer.scheduleAtFixedRate(task, uploadIntervalMs, uploadIntervalMs);
                        }
                    } catch (Throwable t) {
                        StringBuilder builder = LogHelper.newBuilder("Exception type: ");
                        LogHelper.appendThrowableName(t, builder, " with message: ");
                        LogHelper.logThrowableMessage(t, builder, LogLevel.ERRORS, "com.obleno.obfuscated.b0.b");
                    }
                }

                @Override
                public void onMessage(String message) {
                    Logger.log(LogLevel.INFORMATIONAL, WebSocketDetector.getTag(), "WebSocket receivedMessage=" + message);
                    // Accepts "true" in any case through parseBoolean, or "ShakeDetected" in any
                    // case; any other text is only logged.
                    if (Boolean.parseBoolean(message) || message.equalsIgnoreCase("ShakeDetected")) {
                        notifyDetected();
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    String error = "WebSocket Close - code: " + code + " reason: " + reason;
                    // Only a normal close (code 1000) is just logged; every other code fails the
                    // session.
                    if (code != CloseFrame.NORMAL) {
                        WebSocketDetector.closeWithError(WebSocketDetector.this, error);
                    } else {
                        Logger.log(LogLevel.INFORMATIONAL, WebSocketDetector.getTag(), error);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    WebSocketDetector.socketError(WebSocketDetector.this, LogHelper.newBuilder("WebSocket Error ").append(ex.getMessage()).toString());
                }
            };
            // connect returns at once; the handshake runs on the client's own thread and ends in
            // onOpen or onError.
            socket.connect();
        }

    }

    /**
     * Returns null rather than throwing when setup fails. This includes a NoClassDefFoundError,
     * raised when the WebSocket or protobuf-nano classes are absent at runtime.
     */
    public static WebSocketDetector create(
            Context  context,
            AdStep config) {
        try {
            SdkSettings settings = SdkSettings.getInstance();
            // The cast expects GestureSettings for the shake entry; any other type throws
            // ClassCastException, which is caught below, and null is returned.
            GestureSettings params = (GestureSettings) settings.findDetectionInfo(InteractionType.SHAKE).detector;
            return new WebSocketDetector(context, SensorCollector.getInstance(context), config, params.serviceEndpointUrl, params.uploadIntervalMilliseconds);
        } catch (NoClassDefFoundError e) {
            // Picks the dependency to name from the error text: a mention of WebSocketClient means
            // the WebSocket library, and anything else is taken as protobuf-nano.
            String artifactName = e.getLocalizedMessage().contains("WebSocketClient") ? "org.java-websocket:Java-WebSocket:x.x.x" : "com.google.protobuf.nano:protobuf-javanano:x.x.x";
            Logger.log(LogLevel.DEVELOPER_ERRORS, "InteractiveAds", "Could not create GRServiceDetector. Missing implementation '" + artifactName + "' from gradle. Exception: " + e.getClass().getSimpleName() + " : " + e.getLocalizedMessage());
        } catch (Throwable e) {
            StringBuilder builder = LogHelper.newBuilder("Could not create GRServiceDetector with reason: ");
            LogHelper.appendThrowableName(e, builder, " : ");
            Logger.log(LogLevel.ERRORS, "InteractiveAds", builder.append(e.getLocalizedMessage()).toString());
        }

        return null;
    }

    /**
     * Unlike create, this catches nothing, so any error from construction reaches the caller.
     */
    public static WebSocketDetector createFromParams(
            Context      context,
            AdStep    config,
            GestureSettings settings) {
        return new WebSocketDetector(context,
                SensorCollector.getInstance(context),
                config,
                settings.serviceEndpointUrl,
                settings.uploadIntervalMilliseconds
        );
    }

    /**
     * If reading the event throws, the fields after the failing one stay unset, but the sample is
     * still returned.
     */
    public static DataBatch.Sample toSample(SensorEvent event) {
        DataBatch.Sample sample = new DataBatch.Sample();
        try {
            sample.x = event.values[0];
            sample.y = event.values[1];
            sample.z = event.values[2];
            sample.accuracy = event.accuracy;
            sample.timestamp = event.timestamp;
            // Each sample records whether ads were disabled when it was taken.
            sample.adsDisabled = !AudioAdSdk.isAdsEnabled();
        } catch (Exception ignored) {
        }
        return sample;
    }

    @Override
    public void onSensorChanged(SensorType type, SensorEvent event) {
        try {
            // Upload runs take the same permit, so no sample is added while the list is being
            // copied and cleared.
            uploadLock.acquire();
            samples.add(toSample(event));
        } catch (Exception e) {
            Logger.log(LogLevel.ERRORS, "b", "Exception type: " + e.getClass().getSimpleName() + " with message: " + e.getMessage());
        } finally {
            uploadLock.release();
        }
    }

    @Override
    public void onAccuracyChanged(SensorType type, int accuracy) {
        // ignore
    }

    @Override
    public void cleanup() {
        // Each resource is null-checked and then nulled, so a repeated call skips what was already
        // released.
        InteractionConfig methodInfo = SdkSettings.getInstance().findDetectionInfo(config.method.methodType);
        if (collector != null) {
            collector.stopCollecting(methodInfo.sensors, this);
        }
        if (timer != null) {
            timer.cancel();
            // purge drops the cancelled upload task from the timer's queue.
            timer.purge();
            timer = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    @Override
    public void start() {
        InteractionConfig methodInfo = SdkSettings.getInstance().findDetectionInfo(config.method.methodType);
        // Without a socket no data could be sent, so start fails at once instead of collecting
        // samples.
        if (collector != null && socket != null) {
            collector.startCollecting(methodInfo.sensors, this);
        } else {
            fail(collector == null ? "Collector is null" : "WebSocket is null");
        }
    }

    public final void uploadData() {
        try {
            // Serialization and sending run on AudioAdSdk.sonarWrapper instead of the Timer
            // thread.
            AudioAdSdk.sonarWrapper.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadLock.acquire();
                        // toArray reuses the existing array if it is large enough; otherwise it
                        // allocates one of the list's size.
                        dataBatch.samples = samples.toArray(dataBatch.samples);
                        byte[] data = MessageNano.toByteArray(dataBatch);
                        // Reset and clear happen before the permit is released, so samples added
                        // afterwards go into the next batch and none is sent twice.
                        dataBatch.reset();
                        samples.clear();
                        uploadLock.release();
                        // Data is sent only while the socket is open; a batch taken when it is not
                        // open is discarded.
                        // Read once, since cleanup may drop the socket meanwhile on another thread.
                        WebSocketClient client = socket;
                        if (client != null && client.getReadyState() == ReadyState.OPEN) {
                            try {
                                client.send(data);
                            } catch (Exception e) {
                                Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.b0.b", "WebSocket ex=" + e.getMessage());
                            }
                        }
                    } catch (Throwable throwable) {
                        // A failure before the release above would otherwise leave the permit held
                        // and block every later sample and upload. If logging itself throws, the
                        // permit is released before rethrowing.
                        try {
                            Logger.log(LogLevel.ERRORS, getTag(), "uploadData() exception=" + throwable.getMessage());

                        } catch (Throwable logError) {
                            uploadLock.release();
                            throw logError;
                        }
                        uploadLock.release();
                    }
                }
            });
        } catch (Exception e) {
            // If submission fails, it is only logged, and the samples stay in the list for the
            // next tick.
            LogHelper.logThrowableMessage(e, LogHelper.newBuilder("uploadData() exception="), LogLevel.INFORMATIONAL, "com.obleno.obfuscated.b0.b");
        }
    }
}
