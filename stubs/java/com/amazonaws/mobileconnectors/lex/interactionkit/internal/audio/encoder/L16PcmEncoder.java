package com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.encoder;

import com.google.common.net.MediaType;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: 16-bit PCM at 16 kHz.
 */
public class L16PcmEncoder implements AudioEncoder {
    @Override
    public MediaType getMediaType() {
        return MediaType.create("audio", "l16").withParameter("rate", "16000").withParameter("channels", "1");
    }
}
