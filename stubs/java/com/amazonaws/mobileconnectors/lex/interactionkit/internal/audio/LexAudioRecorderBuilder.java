/*
 * Builds a recorder that keeps only the encoder; the context, timeouts and voice-detection
 * settings are ignored.
 */
package com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio;

import android.content.Context;

import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.encoder.AudioEncoder;
import com.amazonaws.mobileconnectors.lex.interactionkit.internal.vad.config.DnnVADConfig;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: builds a recorder.
 */
public class LexAudioRecorderBuilder {
    private AudioEncoder encoder;

    public LexAudioRecorderBuilder(Context context) {
    }

    public LexAudioRecorderBuilder audioEncoder(AudioEncoder encoder) {
        this.encoder = encoder;
        return this;
    }

    public LexAudioRecorderBuilder audioTimeouts(AudioTimeouts timeouts) {
        return this;
    }

    public LexAudioRecorderBuilder dnnVADConfig(DnnVADConfig config) {
        return this;
    }

    public LexAudioRecorder build() {
        return new LexAudioRecorder(encoder);
    }
}
