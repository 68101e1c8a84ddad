package com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: told of the recording's progress.
 */
public interface AudioRecordingTaskListener {
}
