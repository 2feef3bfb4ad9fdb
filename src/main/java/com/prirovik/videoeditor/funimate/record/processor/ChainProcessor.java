/*
 * Runs a list of VideoProcessor steps one after another on a single background thread, feeding the
 * video and audioPath each step reports into the next step. Each step reports back through
 * onProcessFinished, which stops on an error, finishes when the list is empty, or otherwise queues
 * the next step. Steps are removed as they run, so a chain can run only once. The final result is
 * posted to the handler's thread unless cancel was called first.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import android.os.Handler;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChainProcessor extends VideoProcessor implements ProcessListener {
    private List<VideoProcessor> processors = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the chain, so the
     * chain must be constructed on a thread that has one; final results are delivered there.
     */
    private Handler handler = new Handler();

    private AtomicBoolean cancelled = new AtomicBoolean(false);

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Registers the chain as the step's listener, so the step's notifyFinished comes back to
     * onProcessFinished; returning this lets calls be chained.
     */
    public ChainProcessor addProcessor(VideoProcessor processor) {
        processors.add(processor);
        processor.setListener(this);
        return this;
    }

    /**
     * After this, queued steps return without running, a step that finishes without error queues
     * nothing, and a pending final result is dropped.
     */
    public void cancel() {
        cancelled.set(true);
        executor.shutdown();
    }

    @Override
    public void process(final MyVideo video, final String audioPath) {
        super.process(video, audioPath);
        runNext(video, audioPath);
    }

    @Override
    public void onProcessFinished(VideoProcessor processor, final Exception ex, final MyVideo video, final String audioPath) {
        if (ex != null) {
            notifyFinished(ex, video, audioPath);
        } else if (processors.size() == 0) {
            notifyFinished(null, video, audioPath);
        } else if (cancelled.get() == false) {
            runNext(video, audioPath);
        }
    }

    private void runNext(final MyVideo video, final String audioPath) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (cancelled.get()) {
                    return;
                }

                try {
                    // Steps call notifyFinished from inside process on this thread, so the next
                    // step is submitted while this task still runs and waits behind it on the
                    // single thread. An empty chain makes remove(0) throw
                    // IndexOutOfBoundsException, which is reported as the error.
                    VideoProcessor processor = processors.remove(0);
                    processor.process(video, audioPath);

                } catch (Exception ex) {
                    notifyFinished(ex, video, audioPath);
                }
            }
        });
    }

    @Override
    protected void notifyFinished(final Exception ex, final MyVideo video, final String audioPath) {
        // Posted to the handler thread; a cancel made before delivery suppresses it. The chain
        // ends here, so its thread is let go.
        executor.shutdown();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled.get()) {
                    return;
                }

                ChainProcessor.super.notifyFinished(ex, video, audioPath);
            }
        });
    }
}
