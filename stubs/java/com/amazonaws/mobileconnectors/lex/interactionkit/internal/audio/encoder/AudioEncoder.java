package com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.encoder;

import com.google.common.net.MediaType;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: an encoder of recorded speech.
 */
public interface AudioEncoder {
    MediaType getMediaType();
}
