/*
 * Downloads one Audio through an AudioDownloadTask and reports the outcome to a ResultListener.
 * execute builds and starts the task and returns its save path at once; the task's success or
 * failure callback clears the task reference and passes the result on, while cancel pauses and
 * drops a running task.
 */
package com.prirovik.videoeditor.funimate.record;

import com.prirovik.music.download.AudioDownloadTask;
import com.prirovik.music.beans.Audio;

public class AudioDownloader {
    private Audio audio;
    private AudioDownloadTask task;
    private ResultListener resultListener;

    public AudioDownloader(Audio audio) {
        this.audio = audio;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The save path is read before start and returned at once, so the caller knows where the file
     * will land; set a listener first, since notifyResult calls it without a null check.
     */
    public String execute() {
        task = AudioDownloadTask.Builder.fromAudio(audio).setListener(new AudioDownloadTask.DefaultListener() {
            @Override
            public void onFailure() {
                super.onFailure();
                task = null;
                notifyResult(false, audio, null);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Read before the task reference is cleared on the next line.
                String path = task.getSavePath();
                task = null;
                notifyResult(true, audio, path);
            }
        }).build();

        String path = task.getSavePath();
        task.start();
        return path;
    }

    public void cancel() {
        if (task != null) {
            task.pause();
            task = null;
        }
    }

    private void notifyResult(boolean success, Audio audio, String path) {
        resultListener.onResult(success, audio, path);
    }

    public interface ResultListener {
        void onResult(boolean success, Audio audio, String path);
    }
}
