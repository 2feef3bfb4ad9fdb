package com.prirovik.http;

/**
 * Why a call failed: the HTTP status (0 when none came back), a message and the cause if any.
 */
public class LoadError {
  private final int code;
  private final String message;
  private final Throwable cause;

  public LoadError(int code, String message, Throwable cause) {
    this.code = code;
    this.message = message;
    this.cause = cause;
  }

  @Override
  public String toString() {
    // The cause appears only when one exists, for example LoadError{404, Not Found}.
    return "LoadError{" + code + ", " + message + (cause != null ? ", " + cause : "") + "}";
  }
}
