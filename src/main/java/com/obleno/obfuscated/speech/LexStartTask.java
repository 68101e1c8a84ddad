/*
 * Fills detector.postContentRequest with the bot name and alias from the interaction config, the
 * SDK device id as user id, the encoder's media type and the detector's audio stream, and asks for
 * a plain-text reply.
 */
package com.obleno.obfuscated.speech;

import app.ads.util.LogHelper;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.logging.LogLevel;

import com.amazonaws.services.lexrts.model.PostContentRequest;
import com.amazonaws.mobileconnectors.lex.interactionkit.config.InteractionConfig;
import com.amazonaws.mobileconnectors.lex.interactionkit.utils.ResponseType;

import java.io.InputStream;

/**
 * Runnable started on a new thread by LexSpeechDetector.startRecording: builds the request that
 * sends the recorded speech to the bot. Failures are only logged.
 */
public class LexStartTask implements Runnable {
    public final LexSpeechDetector detector;

    public LexStartTask(LexSpeechDetector lexSpeechDetector) {
        this.detector = lexSpeechDetector;
    }

    @Override
    public void run() {
        try {
            InteractionConfig interactionConfig = detector.interactionConfig;
            // Fixed to TEXT, so the accept header is always text/plain in UTF-8.
            ResponseType responseType = ResponseType.TEXT;
            InputStream inputStream = detector.audioStream;
            detector.postContentRequest = new PostContentRequest().withBotName(interactionConfig.getBotName())
                    .withBotAlias(interactionConfig.getBotAlias()).withUserId(AudioAdSdk.getDeviceId())
                    .withAccept(responseType == ResponseType.TEXT ? "text/plain; charset=utf-8" : "audio/mpeg")
                    .withContentType(detector.audioEncoder.getMediaType().toString()).withInputStream(inputStream);
        } catch (Throwable e) {
            // When any step throws, postContentRequest is not assigned here, and stopRecording
            // will then close the session without sending.
            StringBuilder builder = LogHelper.newBuilder("Amazon-Error: ");
            LogHelper.appendThrowableName(e, builder, ": ");
            LogHelper.logThrowableMessage(e, builder, LogLevel.ERRORS, LexSpeechDetector.logTag());
        }
    }
}
