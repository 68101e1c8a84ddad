package com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.encoder;

import com.google.common.net.MediaType;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: buffers what another encoder writes.
 */
public class BufferedAudioEncoder implements AudioEncoder {
    public final AudioEncoder encoder;

    public BufferedAudioEncoder(AudioEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public MediaType getMediaType() {
        return encoder.getMediaType();
    }
}
