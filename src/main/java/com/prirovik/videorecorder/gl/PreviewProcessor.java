/*
 * Renderer for the camera preview. onSurfaceCreated makes an external texture and a SurfaceTexture
 * on it, then posts it to the callback so the camera can write into it. Each onDrawFrame takes the
 * newest camera image into the texture and draws it through the filter into the view. It then
 * hands the same texture, matrix and timestamp to GLVideoRecorder and to the callback. Filter
 * swaps, frame size and texture state are guarded by the lock shared with the recorder.
 */
package com.prirovik.videorecorder.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.prirovik.filter.GLFilter;
import com.prirovik.filter.VideoFilter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the camera preview: the camera writes into a SurfaceTexture on an external
 * texture, which is drawn through the chosen filter and then handed to the recorder.
 */
public class PreviewProcessor implements GLSurfaceView.Renderer {

    public interface Callback {
        /** Posted on the main thread once the camera can write into the texture. */
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);

        /** Called on the GL thread for each drawn frame. */
        void onDataAvailable(int textureId, float[] matrix, float width, float height, long timestamp);
    }

    private final Context context;
    private final Object lock;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One array reused for every frame; it is handed to the recorder and the callback and
     * overwritten on the next frame.
     */
    private final float[] texMatrix = new float[16];

    private Callback callback;
    private GLVideoRecorder recorder;

    private VideoFilter videoFilter;
    /**
     * Starts true, and is set again for each new GL context, so the filter is built before the
     * first draw.
     */
    private boolean filterChanged = true;
    private GLFilter filter;

    private int textureId;
    private SurfaceTexture surfaceTexture;
    private int viewWidth;
    private int viewHeight;
    /**
     * Camera frame size from setFrameSize; it goes only to onDataAvailable and plays no part in
     * drawing.
     */
    private int frameWidth;
    private int frameHeight;

    public PreviewProcessor(Context context, VideoFilter filter, Object lock) {
        this.context = context;
        this.videoFilter = filter;
        this.lock = lock;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setRecorder(GLVideoRecorder recorder) {
        this.recorder = recorder;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        view.setRenderer(this);
    }

    public void setFilter(VideoFilter filter) {
        synchronized (lock) {
            videoFilter = filter;
            filterChanged = true;
        }
    }

    public void setFrameSize(int width, int height) {
        synchronized (lock) {
            frameWidth = width;
            frameHeight = height;
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        synchronized (lock) {
            return surfaceTexture;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Camera images must be sampled through GL_TEXTURE_EXTERNAL_OES; linear filtering and edge
        // clamping keep scaled edges from wrapping.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        final SurfaceTexture created;
        // The texture and SurfaceTexture are published under the lock because getSurfaceTexture
        // reads them from other threads.
        synchronized (lock) {
            textureId = textures[0];
            surfaceTexture = new SurfaceTexture(textureId);
            created = surfaceTexture;
            // A new GL context needs the filter's program built again.
            filter = null;
            filterChanged = true;
        }

        // The posted task hands over the local created, so the callback gets this texture even if
        // a later context replaces the field.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSurfaceTextureAvailable(created);
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // Read only by onDrawFrame, which runs on the same GL thread, so no lock is taken.
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        long timestamp;
        int width;
        int height;
        synchronized (lock) {
            // Before onSurfaceCreated or after release there is no texture, and the frame is
            // skipped.
            if (surfaceTexture == null) return;
            if (filterChanged || filter == null) {
                if (filter != null) filter.release();
                filter = videoFilter.createFilter(context);
                filter.init();
                filterChanged = false;
            }

            // Takes the newest camera image into the texture; this needs the GL context current,
            // which holds on the renderer thread.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            // Nanosecond camera timestamp; the recorder uses it as the frame's presentation time.
            timestamp = surfaceTexture.getTimestamp();
            width = frameWidth;
            height = frameHeight;

            // The viewport is the view's size and is cleared to opaque black before the filter
            // draws.
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            filter.draw(textureId, texMatrix);
        }

        if (recorder != null) {
            // The recorder draws the same texture again into the encoder surface after the preview
            // has drawn it.
            recorder.onFrameAvailable(textureId, texMatrix, timestamp);
        }
        if (callback != null) {
            callback.onDataAvailable(textureId, texMatrix, width, height, timestamp);
        }
    }

    /**
     * Ends the preview's part in recording: a running recording is finished and saved.
     */
    public void stop() {
        if (recorder != null) {
            // stopRecording returns at once when no recording is running.
            recorder.stopRecording();
        }
    }

    /**
     * Lets go of the camera's texture; the GL objects go with the GL context, and the next
     * onSurfaceCreated builds them again.
     */
    public void release() {
        synchronized (lock) {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            // Dropped without release; the next onSurfaceCreated resets it and sets filterChanged.
            filter = null;
        }
    }
}
