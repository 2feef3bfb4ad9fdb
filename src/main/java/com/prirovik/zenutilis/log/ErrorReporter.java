/*
 * Forwards errors and warnings to one static ErrorListener set by setLogger.
 */
package com.prirovik.zenutilis.log;

public class ErrorReporter {
	private static ErrorListener logger = null;

	public static void setLogger(ErrorListener logger) {
		ErrorReporter.logger = logger;
	}

	/**
	 * setLogger must be called first; until then logger is null and this call throws.
	 */
	public static void logError(Exception ex) {
		logger.onError(ex);
	}

	/**
	 * Non-Exception throwables such as Errors are wrapped in a RuntimeException before forwarding.
	 */
	public static void logError(Throwable ex) {
		logError(ex instanceof Exception ? (Exception) ex : new RuntimeException(ex));
	}

	public static void logWarning(Exception ex) {
		logger.onWarning(ex);
	}
}
