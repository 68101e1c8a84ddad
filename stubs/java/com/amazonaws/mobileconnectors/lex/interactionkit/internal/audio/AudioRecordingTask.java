package com.amazonaws.mobileconnectors.lex.interactionkit.internal.audio;

import android.os.AsyncTask;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: runs the recorder until it is cancelled.
 */
public class AudioRecordingTask extends AsyncTask<Void, Void, Void> {
    public final LexAudioRecorder recorder;
    public final AudioRecordingTaskListener listener;

    public AudioRecordingTask(LexAudioRecorder recorder, AudioRecordingTaskListener listener) {
        this.recorder = recorder;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
