package com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.encoder.AudioEncoder;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves. There is no microphone here: the recorder hears the
 * words of the system property lex.speech (UTF-8 text in place of audio), or silence when it is not set, so its stream then ends empty.
 */
public class LexAudioRecorder {
    public final AudioEncoder encoder;
    private volatile boolean cancelled;

    public LexAudioRecorder(AudioEncoder encoder) {
        this.encoder = encoder;
    }

    public InputStream getConsumerStream() {
        return new ByteArrayInputStream(System.getProperty("lex.speech", "").getBytes(StandardCharsets.UTF_8));
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
