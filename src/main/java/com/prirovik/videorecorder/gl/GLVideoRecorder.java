/*
 * Records the camera texture into an MP4 file. startRecording builds a SurfaceEncoder, and later
 * frames reach onFrameAvailable on the GL thread. There the recorder saves the preview's EGL
 * surfaces and makes an encoder window surface current in the same context. It draws the frame
 * with its own filter, stamps it with the paused-corrected time and swaps, then restores the
 * preview surfaces and drains the encoder. stopRecording finishes the stream, destroys the surface
 * and drops the filter. State changes and drawing run under the lock shared with PreviewProcessor.
 * Callbacks are posted to the main thread.
 */
package com.prirovik.videorecorder.gl;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.prirovik.filter.GLFilter;
import com.prirovik.filter.VideoFilter;
import com.prirovik.videorecorder.gl.encoder.EncoderConfig;
import com.prirovik.videorecorder.gl.encoder.SurfaceEncoder;
import com.prirovik.zenutilis.log.ErrorReporter;

import java.io.IOException;

/**
 * Records the camera texture into an MP4 file. Each preview frame is drawn a second time, with
 * the recorder's filter, into a window surface on the encoder's input surface, on the GL thread
 * and in the preview's EGL context. The lock is shared with the PreviewProcessor.
 */
public class GLVideoRecorder {
    /**
     * Given to the encoder as its frame-rate setting; each frame's real time comes from the camera
     * timestamp set in onFrameAvailable.
     */
    private static final int FRAME_RATE = 30;
    /**
     * Used only when recordAudio is true; otherwise 0 is passed, and the encoder then expects a
     * single video track.
     */
    private static final int AUDIO_SAMPLE_RATE = 44100;
    /** EGL_RECORDABLE_ANDROID: the config can draw into a MediaCodec input surface. */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final Context context;
    /**
     * Shared with PreviewProcessor, so encoder, filter and pause changes never interleave with
     * drawing on the GL thread.
     */
    private final Object lock;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecorderController callback;

    private VideoFilter videoFilter;
    /**
     * Starts true so the first recorded frame builds the filter.
     */
    private boolean filterChanged = true;
    private GLFilter filter;

    private SurfaceEncoder encoder;
    private EncoderConfig config;
    private boolean paused;

    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;

    public GLVideoRecorder(Context context, VideoFilter filter, Object lock) {
        this.context = context;
        this.videoFilter = filter;
        this.lock = lock;
    }

    public void setRecorderCallback(RecorderController callback) {
        this.callback = callback;
    }

    /**
     * Asks the view for an EGL config that can also draw into the encoder; it must come before the
     * view's renderer is set.
     */
    public void setGLSurfaceView(GLSurfaceView view) {
        view.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
            @Override
            public javax.microedition.khronos.egl.EGLConfig chooseConfig(
                    javax.microedition.khronos.egl.EGL10 egl, javax.microedition.khronos.egl.EGLDisplay display) {
                // Asks for 8-bit RGB, OpenGL ES 2 and the recordable flag, so one config suits
                // both the screen and the encoder surface.
                int[] attributes = {
                        javax.microedition.khronos.egl.EGL10.EGL_RED_SIZE, 8,
                        javax.microedition.khronos.egl.EGL10.EGL_GREEN_SIZE, 8,
                        javax.microedition.khronos.egl.EGL10.EGL_BLUE_SIZE, 8,
                        javax.microedition.khronos.egl.EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL_RECORDABLE_ANDROID, 1,
                        javax.microedition.khronos.egl.EGL10.EGL_NONE};
                javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
                int[] count = new int[1];
                // No matching config throws, so the view fails at setup rather than drawing with a
                // config the encoder surface cannot use.
                if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
                    throw new IllegalArgumentException("No recordable EGL config");
                }
                return configs[0];
            }
        });
    }

    public void setFilter(VideoFilter filter) {
        synchronized (lock) {
            videoFilter = filter;
            filterChanged = true;
        }
    }

    public void setPaused(boolean paused) {
        synchronized (lock) {
            this.paused = paused;
            if (encoder != null) {
                encoder.setPaused(paused);
            }
        }
    }

    public void startRecording(EncoderConfig config, boolean recordAudio) {
        synchronized (lock) {
            // Only one recording at a time; a second start before stopRecording throws.
            if (encoder != null) {
                throw new IllegalStateException("Already recording");
            }
            // Creates the output folder so the muxer can create the file inside it.
            config.outputFile.getParentFile().mkdirs();
            try {
                encoder = new SurfaceEncoder(config.width, config.height, config.bitRate, config.outputFile,
                        FRAME_RATE, recordAudio ? AUDIO_SAMPLE_RATE : 0);
            } catch (IOException e) {
                // The IOException is rethrown unchecked; encoder stays null, so a later start can
                // try again.
                throw new RuntimeException(e);
            }
            this.config = config;
            // A new recording always starts unpaused.
            paused = false;
        }

        // The callback is read when the posted task runs on the main thread, after the lock is
        // released.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onRecordingStarted();
            }
        });
    }

    /**
     * Called on the GL thread after the preview has drawn the frame.
     */
    void onFrameAvailable(int textureId, float[] texMatrix, long timestampNs) {
        synchronized (lock) {
            // Frames that arrive while paused never reach the encoder, so the pause leaves a gap
            // that toPresentationTime closes.
            if (encoder == null || paused) return;

            // The preview's current surfaces are saved so they can be made current again after
            // drawing into the encoder.
            EGLContext eglContext = EGL14.eglGetCurrentContext();
            EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
            // The encoder's window surface is made on the first frame, when the GL thread's
            // display and context are current, and is reused until stopRecording.
            if (eglSurface == null) {
                eglDisplay = EGL14.eglGetCurrentDisplay();
                eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, currentConfig(eglContext),
                        encoder.getInputSurface(), new int[]{EGL14.EGL_NONE}, 0);
            }

            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            // The recorder keeps its own filter instance, built in the shared context, apart from
            // the preview's.
            if (filterChanged || filter == null) {
                if (filter != null) filter.release();
                filter = videoFilter.createFilter(context);
                filter.init();
                filterChanged = false;
            }
            // The viewport uses the encoder's size, not the view's.
            GLES20.glViewport(0, 0, config.width, config.height);
            filter.draw(textureId, texMatrix);
            // Example: a frame captured at 15 s after 3 s of pause gets the time 12 s in the file.
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, encoder.toPresentationTime(timestampNs));
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            // Restoring the preview surfaces makes the view's own swap go to the screen again.
            EGL14.eglMakeCurrent(eglDisplay, drawSurface, readSurface, eglContext);

            // A drain with false returns as soon as no output is ready, so the GL thread is not
            // held up.
            encoder.drainEncoder(false);
        }
    }

    /**
     * The window surface must use the same EGL config as the context it is made current with, so
     * the config is looked up by the context's config id.
     */
    private EGLConfig currentConfig(EGLContext eglContext) {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        int[] id = new int[1];
        EGL14.eglQueryContext(display, eglContext, EGL14.EGL_CONFIG_ID, id, 0);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_CONFIG_ID, id[0], EGL14.EGL_NONE}, 0,
                configs, 0, 1, count, 0);
        return configs[0];
    }

    /**
     * Finishes the file and reports onRecordingStopped; forSave is false when finishing failed.
     */
    public void stopRecording() {
        boolean ok = true;
        synchronized (lock) {
            if (encoder == null) return;
            try {
                // Signals the end of input and waits for the encoder's last output before the
                // codecs and muxer are released.
                encoder.drainEncoder(true);
                encoder.release();
            } catch (Exception e) {
                // Any failure is logged and reported as forSave false.
                ErrorReporter.logError(e);
                ok = false;
            }
            // Cleared even after a failure, so a new recording can start.
            encoder = null;
            if (eglSurface != null) {
                // eglSurface is null when no frame was drawn during the recording, and then
                // nothing is destroyed.
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
                eglSurface = null;
            }
            // The GL context may go with the surface, so the filter is built again next time.
            filter = null;
        }

        // A final copy, so the posted task can read the result.
        final boolean forSave = ok;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onRecordingStopped(forSave);
            }
        });
    }
}
