package com.amazon.blueshift.bluefront.android.audio.encoder;

import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.encoder.AudioEncoder;
import com.google.common.net.MediaType;

/**
 * Stand-in for the Opus speech encoder that ships natively with the Lex interaction kit, which no
 * registry here serves: it names the Opus stream type.
 */
public class OpusEncoder implements AudioEncoder {
    @Override
    public MediaType getMediaType() {
        return MediaType.create("audio", "x-cbr-opus-with-preamble").withParameter("bit-rate", "32000");
    }
}
