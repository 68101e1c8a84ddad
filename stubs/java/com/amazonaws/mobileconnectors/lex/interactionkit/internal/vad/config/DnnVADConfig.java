package com.amazonaws.mobileconnectors.lex.interactionkit.internal.vad.config;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: thresholds of the voice-activity detection.
 */
public class DnnVADConfig {
    public final float lrtThreshold;
    public final int startPointingThreshold;
    public final int endPointingThreshold;

    public DnnVADConfig(float lrtThreshold, int startPointingThreshold, int endPointingThreshold) {
        this.lrtThreshold = lrtThreshold;
        this.startPointingThreshold = startPointingThreshold;
        this.endPointingThreshold = endPointingThreshold;
    }
}
