package com.amazonaws.services.lexrts.model;

/**
 * Stand-in for the Amazon Lex runtime (aws-android-sdk-lex), which no registry here serves: what the bot understood.
 */
public class PostContentResult {
    private final String inputTranscript;

    public PostContentResult(String inputTranscript) {
        this.inputTranscript = inputTranscript;
    }

    public String getInputTranscript() {
        return inputTranscript;
    }
}
