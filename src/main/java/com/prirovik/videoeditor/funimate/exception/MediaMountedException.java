package com.prirovik.videoeditor.funimate.exception;

/**
 * Thrown when external storage is not mounted, so the app's folders can't be used.
 */
public class MediaMountedException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public MediaMountedException(String message) {
        super(message);
    }
}
