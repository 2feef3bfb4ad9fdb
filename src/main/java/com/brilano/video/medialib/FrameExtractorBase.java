package com.brilano.video.medialib;

/**
 * Decodes the frames of a span of a video file on the calling thread and hands each to the
 * callback. A start or duration of 0 or less means from the beginning / to the end.
 */
public abstract class FrameExtractorBase {
    protected String filePath;
    protected long frameIndex;
    protected FrameExtractor.OnFrameExtractingCallback callback;

    public FrameExtractorBase(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Until this is called the callback is null.
     */
    public void setCallback(FrameExtractor.OnFrameExtractingCallback callback) {
        this.callback = callback;
    }

    /**
     * Always uses the path given at construction. A start or duration of 0 or less means from the
     * beginning or to the end.
     */
    public void extract(double start, double duration, int jumpInterval) {
        doExtract(filePath, start, duration, jumpInterval);
    }

    public abstract void doExtract(String filePath, double start, double duration, int jumpInterval);
}
