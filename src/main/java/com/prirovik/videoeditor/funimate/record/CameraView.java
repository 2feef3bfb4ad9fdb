/*
 * Abstract camera preview container. Subclasses open the camera, record and pause, while the base
 * keeps the paused and recording flags and reports them to a CameraListener. Callers set the
 * listener and the recorder controller and then call open, which only delegates to initCamera.
 * After each change, subclasses update the flags and call notifyStateChanged.
 */
package com.prirovik.videoeditor.funimate.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prirovik.videorecorder.gl.RecorderController;
import com.prirovik.zenutilis.log.ErrorReporter;

public abstract class CameraView extends FrameLayout {
    protected CameraListener cameraViewCallback;
    /**
     * Kept for subclasses, which forward recorder start and stop events to it.
     */
    protected RecorderController recorderCallback;

    protected boolean paused;
    protected boolean recording;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public CameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCameraViewCallback(CameraListener cameraViewCallback) {
        this.cameraViewCallback = cameraViewCallback;
    }

    public void setVideoRecorderCallback(RecorderController recorderCallback) {
        this.recorderCallback = recorderCallback;
    }

    public void open(NamedFilter config) {
        initCamera(config);
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRecording() {
        return recording;
    }

    public abstract void initCamera(NamedFilter config);

    public abstract void startRecording(boolean recordAudio);

    /**
     * In GLCameraView the argument is the desired paused state: true pauses and false resumes, and
     * it has no effect unless recording.
     */
    public abstract void resumeRecording(boolean pause);

    public abstract void setPortrait(boolean portrait);

    public abstract void setFaceFront(boolean isFront);

    public abstract void hidePreview();

    public abstract void showPreview();

    /**
     * Listener exceptions are caught and logged, so a failing callback never reaches the camera or
     * recorder code that reported the change.
     */
    protected void notifyStateChanged() {
        try {
            if (cameraViewCallback != null) {
                cameraViewCallback.onStatusChanged(paused, recording);
            }
        } catch (Exception ex) {
            ErrorReporter.logError(ex);
        }
    }
}
