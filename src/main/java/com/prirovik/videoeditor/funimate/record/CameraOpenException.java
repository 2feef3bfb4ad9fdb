/*
 * Unchecked exception for camera-open failures, built from either a message or a cause.
 */
package com.prirovik.videoeditor.funimate.record;

public class CameraOpenException extends RuntimeException {

    public CameraOpenException(String message) {
        super(message);
    }

    public CameraOpenException(Throwable throwable) {
        super(throwable);
    }
}
