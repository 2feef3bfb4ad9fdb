package com.prirovik.videorecorder.gl;

/**
 * Told when a recording has started and when it has stopped; forSave is true when the file was
 * finished and can be used.
 */
public interface RecorderController {
    void onRecordingStarted();

    void onRecordingStopped(boolean forSave);
}
