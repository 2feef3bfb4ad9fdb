/*
 * Camera holder for the GL preview path: startPreview opens the front or back camera according to
 * the inherited frontFacing flag, and adjustForDisplay picks one supported preview size from the
 * display's dimensions and applies it as both preview and picture size, with the NV21 preview
 * format.
 */
package com.prirovik.videoeditor.funimate.record.gl;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import com.prirovik.videoeditor.funimate.record.CameraHolder;
import com.prirovik.zenutilis.SLogger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GLCameraHolder extends CameraHolder {


    public GLCameraHolder(Context context, boolean swapSize) {
        super(context, swapSize);
    }

    @Override
    public void startPreview() {
        // A front-facing helper opens the front camera; otherwise it opens the back camera.
        if (frontFacing) {
            openFrontCamera();
        } else {
            openBackCamera();
        }
    }


    @Override
    protected void adjustForDisplay(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int rotation = display.getRotation();
        // Swaps back to the unrotated dimensions: a display reporting 1920x1080 at ROTATION_90
        // yields width 1080 and height 1920.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            width = metrics.heightPixels;
            height = metrics.widthPixels;
        }

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Resolution resolution = findBestSize(width, height, previewSizes);
        if (resolution != null) {
            parameters.setPreviewSize(resolution.width, resolution.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            SLogger.infoFormat("preview size %d, %d", resolution.width, resolution.height);
        } else {
            throw new RuntimeException("GLCameraHolder: VideoSize not supported.");
        }

        setPreviewSize(resolution);

        setPictureSize(resolution);
    }


    /**
     * Sorts the supported sizes list in place by ascending width, then tries three rules in order.
     */
    private Resolution findBestSize(int width, int height, List<Camera.Size> previewSizes) {
        // Normalizes to landscape, so 1080x1920 becomes 1920x1080 before ratios are compared.
        if (width < height) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        SLogger.verboseFormat("screen width height %d, %d", width, height);
        Collections.sort(previewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size, Camera.Size size1) {
                return size.width - size1.width;
            }
        });

        // Prefer a 640-wide size with the screen's aspect ratio.
        for (Camera.Size size : previewSizes) {
            // Aspect ratios must match within 1e-7; a 1920x1080 screen matches 640x360 since both
            // are 16:9, and only a 640-wide match is returned here.
            if (Math.abs((float) width / (float) height - (float) size.width / (float) size.height) < 0.0000001) {
                if (size.width == 640) {
                    return new Resolution(size);
                }
            }
        }
        SLogger.verboseFormat("not found best");
        // Fallback: with the list ascending, the first size at least 640 wide is the narrowest
        // such size, whatever its ratio.
        for (Camera.Size size : previewSizes) {
            if (size.width >= 640) {
                return new Resolution(size);
            }
        }
        // When no size reaches 640, the widest one is used; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        return new Resolution(previewSizes.get(previewSizes.size() - 1));
    }
}
