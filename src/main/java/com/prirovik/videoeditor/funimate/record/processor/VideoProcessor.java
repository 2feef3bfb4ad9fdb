package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

/**
 * Base for the steps of a chain; process stores its inputs and subclasses report through
 * notifyFinished.
 */
public abstract class VideoProcessor {
    private ProcessListener listener;
    protected MyVideo video;
    protected String audioPath;

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    public void process(MyVideo video, String audioPath) {
        this.video = video;
        this.audioPath = audioPath;
    }

    /**
     * Reports every completion; ex is null on success.
     */
    protected void notifyFinished(Exception ex, MyVideo video, String audioPath) {
        if (listener != null) {
            listener.onProcessFinished(this, ex, video, audioPath);
        }
    }
}
