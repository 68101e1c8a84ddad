/*
 * Detects trigger keywords with the platform SpeechRecognizer. The constructor reads the
 * "language" parameter, creates the recognizer and builds a recognition intent whose silence
 * limits all come from silenceDuration. When informational logging is on, it also asks installed
 * recognizers for their language details, only to log them. startRecording starts listening and
 * schedules the inherited stopTask; the recognition listener then reports recording start and end,
 * checks partial and final results against the keyword groups and closes the session. The listener
 * and stopRecording share the listening flag, so the end event is reported once per ready
 * notification.
 */
package com.obleno.obfuscated.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import app.ads.event.AdStep;
import app.ads.session.SessionListener;
import app.ads.util.LogHelper;
import app.audio.ads.TrackingEvents.TrackingEvent;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class NativeSpeechDetector extends SpeechDetector {
    /**
     * One permit, so partial results are checked one batch at a time.
     */
    public final Semaphore resultsLock = new Semaphore(1);
    /**
     * Final receiver of the language-details broadcast; the fields it fills are used only for the
     * log line.
     */
    public BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        public String languagePreference;
        public List<String> supportedLanguages;

        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultExtras(true) creates an empty bundle when none was set, so the key checks
            // below never see null.
            Bundle resultExtras = getResultExtras(true);
            if (resultExtras.containsKey("android.speech.extra.LANGUAGE_PREFERENCE")) {
                this.languagePreference = resultExtras.getString("android.speech.extra.LANGUAGE_PREFERENCE");
            }
            if (resultExtras.containsKey("android.speech.extra.SUPPORTED_LANGUAGES")) {
                this.supportedLanguages = resultExtras.getStringArrayList("android.speech.extra.SUPPORTED_LANGUAGES");
            }
            StringBuilder sb = new StringBuilder();
            List<String> list = this.supportedLanguages;
            if (list != null) {
                // Each language is followed by ", ", so "en-US" and "fr-FR" log as "en-US, fr-FR,
                // ".
                for (String language : list) {
                    sb.append(language);
                    sb.append(", ");
                }
            }
            StringBuilder builder = LogHelper.newBuilder("languagePreference= ");
            builder.append(this.languagePreference);
            builder.append(" supportedLanguages= ");
            builder.append(sb.toString());
            Logger.log(LogLevel.INFORMATIONAL, NativeSpeechDetector.logTag(), builder.toString());
        }
    };
    public String language = null;
    /**
     * True from onReadyForSpeech until the first end, error or stop clears it.
     */
    public boolean listening = false;
    public Intent recognizerIntent;
    public RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onBeginningOfSpeech() {
            Logger.log(LogLevel.INFORMATIONAL, NativeSpeechDetector.logTag(), "onBeginningOfSpeech");
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            Logger.log(LogLevel.INFORMATIONAL, NativeSpeechDetector.logTag(), "onBufferReceived");
        }

        @Override
        public void onEndOfSpeech() {
            Logger.log(LogLevel.INFORMATIONAL, NativeSpeechDetector.logTag(), "onEndOfSpeech");
        }

        // A speech timeout counts as a no-speech result and closes the session; any other code,
        // for example ERROR_NO_MATCH (7), fails with "Error code: 7".
        @Override
        public void onError(int error) {
            Logger.log(LogLevel.ERRORS, NativeSpeechDetector.logTag(), String.valueOf(error));
            if (listening) {
                listening = false;
                NativeSpeechDetector.notifyListener(NativeSpeechDetector.this, TrackingEvent.SPEECH_RECORDING_ENDED);
            }
            if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                notifyDetection(noSpeechResult);
                NativeSpeechDetector.this.close();
                return;
            }
            NativeSpeechDetector.this.fail("Error code: " + error);
        }

        @Override
        public void onEvent(int eventType, Bundle bundle) {
        }

        @Override
        public void onPartialResults(Bundle bundle) {
            try {
                NativeSpeechDetector.this.resultsLock.acquire();
                ArrayList<String> results = bundle.getStringArrayList("results_recognition");
                // Once a keyword group has matched, later partial results are not checked again.
                if (!NativeSpeechDetector.this.keywordDetected && NativeSpeechDetector.this.checkKeywords(results)) {
                    if (listening) {
                        listening = false;
                        NativeSpeechDetector.notifyListener(NativeSpeechDetector.this, TrackingEvent.SPEECH_RECORDING_ENDED);
                    }
                    NativeSpeechDetector.this.close();
                }
                NativeSpeechDetector.this.resultsLock.release();
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onReadyForSpeech(Bundle bundle) {
            NativeSpeechDetector.notifyListener(NativeSpeechDetector.this, TrackingEvent.SPEECH_RECORDING_STARTED);
            listening = true;
            finished.set(true);
            Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.d0.e", "onReadyForSpeech");
        }

        @Override
        public void onResults(Bundle bundle) {
            // Final results are checked without the keywordDetected guard used for partials, and
            // the session closes whether or not anything matched.
            if (listening) {
                listening = false;
                NativeSpeechDetector.notifyListener(NativeSpeechDetector.this, TrackingEvent.SPEECH_RECORDING_ENDED);
            }
            ArrayList<String> results = bundle.getStringArrayList("results_recognition");
            NativeSpeechDetector.this.checkKeywords(results);
            NativeSpeechDetector.this.close();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            Logger.log(LogLevel.INFORMATIONAL, NativeSpeechDetector.logTag(), "RmsChanged: " + rmsdB);
        }
    };
    public SpeechRecognizer speechRecognizer;

    public NativeSpeechDetector(Context context, AdStep adStep, int silenceStartPosition, int silenceDuration) {
        super(context, adStep, silenceStartPosition, silenceDuration);
        try {
            Map<String, String> map = this.config.method.params;
            // The receiver only logs, so the broadcast is sent only when informational messages
            // would be kept.
            if (Logger.enabledLevels().contains(LogLevel.INFORMATIONAL)) {
                Intent intent = new Intent("android.speech.action.GET_LANGUAGE_DETAILS");
                this.context.sendOrderedBroadcast(intent, null, this.languageReceiver, null, -1, null, null);
            }
            this.language = map.get("language");
            // A missing language entry makes this throw, which the catch below turns into fail;
            // otherwise underscores become hyphens, so en_US becomes en-US.
            this.language = this.language.replace("_", "-");
            this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this.context);
            this.speechRecognizer.setRecognitionListener(this.recognitionListener);
            this.recognizerIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            this.recognizerIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            this.recognizerIntent.putExtra("calling_package", this.context.getPackageName());
            // Up to 10 candidate transcripts arrive per result, and checkKeywords tests each one.
            this.recognizerIntent.putExtra("android.speech.extra.MAX_RESULTS", 10);
            // silenceDuration serves as the minimum input length and as both silence thresholds.
            this.recognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", this.silenceDuration);
            this.recognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", this.silenceDuration);
            this.recognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", this.silenceDuration);
            // An empty language is logged and the constructor returns, leaving the intent without
            // language extras; a null language has already thrown above.
            if (this.language == null || this.language.isEmpty()) {
                Logger.log(LogLevel.ERRORS, "InteractiveAds", "Invalid language");
                return;
            }
            this.recognizerIntent.putExtra("android.speech.extra.LANGUAGE", this.language);
            this.recognizerIntent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{this.language});
        } catch (Throwable th) {
            fail(th.getMessage());
        }
    }

    /**
     * Tracking events go out through the listener's onFailure callback; without a listener they
     * are dropped.
     */
    public static void notifyListener(NativeSpeechDetector nativeSpeechDetector, TrackingEvent trackingEvent) {
        SessionListener sessionListener = nativeSpeechDetector.listener;
        if (sessionListener != null) {
            sessionListener.onFailure(nativeSpeechDetector, trackingEvent);
        }
    }

    /**
     * The native detector also needs the language parameter that the constructor reads.
     */
    public static boolean hasLanguageParams(Map<String, String> map) {
        return SpeechDetector.hasRequiredParams(map) && map.containsKey("language");
    }

    public static String logTag() {
        return "e";
    }

    @Override
    public void cleanup() {
        // stopRecording destroys the recognizer and reports the end event if still listening,
        // before pending callbacks are removed.
        stopRecording();
        cancelCallbacks();
    }

    @Override
    public void startRecording() {
        SpeechRecognizer speechRecognizer = this.speechRecognizer;
        // Null after stopRecording or a failed constructor, in which case nothing starts and no
        // stop is scheduled.
        if (speechRecognizer != null) {
            speechRecognizer.startListening(this.recognizerIntent);
            int delay = this.silenceDuration;
            if (delay > 0) {
                this.handler.postDelayed(this.stopTask, delay);
            }
        }
    }

    @Override
    public void stopRecording() {
        SpeechRecognizer speechRecognizer = this.speechRecognizer;
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        // Cleared so a second stop skips destroy and a later startRecording does nothing.
        this.speechRecognizer = null;
        if (this.listening) {
            this.listening = false;
            notifyFailure(TrackingEvent.SPEECH_RECORDING_ENDED);
        }
    }
}
