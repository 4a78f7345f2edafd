package com.pritatra.dreamlive.util;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records voice from the microphone into an AMR file; the caller times the recording.
 */
public class AudioRecorder {
    private MediaRecorder recorder;

    public void startRecording(String path) {
        // Any earlier recorder is released first, so a second start cannot leave one holding the
        // microphone.
        stopRecording();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then format, then encoder and file, then prepare
        // and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.e("AudioRecorder", "start failed: " + e.getMessage());
            // On failure the recorder is released and left null, so a later stopRecording does
            // nothing.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Safe to call when nothing is recording; a recording stopped too early is dropped.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Logger.e("AudioRecorder", "stop failed: " + e.getMessage());
        }
        // Release runs even when stop threw, so the microphone is still freed.
        recorder.release();
        recorder = null;
    }
}
