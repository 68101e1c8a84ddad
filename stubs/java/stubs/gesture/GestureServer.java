package stubs.gesture;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the gesture-recognizer service of the audio-ad SDK's shake ads, on this machine: a
 * WebSocket server at ws://localhost:&lt;port&gt;/. A session's first binary message names it and
 * is not read; each later one is a batch of sensor samples (protobuf: field 1 repeats a sample
 * of x, y, z as floats 1-3 and its time in ns as field 5). Once the samples of the last half
 * second (at least four) span a quarter second and three quarters of them exceed 15 m/s², the
 * server answers "ShakeDetected" and closes with 1000.
 * Port: system property gesture.port (default 18083, 0 for any free one).
 */
public class GestureServer extends WebSocketServer {
    private static final double THRESHOLD = 15;
    private static final long WINDOW_NS = 500_000_000L;
    private static final long MIN_SHAKE_NS = 250_000_000L;

    private final CountDownLatch started = new CountDownLatch(1);

    public GestureServer(int port) {
        super(new InetSocketAddress("localhost", port));
        setReuseAddr(true);
    }

    /**
     * Starts the server and returns once it listens.
     */
    public static GestureServer launch() throws InterruptedException {
        GestureServer server = new GestureServer(Integer.getInteger("gesture.port", 18083));
        server.start();
        server.started.await(10, TimeUnit.SECONDS);
        return server;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        List<long[]> window = conn.getAttachment();
        if (window == null) {
            conn.setAttachment(new ArrayList<long[]>());
            return;
        }
        try {
            CodedInputByteBufferNano batch = CodedInputByteBufferNano.newInstance(message.array(), message.arrayOffset() + message.position(), message.remaining());
            for (int tag; (tag = batch.readTag()) != 0; ) {
                if (tag >>> 3 == 1 && isShake(window, batch.readBytes())) {
                    conn.send("ShakeDetected");
                    conn.close(1000);
                    return;
                }
                if (tag >>> 3 != 1) {
                    batch.skipField(tag);
                }
            }
        } catch (IOException e) {
            conn.close(1007, "unreadable batch");
        }
    }

    /**
     * Adds the sample to the window and tells whether the window now shows a shake.
     */
    private static boolean isShake(List<long[]> window, byte[] bytes) throws IOException {
        CodedInputByteBufferNano sample = CodedInputByteBufferNano.newInstance(bytes);
        double force = 0;
        long time = 0;
        for (int tag; (tag = sample.readTag()) != 0; ) {
            int field = tag >>> 3;
            if (field >= 1 && field <= 3) {
                float value = sample.readFloat();
                force += value * value;
            } else if (field == 5) {
                time = sample.readInt64();
            } else {
                sample.skipField(tag);
            }
        }
        while (window.size() >= 4 && time - window.get(0)[0] > WINDOW_NS) {
            window.remove(0);
        }
        window.add(new long[]{time, force > THRESHOLD * THRESHOLD ? 1 : 0});
        int above = 0;
        for (long[] entry : window) {
            above += entry[1];
        }
        int count = window.size();
        return time - window.get(0)[0] >= MIN_SHAKE_NS && above >= (count >> 2) + (count >> 1);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
