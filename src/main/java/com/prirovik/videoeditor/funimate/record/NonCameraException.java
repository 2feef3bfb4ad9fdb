package com.prirovik.videoeditor.funimate.record;

/**
 * Unchecked; openCamera catches it to retry once with the other facing.
 */
public class NonCameraException extends RuntimeException {

    public NonCameraException(String message) {
        super(message);
    }

}
