package com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: how long recording waits for speech, and lasts at most, in ms.
 */
public class AudioTimeouts {
    private final int noSpeechTimeout;
    private final int maxSpeechTimeout;

    public AudioTimeouts(int noSpeechTimeout, int maxSpeechTimeout) {
        this.noSpeechTimeout = noSpeechTimeout;
        this.maxSpeechTimeout = maxSpeechTimeout;
    }

    public int getNoSpeechTimeout() {
        return noSpeechTimeout;
    }

    public int getMaxSpeechTimeout() {
        return maxSpeechTimeout;
    }
}
