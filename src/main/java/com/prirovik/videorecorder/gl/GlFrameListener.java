package com.prirovik.videorecorder.gl;

import android.graphics.Bitmap;

/**
 * A FrameListener that is told the end of a recording together with a copy of its first frame.
 */
public interface GlFrameListener extends FrameListener {

    void onGlRecordFinished(boolean success, Bitmap firstFrame);
}
