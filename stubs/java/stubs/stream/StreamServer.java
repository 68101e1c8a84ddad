package stubs.stream;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the stations' stream servers and the ad server's on-demand (AOD) files, on this
 * machine. All it plays is silence, MPEG-1 Layer III frames (mono, 44.1 kHz, 128 kbit/s) built
 * from their header, and its titles are made from the name in the URL; a song lasts 4 s.
 * <ul>
 * <li>/live/&lt;name&gt;.m3u8: a live HLS media playlist of four 1 s segments, which rolls on
 * with the clock; each #EXTINF names its song: title="Track n",artist="&lt;name&gt;"</li>
 * <li>/live/&lt;name&gt;/&lt;n&gt;.mp3: segment n, packed audio: an ID3 tag with its MPEG-2
 * timestamp (PRIV com.apple.streaming.transportStreamTimestamp), then the frames</li>
 * <li>/live/&lt;name&gt;.mp3: an endless ICY stream; asked with "Icy-MetaData: 1", every 16000
 * bytes of audio it tells StreamTitle='&lt;name&gt; - Track n'; and during an ad break
 * StreamUrl='adwData=...';</li>
 * <li>ICY ad breaks: every other song is one (adwData=: the ad's id, its 4 s, its context and
 * companion zone), in turn an ad whose context the ad stand-in holds a companion for and one it
 * holds none for</li>
 * <li>/aod/&lt;name&gt;.mp3: redirects to /files/&lt;name&gt;.mp3?session=&lt;new id&gt;, the file
 * made for this listener</li>
 * <li>/files/&lt;name&gt;.mp3: 20 s of audio; with format=companion, its companion metadata:
 * {"items": [{"position": ms, "metadata": URL-encoded text}]}, an ad (adwData=, 5 s long) from
 * 5 s to 10 s</li>
 * <li>/metadata?type=json&amp;longPolling=true: the title the listener's session plays, named by
 * the AISSessionId cookie that each live stream answer sets: {"metadata-list": [{"start": ms on the
 * listener's clock, "metadata": text URL-encoded twice}]}, with an ETag; asked again with that
 * ETag (If-None-Match), it answers when the next title begins, or, while notModified is set, at
 * once with 304 Not Modified. With details=1 it also names the station; with liveReporting=true it
 * adds "live-reporting": the playing title as a spot in the stream, VAST in base64, at its position
 * and with its impression and quartile pixels</li>
 * <li>/track/...: tracking pixels, answered with 200</li>
 * </ul>
 * Each connection gets one answer. The target of each request is kept in requests, in arrival
 * order. Port: system property stream.port (default 18082, 0 for any free one).
 */
public class StreamServer {

    private static final int FRAME_BYTES = 417;
    private static final double FRAME_SECONDS = 1152 / 44100.0;
    private static final int SEGMENT_FRAMES = 38;
    private static final int SONG_SECONDS = 4;
    private static final int FILE_FRAMES = 766;
    private static final int ICY_METAINT = 16000;
    private static final Pattern SEGMENT = Pattern.compile("/live/([^/]+)/(\\d+)\\.mp3");
    private static final String PRIV_OWNER = "com.apple.streaming.transportStreamTimestamp";

    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** While set, the titles hold: a long poll that names an ETag is answered 304 Not Modified. */
    public volatile boolean notModified;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private final long startMillis = System.currentTimeMillis();

    public StreamServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread answer = new Thread(() -> answer(socket), "StreamServer answer");
                    answer.setDaemon(true);
                    answer.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "StreamServer");
        accept.setDaemon(true);
        accept.start();
    }

    public static StreamServer start() throws IOException {
        return new StreamServer(Integer.getInteger("stream.port", 18082));
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void answer(Socket socket) {
        try (Socket connection = socket; OutputStream out = new BufferedOutputStream(socket.getOutputStream())) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String target = in.readLine().split(" ")[1];
            boolean icyMetadata = false;
            Map<String, String> headers = new HashMap<>();
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                icyMetadata |= header.toLowerCase(Locale.ROOT).replace(" ", "").equals("icy-metadata:1");
                int colon = header.indexOf(':');
                headers.put(header.substring(0, Math.max(colon, 0)).toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
            String sessionId = sessionId(headers.get("cookie"));
            requests.add(target);
            URI uri = URI.create(target);
            String path = uri.getPath();
            Matcher segment = SEGMENT.matcher(path);
            if (path.startsWith("/live/") && path.endsWith(".m3u8")) {
                send(out, "200 OK", "application/vnd.apple.mpegurl", playlist(name(path, "/live/", ".m3u8")).getBytes(StandardCharsets.UTF_8),
                        session(name(path, "/live/", ".m3u8"), false, sessionId));
            } else if (segment.matches()) {
                send(out, "200 OK", "audio/mpeg", segment(Long.parseLong(segment.group(2))));
            } else if (path.startsWith("/live/") && path.endsWith(".mp3")) {
                icy(out, name(path, "/live/", ".mp3"), icyMetadata, session(name(path, "/live/", ".mp3"), true, sessionId));
            } else if (path.startsWith("/aod/")) {
                out.write(("HTTP/1.1 302 Found\r\nLocation: /files/" + path.substring(5) + "?session=" + UUID.randomUUID()
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            } else if (path.startsWith("/files/") && uri.getQuery() != null && uri.getQuery().contains("format=companion")) {
                send(out, "200 OK", "application/json", companion(name(path, "/files/", ".mp3")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                send(out, "200 OK", "audio/mpeg", frames(FILE_FRAMES));
            } else if (path.equals("/metadata") && notModified && headers.get("if-none-match") != null) {
                send(out, "304 Not Modified", "application/json", new byte[0]);
            } else if (path.equals("/metadata") && sessionId != null && sessions.containsKey(sessionId)) {
                metadata(out, sessions.get(sessionId), uri.getQuery(), headers.get("if-none-match"), headers.get("host"));
            } else if (path.startsWith("/track/")) {
                send(out, "200 OK", "text/plain", new byte[0]);
            } else {
                send(out, "404 Not Found", "text/plain", new byte[0]);
            }
        } catch (IOException | RuntimeException | InterruptedException listenerLeft) {
            // the player closed the connection, or sent no request
        }
    }

    private String playlist(String name) {
        long first = (long) ((System.currentTimeMillis() - startMillis) / 1000.0 / (SEGMENT_FRAMES * FRAME_SECONDS));
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:")
                .append(first).append('\n');
        for (long n = first; n < first + 4; n++) {
            m3u8.append(String.format(Locale.ROOT, "#EXTINF:%.5f,title=\"Track %d\",artist=\"%s\"\n%s/%d.mp3\n",
                    SEGMENT_FRAMES * FRAME_SECONDS, song(n * SEGMENT_FRAMES), name, name, n));
        }
        return m3u8.toString();
    }

    private static byte[] segment(long n) {
        byte[] owner = (PRIV_OWNER + "\0").getBytes(StandardCharsets.ISO_8859_1);
        long pts = (long) (n * SEGMENT_FRAMES * FRAME_SECONDS * 90000) & 0x1FFFFFFFFL;
        int frameSize = owner.length + 8;
        ByteBuffer segment = ByteBuffer.allocate(20 + frameSize + SEGMENT_FRAMES * FRAME_BYTES);
        // ID3v2.4 header and PRIV frame; sizes below 128 read the same as syncsafe integers
        segment.put("ID3".getBytes(StandardCharsets.ISO_8859_1)).put((byte) 4).put((byte) 0).put((byte) 0)
                .putInt(10 + frameSize)
                .put("PRIV".getBytes(StandardCharsets.ISO_8859_1)).putInt(frameSize).putShort((short) 0)
                .put(owner).putLong(pts)
                .put(frames(SEGMENT_FRAMES));
        return segment.array();
    }

    private static void icy(OutputStream out, String name, boolean metadata, String cookie) throws IOException {
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n" + (metadata ? "icy-metaint: " + ICY_METAINT + "\r\n" : "")
                + cookie + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        byte[] frame = frames(1);
        long sent = 0;
        // Frames go out as fast as the player reads them, not paced at the stream's bitrate as a
        // live server sends them, so titles here advance with the bytes sent rather than with the
        // clock.
        for (long frames = 0; ; frames++) {
            for (byte b : frame) {
                out.write(b);
                if (metadata && ++sent % ICY_METAINT == 0) {
                    String ad = liveAd(name, song(frames));
                    byte[] title = ("StreamTitle='" + name + " - Track " + song(frames) + "';"
                            + (ad != null ? "StreamUrl='" + ad + "';" : "")).getBytes(StandardCharsets.UTF_8);
                    byte[] block = new byte[1 + (title.length + 15) / 16 * 16];
                    block[0] = (byte) ((block.length - 1) / 16);
                    System.arraycopy(title, 0, block, 1, title.length);
                    out.write(block);
                }
            }
        }
    }

    private static long song(long frame) {
        return (long) (frame * FRAME_SECONDS / SONG_SECONDS);
    }

    private static String companion(String name) throws IOException {
        String ad = "adwData=" + base64("adId=" + name) + "," + base64("duration=5000") + ",";
        return "{\"items\": [{\"position\": 0, \"metadata\": \"\"}, {\"position\": 5000, \"metadata\": \""
                + URLEncoder.encode(ad, "UTF-8") + "\"}, {\"position\": 10000, \"metadata\": \"\"}]}";
    }

    /**
     * The adwData= of song n of an ICY stream when it is an ad break, else null; the ad stand-in's
     * data holds a companion for zone 4711 and the spring sale's context; the spring sale is also an
     * interactive ad: its context names its info at the ad stand-in (port -Dadserver.port).
     */
    private static String liveAd(String name, long song) {
        if (song % 2 == 0) {
            return null;
        }
        String info = "http://localhost:" + System.getProperty("adserver.port", "18081") + "/interactive/info";
        String context = song % 4 == 1 ? "campaign|spring sale>^|i:" + base64(info) : "campaign|autumn sale";
        return "adwData=" + base64("adId=" + name + "-" + song) + "," + base64("duration=" + SONG_SECONDS * 1000) + ","
                + base64("ctx=" + base64(context)) + "," + base64("czid=4711") + ",";
    }

    /**
     * The listener's session for this station, a new one for each ICY connection: its titles
     * count from the connection, HLS titles from the server's start.
     */
    private String session(String name, boolean icy, String id) {
        Session session = id != null ? sessions.get(id) : null;
        if (icy || session == null || !session.name.equals(name)) {
            id = UUID.randomUUID().toString();
            long now = System.currentTimeMillis();
            sessions.put(id, new Session(name, now, icy ? now : startMillis));
        }
        return "Set-Cookie: AISSessionId=" + id + "; Path=/\r\n";
    }

    private static String sessionId(String cookies) {
        for (String cookie : cookies != null ? cookies.split(";") : new String[0]) {
            if (cookie.trim().startsWith("AISSessionId=")) {
                return cookie.trim().substring(13);
            }
        }
        return null;
    }

    private static void metadata(OutputStream out, Session session, String query, String etag, String host)
            throws IOException, InterruptedException {
        long song = session.song();
        while (("\"" + song + "\"").equals(etag)) {
            Thread.sleep(Math.max(1, session.origin + (song + 1) * SONG_SECONDS * 1000 - System.currentTimeMillis() + 10));
            song = session.song();
        }
        long start = Math.max(0, session.origin + song * SONG_SECONDS * 1000 - session.start);
        StringBuilder json = new StringBuilder("{");
        if (query.contains("details=1")) {
            json.append("\"station\": \"").append(session.name).append("\", ");
        }
        json.append("\"metadata-list\": [{\"start\": \"").append(start).append("\", \"metadata\": \"")
                .append(URLEncoder.encode(URLEncoder.encode(session.name + " - Track " + song, "UTF-8"), "UTF-8")).append("\"}]");
        if (query.contains("liveReporting=true")) {
            json.append(", \"live-reporting\": \"").append(base64(spot(host, session.name + "-" + song, start / 1000))).append('"');
        }
        send(out, "200 OK", "application/json", json.append('}').toString().getBytes(StandardCharsets.UTF_8), "ETag: \"" + song + "\"\r\n");
    }

    /**
     * A title as a spot in the stream: VAST with its position and length, and its pixels here.
     */
    private static String spot(String host, String id, long seconds) {
        String pixels = "http://" + host + "/track/" + id + "/";
        StringBuilder vast = new StringBuilder("<VAST version=\"3.0\"><Ad id=\"").append(id).append("\"><InLine><AdSystem>Laylio Stream</AdSystem>")
                .append("<Impression>").append(pixels).append("impression</Impression><Creatives><Creative><Linear>")
                .append(String.format(Locale.ROOT, "<Duration>00:00:%02d</Duration><TrackingEvents>", SONG_SECONDS));
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            vast.append("<Tracking event=\"").append(event).append("\">").append(pixels).append(event).append("</Tracking>");
        }
        return vast.append(String.format(Locale.ROOT, "</TrackingEvents></Linear></Creative></Creatives><Extensions><Extension type=\"AdServer\">"
                + "<Position>%02d:%02d:%02d</Position></Extension></Extensions></InLine></Ad></VAST>", seconds / 3600, seconds / 60 % 60, seconds % 60))
                .toString();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Silent frames: the header (sync, MPEG-1, Layer III, no CRC, 128 kbit/s, 44.1 kHz, mono),
     * then zero side information and no main data.
     */
    private static byte[] frames(int count) {
        byte[] frames = new byte[count * FRAME_BYTES];
        for (int i = 0; i < count; i++) {
            frames[i * FRAME_BYTES] = (byte) 0xFF;
            frames[i * FRAME_BYTES + 1] = (byte) 0xFB;
            frames[i * FRAME_BYTES + 2] = (byte) 0x90;
            frames[i * FRAME_BYTES + 3] = (byte) 0xC0;
        }
        return frames;
    }

    private static String name(String path, String prefix, String suffix) {
        return path.substring(prefix.length(), path.length() - suffix.length());
    }

    private static void send(OutputStream out, String status, String type, byte[] body) throws IOException {
        send(out, status, type, body, "");
    }

    private static void send(OutputStream out, String status, String type, byte[] body, String headers) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n" + headers + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    private static final class Session {
        final String name;
        final long start;
        final long origin;

        Session(String name, long start, long origin) {
            this.name = name;
            this.start = start;
            this.origin = origin;
        }

        long song() {
            return (System.currentTimeMillis() - origin) / (SONG_SECONDS * 1000);
        }
    }
}
