package com.prirovik.zenutilis.log;

/**
 * Receives the errors and warnings that ErrorReporter logs.
 */
public interface ErrorListener {
    void reportError(Exception e);

    void reportException(Exception e);

    /**
     * Errors go to reportError and warnings go to reportException. Overriding these changes that
     * routing.
     */
    default void onError(Exception e) {
        reportError(e);
    }

    default void onWarning(Exception e) {
        reportException(e);
    }
}
