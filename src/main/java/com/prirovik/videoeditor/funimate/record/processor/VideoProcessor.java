package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

/**
 * Base for the steps of a chain; process stores its inputs and subclasses report through
 * notifyFinished.
 */
public abstract class VideoProcessor {
    private ProcessListener listener;
    protected MyVideo video;
    protected String outputPath;

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    public void process(MyVideo video, String outputPath) {
        this.video = video;
        this.outputPath = outputPath;
    }

    /**
     * Reports every completion; ex is null on success.
     */
    protected void notifyFinished(Exception ex, MyVideo video, String outputPath) {
        if (listener != null) {
            listener.onProcessFinished(this, ex, video, outputPath);
        }
    }
}
