package com.zalmevel.teams.imkit.audio;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message (AMR) into the save folder, for at most the set duration.
 */
public class AudioRecordManager {

    private static AudioRecordManager sInstance;

    private final Context context;
    private int maxVoiceDuration = 60;
    private String audioSavePath;
    private MediaRecorder recorder;
    private File currentFile;
    private long startTime;

    private AudioRecordManager(Context context) {
        this.context = context;
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioRecordManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setMaxVoiceDuration(int seconds) {
        maxVoiceDuration = seconds;
    }

    public int getMaxVoiceDuration() {
        return maxVoiceDuration;
    }

    public void setAudioSavePath(String path) {
        audioSavePath = path;
    }

    /** Starts recording; false when the recorder cannot start (no permission, no microphone). */
    public synchronized boolean startRecord() {
        stopRecord();
        File dir = new File(audioSavePath != null ? audioSavePath : context.getCacheDir().getPath());
        dir.mkdirs();
        currentFile = new File(dir, System.currentTimeMillis() + ".amr");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setMaxDuration(maxVoiceDuration * 1000);
            mediaRecorder.setOutputFile(currentFile.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            currentFile = null;
            return false;
        }
        recorder = mediaRecorder;
        startTime = System.currentTimeMillis();
        return true;
    }

    /** Stops recording; the length in seconds, or -1 when nothing usable was recorded. */
    public synchronized long stopRecord() {
        if (recorder == null) {
            return -1;
        }
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            seconds = -1;
        }
        recorder.release();
        recorder = null;
        if (seconds < 1 && currentFile != null) {
            currentFile.delete();
            return -1;
        }
        return Math.min(seconds, maxVoiceDuration);
    }

    public synchronized String getRecordFile() {
        return currentFile == null ? null : currentFile.getPath();
    }
}
