package com.prirovik.zenad.ad;

/**
 * Central log sink for the ad code.
 */
public class AdLog {

    // Logging is disabled; messages are discarded.
    public static void log(String msg) {
    }

}
