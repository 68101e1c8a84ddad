package com.amazonaws.mobileconnectors.lex.interactionkit.config;

import com.amazonaws.mobileconnectors.lex.interactionkit.utils.AudioEncoding;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: the bot to talk to and the voice-detection thresholds.
 */
public class InteractionConfig {
    private final String botName;
    private final String botAlias;

    public InteractionConfig(String botName, String botAlias) {
        this.botName = botName;
        this.botAlias = botAlias;
    }

    public String getBotName() {
        return botName;
    }

    public String getBotAlias() {
        return botAlias;
    }

    public AudioEncoding getAudioEncoding() {
        return AudioEncoding.LPCM;
    }

    public float getLrtThreshold() {
        return 0.5f;
    }

    public int getStartPointingThreshold() {
        return 10;
    }

    public int getEndPointingThreshold() {
        return 50;
    }
}
