/*
 * Wraps an android.hardware.Camera for recording: it opens the first usable front or back camera,
 * sets its display orientation to match the screen rotation, lets a subclass tune the parameters
 * for the display, and turns on continuous video focus where the camera offers it. Requested
 * preview and picture sizes are kept beside effective sizes, which have width and height swapped
 * while swapSize is set. setSwapSize reapplies orientation and sizes on an open camera, and
 * release closes it so isOpened reports false.
 */
package com.prirovik.videoeditor.funimate.record;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.prirovik.videoeditor.funimate.record.gl.GLCameraHolder;
import com.prirovik.zenutilis.SLogger;

import java.util.List;

public abstract class CameraHolder {
    /**
     * Width and height pair compared by value; for example 1280x720 hashes to 1280 * 32713 + 720 =
     * 41873360.
     */
    public static class Resolution {
        public int width;
        public int height;

        public Resolution(Camera.Size size) {
            this.width = size.width;
            this.height = size.height;
        }

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Resolution)) {
                return false;
            }

            Resolution other = (Resolution) obj;
            return width == other.width && height == other.height;
        }

        @Override
        public int hashCode() {
            return width * 32713 + height;
        }
    }

    protected final Context context;
    protected Camera camera;
    protected Camera.Parameters parameters;
    protected int cameraId;
    /**
     * When true, the effective sizes report the requested height as width and the requested width
     * as height.
     */
    protected boolean swapSize;
    protected boolean frontFacing;

    /**
     * The plain sizes keep what was requested and the effective ones what is reported after
     * swapSize is applied; setSwapSize rebuilds the effective ones from the requested ones.
     */
    private Resolution previewSize;
    private Resolution effectivePreviewSize;
    private Resolution pictureSize;
    private Resolution effectivePictureSize;

    public CameraHolder(Context context, boolean swapSize) {
        this.context = context;
        this.swapSize = swapSize;
    }

    /**
     * Always yields a GLCameraHolder.
     */
    public static CameraHolder create(Context context, boolean swapSize) {
        return new GLCameraHolder(context, swapSize);
    }

    /**
     * Only an open camera is updated; the stored requested sizes go back through the setters so
     * their effective versions follow the new flag, and cameraInfo is the one left by the last
     * open call.
     */
    public void setSwapSize(boolean swapSize) {
        this.swapSize = swapSize;
        if (this.camera != null) {
            setCameraDisplayOrientation(this.camera, this.cameraInfo);
            setPreviewSize(this.previewSize);
            setPictureSize(this.pictureSize);
        }
    }

    /**
     * Adds 360 until the angle is not negative, then reduces modulo 360: -90 gives 270, -450 gives
     * -90 and then 270, and 450 gives 90.
     */
    protected static int normalizeAngle(int angle) {
        if (angle < 0) {
            return normalizeAngle(angle + 360);
        }
        return angle % 360;
    }

    /**
     * Filled by the open methods and reused by setSwapSize to recompute the display orientation.
     */
    private Camera.CameraInfo cameraInfo;

    /**
     * Tries each front camera in index order and keeps the first one that opens; a failed open is
     * remembered while the search moves on, and a later success clears it. Errors are thrown in
     * this order: the last open failure, then NonCameraException when no front camera exists, then
     * CameraOpenException when open returned null.
     */
    protected void openFrontCamera() {
        cameraInfo = new Camera.CameraInfo();
        boolean cameraFound = false;
        CameraOpenException unsupported = null;
        int numberOfCamera = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < numberOfCamera; ++camIdx) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(camIdx);
                    cameraId = camIdx;
                    // When the loop breaks here, cameraInfo still describes the opened camera,
                    // which the orientation step below reads.
                    if (camera != null) {
                        unsupported = null;
                        cameraFound = true;
                        break;
                    }
                    cameraFound = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    cameraFound = true;
                    unsupported = new CameraOpenException(e);
                }
            }
        }

        if (unsupported != null) {
            throw unsupported;
        }
        if (!cameraFound) {
            throw new NonCameraException("Non facing front camera.");
        }
        if (camera == null) {
            throw new CameraOpenException("Open camera facing front failed.");
        }

        try {
            SLogger.infoFormat("camera orientation is %d", cameraInfo.orientation);

            final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example: a sensor orientation of 270 with the screen at ROTATION_90 gives rotation
            // 90 and orien normalizeAngle(0) = 0; this angle is written to the verbose log.
            final int rotation = 360 - cameraInfo.orientation;
            final int orien;
            if (display.getRotation() == Surface.ROTATION_0) {
                orien = normalizeAngle(rotation);
            } else if (display.getRotation() == Surface.ROTATION_90) {
                orien = normalizeAngle(rotation - 90);
            } else if (display.getRotation() == Surface.ROTATION_180) {
                orien = normalizeAngle(rotation - 180);
            } else if (display.getRotation() == Surface.ROTATION_270) {
                orien = normalizeAngle(rotation - 270);
            } else {
                orien = 0;
            }
            SLogger.verboseFormat("setDisplayOrientation %d, %d", display.getRotation(), orien);

            setCameraDisplayOrientation(camera, cameraInfo);
            parameters = camera.getParameters();

            // The subclass changes parameters here, before setParameters below writes them back to
            // the camera.
            adjustForDisplay(display);

            if (isSupported(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                SLogger.infoFormat("camera focus mode %s", Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            camera.release();
            camera = null;
            throw e;
        }
    }

    /**
     * Same search, error order and setup as openFrontCamera but for back cameras; the logged angle
     * starts from the sensor orientation itself instead of 360 minus it.
     */
    protected void openBackCamera() {
        cameraInfo = new Camera.CameraInfo();
        CameraOpenException unsupported = null;
        boolean cameraFound = false;
        int numberOfCamera = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < numberOfCamera; ++camIdx) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    camera = Camera.open(camIdx);
                    cameraId = camIdx;
                    if (camera != null) {
                        unsupported = null;
                        cameraFound = true;
                        break;
                    }
                    cameraFound = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    cameraFound = true;
                    unsupported = new CameraOpenException(e);
                }
            }
        }

        if (unsupported != null) {
            throw unsupported;
        }
        if (!cameraFound) {
            throw new NonCameraException("Non facing back camera.");
        }
        if (camera == null) {
            throw new CameraOpenException("Open camera facing back failed.");
        }

        try {
            SLogger.infoFormat("camera orientation is %d", cameraInfo.orientation);

            final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example: a sensor orientation of 90 with the screen at ROTATION_270 gives
            // normalizeAngle(-180) = 180.
            final int rotation = cameraInfo.orientation;
            final int orien;

            if (display.getRotation() == Surface.ROTATION_0) {
                orien = normalizeAngle(rotation);
            } else if (display.getRotation() == Surface.ROTATION_90) {
                orien = normalizeAngle(rotation - 90);
            } else if (display.getRotation() == Surface.ROTATION_180) {
                orien = normalizeAngle(rotation - 180);
            } else if (display.getRotation() == Surface.ROTATION_270) {
                orien = normalizeAngle(rotation - 270);
            } else {
                orien = 0;
            }
            SLogger.verboseFormat("setDisplayOrientation %d, %d", display.getRotation(), orien);

            setCameraDisplayOrientation(camera, cameraInfo);
            parameters = camera.getParameters();

            adjustForDisplay(display);

            if (isSupported(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                SLogger.infoFormat("camera focus mode %s", Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);

        } catch (Exception e) {
            camera.release();
            camera = null;
            throw e;
        }
    }

    /**
     * A null list, which a parameter getter may return, counts as not supported.
     */
    public static boolean isSupported(List<String> list, String value) {
        return list != null && list.contains(value);
    }

    protected abstract void adjustForDisplay(Display display);

    /**
     * Front images are mirrored, so the sum of sensor and screen angles is negated: a front sensor
     * at 270 with the screen at 90 gives (270 + 90) % 360 = 0, then 0. A back sensor at 90 with
     * the screen at 270 gives (90 - 270 + 360) % 360 = 180. An unknown rotation leaves degrees at
     * 0.
     */
    private void setCameraDisplayOrientation(Camera camera, Camera.CameraInfo cameraInfo) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // 获取当前屏幕旋转方向
        int rotation = wm.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // 计算图像应该旋转的角度
        int result = 0;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    public void setFrontFacing(boolean frontFacing) {
        this.frontFacing = frontFacing;
    }

    public boolean isOpened() {
        return camera != null;
    }

    public Camera getCamera() {
        return camera;
    }

    public abstract void startPreview();

    /**
     * Does nothing when no camera is open.
     */
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public Resolution getEffectivePreviewSize() {
        return effectivePreviewSize;
    }

    /**
     * A null size stays null in both fields; with swapSize set, a request of 1280x720 becomes an
     * effective 720x1280.
     */
    public void setPreviewSize(Resolution size) {
        previewSize = size;
        effectivePreviewSize = previewSize;
        if (size != null && swapSize) {
            effectivePreviewSize = new Resolution(size.height, size.width);
        }
    }

    /**
     * Same rule as setPreviewSize, applied to the picture size.
     */
    public void setPictureSize(Resolution pictureSize) {
        this.pictureSize = pictureSize;
        effectivePictureSize = pictureSize;
        if (pictureSize != null && swapSize) {
            effectivePictureSize = new Resolution(pictureSize.height, pictureSize.width);
        }
    }

    /**
     * Clearing the reference makes a second call do nothing and lets isOpened report false.
     */
    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public Context getContext() {
        return context;
    }
}
