package com.obleno.obfuscated.speech;

import app.ads.util.LogHelper;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Runs postContent off the main thread. Every path ends in close, including after an error.
 */
public class LexResultTask implements Runnable {
    public final LexSpeechDetector detector;

    public LexResultTask(LexSpeechDetector lexSpeechDetector) {
        this.detector = lexSpeechDetector;
    }

    @Override
    public void run() {
        try {
            final String inputTranscript = this.detector.lexRuntime.postContent(this.detector.postContentRequest).getInputTranscript();
            InputStream inputStream = this.detector.audioStream;
            if (inputStream != null) {
                inputStream.close();
            }
            // An empty transcript is reported as the noSpeech detection result rather than as a
            // keyword miss.
            if (inputTranscript.isEmpty()) {
                this.detector.notifyDetection(this.detector.noSpeechResult);
            } else {
                this.detector.checkKeywords(new ArrayList<String>() {
                    {
                        add(inputTranscript);
                    }
                });
            }
        } catch (Exception e) {
            LexSpeechDetector.notifyError(this.detector, LogHelper.newBuilder("postContent error: ").append(e.getMessage()).toString());
        }
        // close is called even after notifyError, so the session always ends when this task
        // finishes. It is posted to the main thread behind the keyword's "detected" event, so
        // that event still finds the listener.
        this.detector.handler.post(new Runnable() {
            @Override
            public void run() {
                detector.close();
            }
        });
    }
}
