/*
 * Camera preview and recorder view built on a GL surface. A CameraHolder drives the camera, whose
 * frames go into the SurfaceTexture of a PreviewProcessor, which draws them with the current
 * filter and is linked to a GLVideoRecorder. initCamera must run once first: it creates the
 * recorder, the surface view and the processor, which share one lock object and start with the
 * same filter. The surface callbacks then open the camera and start the preview, and on destroy
 * they tear everything down. Each state change sets the inherited paused and recording flags and
 * notifies the listener, and recorder start and stop events are passed on to the outside
 * controller.
 */
package com.prirovik.videoeditor.funimate.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;

import com.prirovik.filter.VideoFilter;
import com.prirovik.videoeditor.funimate.record.gl.CameraGLSurfaceView;
import com.prirovik.videorecorder.gl.GLVideoRecorder;
import com.prirovik.videorecorder.gl.PreviewProcessor;
import com.prirovik.videorecorder.gl.RecorderController;
import com.prirovik.zenutilis.log.ErrorReporter;

import java.io.File;
import java.io.IOException;

public class GLCameraView extends CameraView
        implements SurfaceTexture.OnFrameAvailableListener,
        CameraGLSurfaceView.PreviewCallback, PreviewProcessor.Callback, RecorderController {

    protected CameraGLSurfaceView surfaceView;

    /**
     * Guards against opening the camera twice; it is set only after a successful open and cleared
     * by stopCamera.
     */
    private boolean started;
    /**
     * True from texture availability until the surface is destroyed; before that, onMeasure keeps
     * the default sizing.
     */
    private boolean surfaceReady;
    private boolean faceFront;
    private boolean portrait;
    private boolean recordAudio;
    /**
     * Never cleared once set, so after one failed open startCamera does nothing for the life of
     * this view.
     */
    private boolean failed;
    private GLVideoRecorder recorder;
    private PreviewProcessor processor;
    private NamedFilter config;

    /**
     * Created once in initCamera and handed to both the recorder and the preview processor.
     */
    private Object lock;
    private VideoFilter initialFilter;
    private CameraHolder cameraHelper;

    public GLCameraView(Context context) {
        super(context);
    }

    public GLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public GLCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * @param isPortrait - if true, show camera view in portrait mode
     */

    @Override
    public void setPortrait(boolean isPortrait) {
        // The same value returns early, so nothing is swapped twice.
        if (isPortrait == portrait) return;

        portrait = isPortrait;

        // With a camera open, the new orientation is applied at once to the processor's frame size
        // and the surface view. Without one, only the flag changes, and openCamera reads it on the
        // next start.
        if (cameraHelper != null) {
            cameraHelper.setSwapSize(portrait);
            CameraHolder.Resolution res = cameraHelper.getEffectivePreviewSize();

            if (res == null) return;

            if (processor != null) processor.setFrameSize(res.width, res.height);
            if (surfaceView != null) surfaceView.setPreviewSize(res.width, res.height);
        }
    }

    @Override
    public void setFaceFront(boolean isFront) {
        this.faceFront = isFront;
    }

    @Override
    public void initCamera(NamedFilter config) {
        // setupViews assigns surfaceView, so a second initCamera call throws.
        if (surfaceView != null) {
            throw new RuntimeException("Could not init twice.");
        }

        lock = new Object();
        this.config = config;
        initialFilter = config.filter;

        recorder = new GLVideoRecorder(getContext(), initialFilter, lock);
        recorder.setRecorderCallback(this);

        setupViews();
    }

    /**
     * Needs initCamera first; setting the filter on both the recorder and the processor keeps the
     * recorded and the previewed image the same.
     */
    public void addFilter(VideoFilter filter) {
        recorder.setFilter(filter);
        processor.setFilter(filter);
    }

    private void setupViews() {
        surfaceView = new CameraGLSurfaceView(getContext());

        LayoutParams params = generateDefaultLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        // Index 0 puts the surface behind any other children, with full width and wrap-content
        // height, centred.
        addView(surfaceView, 0, params);

        surfaceView.setCallback(this);
        recorder.setGLSurfaceView(surfaceView);

        processor = new PreviewProcessor(getContext().getApplicationContext(), initialFilter, lock);
        processor.setCallback(this);
        processor.setRecorder(recorder);
        processor.setGLSurfaceView(surfaceView);
        // Frames are drawn only on requestRender, which onFrameAvailable calls for each camera
        // frame.
        surfaceView.setRenderMode(CameraGLSurfaceView.RENDERMODE_WHEN_DIRTY);

        recorder.setFilter(initialFilter);
        processor.setFilter(initialFilter);
    }

    /**
     * Called from both onSurfaceCreated and onSurfaceTextureAvailable; whichever runs second
     * returns at the started check. An open failure is logged and passed to the listener's
     * onError.
     */
    private void startCamera() {
        if (started || failed) return;

        try {
            openCamera();
        } catch (Exception ex) {
            failed = true;
            ErrorReporter.logWarning(ex);

            if (cameraViewCallback != null) {
                cameraViewCallback.onError(ex);
            }

            return;
        }

        started = true;
        surfaceView.onResume();

        // The processor's frame size follows the effective preview size, which depends on the
        // portrait swap.
        CameraHolder.Resolution res = cameraHelper.getEffectivePreviewSize();
        processor.setFrameSize(res.width, res.height);
    }

    /**
     * Each teardown step has its own try, so a failure in one doesn't skip the others. The
     * recorder is unpaused first, then the preview is stopped and the camera released.
     */
    private void stopCamera() {
        if (!started) return;

        started = false;

        try {
            setRecorderPaused(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            stopCameraPreview();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            closeCamera();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The flags are reset and the listener told even when a teardown step failed.
        paused = false;
        recording = false;

        notifyStateChanged();

        if (surfaceView == null) return;

        processor.stop();
        processor.release();
        surfaceView.onPause();
    }

    /**
     * Both flags become true/false only according to whether startRecordingToFile throws; on
     * failure both stay false, and the listener is notified either way.
     */
    @Override
    public void startRecording(boolean recordAudio) {
        this.recordAudio = recordAudio;

        try {
            startRecordingToFile();
            recording = true;
            paused = false;
        } catch (Exception ex) {
            ErrorReporter.logError(ex);
            paused = false;
            recording = false;
        }

        notifyStateChanged();
    }

    @Override
    public void resumeRecording(boolean pause) {
        // Ignored unless recording; if the recorder throws, recording counts as ended.
        if (!isRecording()) return;

        try {
            setRecorderPaused(pause);
            paused = pause;
        } catch (Exception ex) {
            ex.printStackTrace();
            recording = false;
            paused = false;
        }

        notifyStateChanged();
    }

    /**
     * Both the inner surface and this view are set to GONE; showPreview undoes it in the reverse
     * order.
     */
    @Override
    public void hidePreview() {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }

        setVisibility(GONE);
    }

    @Override
    public void showPreview() {
        setVisibility(View.VISIBLE);
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    private void openCamera() {
        // The holder is created with the current portrait flag, so a setPortrait made before the
        // start takes effect here.
        cameraHelper = CameraHolder.create(getContext(), isPortrait());
        cameraHelper.setFrontFacing(faceFront);

        // If starting with the requested facing throws NonCameraException, it retries once with
        // the other value; a second failure propagates.
        try {
            cameraHelper.startPreview();
        } catch (NonCameraException ex) {
            cameraHelper.setFrontFacing(!faceFront);
            cameraHelper.startPreview();
        }
    }

    private void closeCamera() {
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
    }

    /**
     * The camera must already be open. Its output is wired to the processor's SurfaceTexture
     * before startPreview, so frames go to the GL pipeline from the first one.
     */
    private void startCameraPreview() throws IOException {
        if (!cameraHelper.isOpened()) {
            throw new RuntimeException("CameraView: Camera is not ready.");
        }

        cameraHelper.getCamera().setPreviewTexture(processor.getSurfaceTexture());
        CameraHolder.Resolution res = cameraHelper.getEffectivePreviewSize();

        surfaceView.setPreviewSize(res.width, res.height);
        cameraHelper.getCamera().startPreview();
    }

    private void stopCameraPreview() {
        cameraHelper.stopPreview();
    }

    private void setRecorderPaused(boolean pause) {
        recorder.setPaused(pause);
    }

    private void startRecordingToFile() {
        // Init encoder with video size
        CameraHolder.Resolution res = cameraHelper.getEffectivePreviewSize();
        // Sized at 4 bytes per pixel from the effective preview size: 1280x720 gives 3,686,400.
        int bufferSize = computeBufferSize(res.width, res.height);

        com.prirovik.videorecorder.gl.encoder.EncoderConfig encoderConfig =
                new com.prirovik.videorecorder.gl.encoder.EncoderConfig(new File(config.outputPath), res.width, res.height, bufferSize);

        recorder.startRecording(encoderConfig, recordAudio);
    }

    private boolean isPortrait() {
        return portrait;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until the surface is ready, only the default measurement runs.
        if (!surfaceReady) return;

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        if (surfaceView != null) {
            // The child gets the full width spec but an UNSPECIFIED height, so it can choose its
            // own height up to this view's height.
            surfaceView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface) {
        startCamera();
        surfaceReady = true;

        try {
            surface.setOnFrameAvailableListener(this);
            startCameraPreview();
            // A successful preview leaves paused true and recording false, meaning previewing but
            // not recording; on failure both are false.
            paused = true;
            recording = false;
        } catch (Exception e) {
            ErrorReporter.logWarning(e);
            paused = false;
            recording = false;
        }

        notifyStateChanged();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (surfaceView != null)
            surfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        startCamera();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        // Clearing surfaceReady first returns onMeasure to the default sizing before teardown.
        surfaceReady = false;
        stopCamera();
    }

    @Override
    public void onDataAvailable(int i, float[] matrix, float width, float height, long timestamp) {
    }

    /**
     * Recorder events are passed on only when a controller has been set.
     */
    @Override
    public void onRecordingStarted() {
        if (recorderCallback != null)
            recorderCallback.onRecordingStarted();
    }

    @Override
    public void onRecordingStopped(boolean forSave) {
        if (recorderCallback != null)
            recorderCallback.onRecordingStopped(forSave);
    }

    private int computeBufferSize(int width, int height) {
        return width * height * 4;
    }
}
