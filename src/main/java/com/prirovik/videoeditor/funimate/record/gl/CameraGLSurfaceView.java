/*
 * GL surface view for the camera preview that asks for an OpenGL ES 2 context and, once a preview
 * size is known, shrinks itself to that size's aspect ratio inside the space offered by its
 * parent. Surface creation and destruction are forwarded to an optional callback ahead of
 * GLSurfaceView's own handling.
 */
package com.prirovik.videoeditor.funimate.record.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.prirovik.zenutilis.SLogger;

public class CameraGLSurfaceView extends GLSurfaceView {

    private PreviewCallback callback;

    /**
     * -1 marks that no preview size is known yet; onMeasure then falls back to default
     * measurement.
     */
    private int previewWidth = -1;
    private int previewHeight = -1;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    public CameraGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    public void setPreviewSize(int width, int height) {
        SLogger.verboseFormat("CameraGLSurfaceView setPreviewSize %d %d", width, height);
        previewWidth = width;
        previewHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (previewWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            float ratioW = (float) width / previewWidth;
            float ratioH = (float) height / previewHeight;

            // Scales by the smaller ratio so the preview fits: a 1080x1920 spec with a 480x640
            // preview gives ratioW 2.25 and ratioH 3.0, so height becomes 1440 and width stays
            // 1080.
            if (ratioW < ratioH) {
                height = (int) (previewHeight * ratioW);
            } else {
                width = (int) (previewWidth * ratioH);
            }

            SLogger.infoFormat("CameraGLSurfaceView onMeasure %d %d", width, height);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (callback != null)
            callback.onSurfaceCreated(holder);
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // On teardown the callback likewise runs before GLSurfaceView handles the destroyed
        // surface.
        if (callback != null)
            callback.onSurfaceDestroyed(holder);
        super.surfaceDestroyed(holder);
    }

    public interface PreviewCallback {
        void onSurfaceCreated(SurfaceHolder holder);

        void onSurfaceDestroyed(SurfaceHolder holder);
    }
}
