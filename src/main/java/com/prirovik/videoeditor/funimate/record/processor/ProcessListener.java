/*
 * Callback through which a step reports its result: an exception or null, plus the video and audio
 * path to pass on.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

public interface ProcessListener {
    void onProcessFinished(VideoProcessor processor, Exception ex, MyVideo video, String audioPath);
}
