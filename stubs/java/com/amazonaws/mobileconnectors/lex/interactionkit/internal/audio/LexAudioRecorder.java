package com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.encoder.AudioEncoder;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves. There is no microphone here: the recorder hears silence, so its stream ends empty.
 */
public class LexAudioRecorder {
    public final AudioEncoder encoder;
    private volatile boolean cancelled;

    public LexAudioRecorder(AudioEncoder encoder) {
        this.encoder = encoder;
    }

    public InputStream getConsumerStream() {
        return new ByteArrayInputStream(new byte[0]);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
