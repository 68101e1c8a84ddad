/*
 * Records microphone audio with the Lex interaction kit recorder, sends it to an Amazon Lex bot
 * through a PostContent call and checks the returned transcript for trigger keywords. The
 * constructor sets up the region, Cognito credentials, runtime client, encoder, timeouts and
 * voice-detection config once. startRecording creates the recorder and a buffered view of its
 * output. It then starts LexStartTask on another thread to build postContentRequest from that
 * stream, runs the recording task and schedules the inherited stopTask. stopRecording starts
 * LexResultTask to send the request, or closes the session when no request exists yet or one was
 * already sent, so audio is sent only if LexStartTask finished before the stop.
 */
package com.obleno.obfuscated.speech;

import android.content.Context;

import com.amazon.blueshift.bluefront.android.audio.encoder.OpusEncoder;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.lex.interactionkit.config.InteractionConfig;
import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.AudioRecordingTask;
import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.AudioRecordingTaskListener;
import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.AudioTimeouts;
import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.LexAudioRecorder;
import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.LexAudioRecorderBuilder;
import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.encoder.AudioEncoder;
import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.encoder.BufferedAudioEncoder;
import com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio.encoder.L16PcmEncoder;
import com.amazonaws.mobileconnectors.lex.interactionkit.internal.vad.config.DnnVADConfig;
import com.amazonaws.mobileconnectors.lex.interactionkit.utils.AudioEncoding;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.lexrts.AmazonLexRuntime;
import com.amazonaws.services.lexrts.AmazonLexRuntimeClient;
import com.amazonaws.services.lexrts.model.PostContentRequest;
import com.amazonaws.util.StringUtils;

import app.ads.event.AdStep;
import app.ads.util.LogHelper;
import app.audio.ads.TrackingEvents.TrackingEvent;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Map;

public class LexSpeechDetector extends SpeechDetector {
    public final ClientConfiguration clientConfiguration;
    public final AmazonLexRuntime lexRuntime;
    public final CognitoCredentialsProvider credentialsProvider;
    public final InteractionConfig interactionConfig;
    public final DnnVADConfig vadConfig;
    public final AudioEncoder audioEncoder;
    /**
     * Null until LexStartTask builds it; stopRecording reads null as nothing to send and closes
     * instead.
     */
    public PostContentRequest postContentRequest;
    /**
     * Set when LexResultTask is started, so a later stopRecording only closes and never sends a
     * second time.
     */
    public boolean requestInFlight = false;
    public AudioTimeouts audioTimeouts;
    public Thread streamingThread;
    public LexAudioRecorder audioRecorder;
    public AudioRecordingTask recordingTask;
    /**
     * Buffered consumer side of the recorder; LexStartTask uses it as the request body and
     * LexResultTask closes it after the response.
     */
    public InputStream audioStream;
    /**
     * Default that stays in place when the configured region name cannot be parsed.
     */
    public Regions region = Regions.US_EAST_1;
    /**
     * When true, stopAudioRecorder reports SPEECH_RECORDING_ENDED after cancelling the recorder.
     */
    public boolean speechRecording = false;

    public LexSpeechDetector(Context context, AdStep adStep, String botName, String botAlias, String identityPoolId, String regionName, int silenceStartPosition, int silenceDuration) {
        super(context, adStep, silenceStartPosition, silenceDuration);
        this.interactionConfig = new InteractionConfig(botName, botAlias);
        // An unknown name such as "bogus" makes fromName throw; the catch logs it and keeps
        // US_EAST_1, while a valid name such as "eu-west-1" replaces the default.
        try {
            this.region = Regions.fromName(regionName);
        } catch (Throwable th) {
            Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.d0.c", LogHelper.newBuilder("Invalid region for LexSpeechDetector: ").append(th.getMessage()).append(". Switching to default region: ").append(this.region.getName()).toString());
        }
        // Built after the region is settled, so credentials and client use the same region.
        this.credentialsProvider = new CognitoCredentialsProvider(identityPoolId, this.region);
        this.clientConfiguration = new ClientConfiguration();
        String userAgent;
        // The marker INTERACTION_CLIENT is combined with any existing user agent; a blank one
        // leaves the marker alone.
        if (!StringUtils.isBlank(this.clientConfiguration.getUserAgent())) {
            userAgent = LogHelper.newBuilder("INTERACTION_CLIENT").append(this.clientConfiguration.getUserAgent()).toString();
        } else {
            userAgent = "INTERACTION_CLIENT";
        }
        this.clientConfiguration.setUserAgent(userAgent);
        this.lexRuntime = new AmazonLexRuntimeClient(this.credentialsProvider, this.clientConfiguration);
        // LPCM gives 16-bit PCM encoding and every other encoding gives Opus; the chosen encoder's
        // media type later becomes the request content type.
        if (AudioEncoding.LPCM.equals(this.interactionConfig.getAudioEncoding())) {
            this.audioEncoder = new BufferedAudioEncoder(new L16PcmEncoder());
        } else {
            this.audioEncoder = new BufferedAudioEncoder(new OpusEncoder());
        }
        // The no-speech and max-speech timeouts both take silenceDuration, which also sizes the
        // stream buffer in startRecording.
        this.audioTimeouts = new AudioTimeouts(this.silenceDuration, this.silenceDuration);
        this.vadConfig = new DnnVADConfig(this.interactionConfig.getLrtThreshold(), this.interactionConfig.getStartPointingThreshold(), this.interactionConfig.getEndPointingThreshold());
    }

    public static void notifyError(LexSpeechDetector detector, String message) {
        detector.fail(message);
    }

    public static boolean hasLexParams(Map<String, String> map) {
        return SpeechDetector.hasRequiredParams(map);
    }

    /**
     * The isCancelled check means a second call, such as cleanup after stopRecording, neither
     * cancels again nor reports the end event again.
     */
    public final void stopAudioRecorder() {
        LexAudioRecorder lexAudioRecorder = this.audioRecorder;
        if (lexAudioRecorder != null && !lexAudioRecorder.isCancelled()) {
            this.audioRecorder.cancel();
            if (this.speechRecording) {
                notifyFailure(TrackingEvent.SPEECH_RECORDING_ENDED);
            }
        }
    }

    public static String logTag() {
        return "c";
    }

    /**
     * Removing the pending callbacks keeps a scheduled stopTask or permission check from running
     * after cleanup.
     */
    @Override
    public void cleanup() {
        stopAudioRecorder();
        AudioRecordingTask audioRecordingTask = this.recordingTask;
        if (audioRecordingTask != null) {
            audioRecordingTask.cancel(true);
        }
        cancelCallbacks();
    }

    @Override
    public void startRecording() {
        int noSpeechTimeout = this.audioTimeouts.getNoSpeechTimeout();
        int maxSpeechTimeout = this.audioTimeouts.getMaxSpeechTimeout();
        // two bytes per sample at 16 samples per millisecond (16000 per second)
        int bufferSize = ((noSpeechTimeout + maxSpeechTimeout) * 16) << 1;
        // With silenceDuration 3000 both timeouts are 3000, so the buffer holds (6000 * 16) << 1 =
        // 192000 bytes.
        try {
            this.audioRecorder = new LexAudioRecorderBuilder(this.context).audioEncoder(this.audioEncoder).audioTimeouts(this.audioTimeouts).dnnVADConfig(this.vadConfig).build();
            // audioStream is assigned before LexStartTask starts because that task reads it as the
            // request body.
            this.audioStream = new BufferedInputStream(this.audioRecorder.getConsumerStream(), bufferSize);
            new Thread(new LexStartTask(this)).start();
        } catch (Throwable th) {
            StringBuilder builder = LogHelper.newBuilder("Could not start ");
            builder.append(LexSpeechDetector.class.getSimpleName());
            builder.append(" with reason: ");
            LogHelper.logThrowableMessage(th, builder, LogLevel.ERRORS, "com.obleno.obfuscated.d0.c");
        }
        if (this.audioRecorder != null || this.audioStream != null) {
            try {
                this.recordingTask = new AudioRecordingTask(this.audioRecorder, new AudioRecordingTaskListener() {
                });
                this.recordingTask.execute(new Void[0]);
                // stopTask calls stopRecording after silenceDuration milliseconds; a value of zero
                // or less schedules no timed stop.
                int delay = this.silenceDuration;
                if (delay > 0) {
                    this.handler.postDelayed(this.stopTask, delay);
                }
            } catch (Exception e) {
                // Unlike the logged failure above, an error starting the recording task ends the
                // session through fail.
                fail(e.getMessage());
            }
        }
    }

    @Override
    public void stopRecording() {
        // Either a request was already sent or LexStartTask has not produced one; in both cases
        // the session closes without sending.
        if (this.requestInFlight || this.postContentRequest == null) {
            close();
        } else {
            this.requestInFlight = true;
            this.streamingThread = new Thread(new LexResultTask(this));
            this.streamingThread.start();
        }
        // Runs in both branches, after the send thread has been started.
        stopAudioRecorder();
    }
}
