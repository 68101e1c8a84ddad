package sg.vallavio.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.MediaFormat;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * What a device gives the music service under Robolectric: an MP3 decoder (each frame of 1152
 * samples comes out as silence) and the service itself, bound as Android would bind it.
 */
public class MusicDevice {

    private static final String DECODER = "device.mp3.decoder";

    public static ServiceController<MusicService> install(Application app) {
        MediaFormat mp3 = new MediaFormat();
        mp3.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        // Registered so that a lookup for audio/mpeg finds this decoder.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(DECODER)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build())
                .build());
        // Input buffers of 4096 bytes and output of 2304, which is 2 bytes for each of the 1152
        // samples of a frame.
        ShadowMediaCodec.addDecoder(DECODER, new ShadowMediaCodec.CodecConfig(4096, 2304,
                (in, out) -> {
                    // Marks the whole input consumed, so each input buffer yields one output
                    // frame.
                    in.position(in.limit());
                    // Zero bytes, so every frame decodes to silence.
                    out.put(new byte[2304]);
                }));
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class).create();
        // bindService for MusicService gets this service's binder. The service is created here but
        // never started.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                music.get().onBind(null));
        return music;
    }
}
