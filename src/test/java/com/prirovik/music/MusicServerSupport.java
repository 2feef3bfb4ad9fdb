package com.prirovik.music;

import android.os.Looper;

import com.prirovik.music.server.MusicServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in music server on a free port, and waits for work done on other threads.
 */
public class MusicServerSupport {

    public static MusicServer startServer() throws Exception {
        // Port 0 asks for a free port, so runs never clash over a fixed one. The catalogue path is
        // relative to the working directory.
        MusicServer server = new MusicServer(0, new File("stubs/musicserver/catalogue.txt"));
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Checked before each sleep, so a condition that never holds fails after about 10 s
            // instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling the main looper runs callbacks posted by the work being waited on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
