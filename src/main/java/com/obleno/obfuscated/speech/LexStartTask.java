package com.obleno.obfuscated.speech;

import app.ads.util.LogHelper;
import app.audio.core.log.LogLevel;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.lex.interactionkit.config.InteractionConfig;
import com.amazonaws.mobileconnectors.lex.interactionkit.utils.ResponseType;

import java.io.InputStream;

/**
 * Runnable started on a new thread by LexSpeechDetector.startRecording. Failures raised inside the
 * try are only logged.
 */
public class LexStartTask implements Runnable {
    public final LexSpeechDetector detector;

    public LexStartTask(LexSpeechDetector lexSpeechDetector) {
        this.detector = lexSpeechDetector;
    }

    @Override
    public void run() {
        try {
            LexSpeechDetector lexSpeechDetector = this.detector;
            InteractionConfig interactionConfig = lexSpeechDetector.interactionConfig;
            CognitoCredentialsProvider cognitoCredentialsProvider = lexSpeechDetector.credentialsProvider;
            ResponseType responseType = ResponseType.TEXT;
            LexSpeechDetector currentDetector = this.detector;
            InputStream inputStream = currentDetector.audioStream;
            currentDetector.audioEncoder.getMediaType().toString();
        } catch (Throwable e) {
            LogLevel logLevel = LogLevel.ERRORS;
            String logTag = LexSpeechDetector.logTag();
            StringBuilder builder = LogHelper.newBuilder("Amazon-Error: ");
            LogHelper.appendThrowableName(e, builder, ": ");
            LogHelper.logThrowable(e, builder, logLevel, logTag);
            return;
        }
        // If the try block completes, this line throws a NullPointerException on the worker
        // thread.
        throw null;
    }
}
