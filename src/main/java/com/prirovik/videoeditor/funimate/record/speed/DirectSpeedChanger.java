/*
 * Changes a video's speed in one pass on a worker thread and reports the result to a
 * RecordCallback on the activity's main thread. The output "<prefix>_<flag>_<rate><ext>" keeps the
 * source extension, with flag 1 for accelerate and 2 for decelerate. Unlike
 * ConvertingSpeedChanger, there is no temporary re-encode, and an existing output is deleted and
 * rebuilt rather than reused. Success arrives as onFileSaved with the output path, and failure as
 * onSaveFailed.
 */
package com.prirovik.videoeditor.funimate.record.speed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirovik.videoeditor.funimate.record.RecordActivity;
import com.prirovik.videoeditor.funimate.record.listener.RecordCallback;
import com.brilano.video.medialib.MediaAccelerator;
import com.brilano.video.medialib.MediaDecelerator;

import java.io.File;

public class DirectSpeedChanger implements SpeedChangerBase {
    private ResultHandler handler;
    private RecordCallback listener;
    /**
     * Not set in the constructor, so it starts false as a Java field default and stays false until
     * release.
     */
    private boolean cancelled;

    public DirectSpeedChanger(RecordActivity activity) {
        // RecordActivity must implement RecordCallback for this assignment to compile.
        listener = activity;
        handler = new ResultHandler(activity.getMainLooper());
    }

    @Override
    public void accelerate(String path, int rate) {
        convert(path, rate, 1);
    }

    /**
     * Public, so callers may pass any flag; only 1 accelerates, and every other value decelerates.
     */
    public void convert(final String path, final int rate, final int flag) {
        notifyStarted();
        final File file = new File(path);
        if (!file.exists()) {
            notifyFailed();
            return;
        }

        String name = file.getName();
        String prefix = name.substring(0, name.lastIndexOf("."));
        // Both cuts use the last dot, so the name must contain one or substring throws on the
        // caller's thread; "take.mp4" gives prefix "take" and suffix ".mp4".
        String suffix = name.substring(name.lastIndexOf("."), name.length());

        // Example: "/rec/take.mp4" decelerated at rate 3 becomes "/rec/take_2_3.mp4".
        String dest = new StringBuffer().append(prefix).append("_").append(flag)
                .append("_").append(rate).append(suffix).toString();
        File outfile = new File(file.getParentFile(), dest);
        if (outfile.exists()) {
            // A stale output, including one left by a failed run, is removed so every request
            // renders afresh.
            outfile.delete();
        }

        final String infile = file.getAbsolutePath();
        final String outPath = outfile.getAbsolutePath();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    int result;
                    if (flag == 1) {
                        result = new MediaAccelerator().accelerate(infile, outPath, rate, true);
                    } else {
                        result = new MediaDecelerator().decelerate(infile, outPath, rate, true);
                    }

                    if (result == 0) {
                        notifySucceeded(outPath);
                    } else {
                        // The output file is not removed on failure; the deletion before the next
                        // request with the same flag and rate clears it.
                        notifyFailed();
                    }
                } catch (Exception ex) {
                    notifyFailed();
                }
            }
        };
        thread.start();
    }

    private void notifyStarted() {
        if (handler != null && !cancelled) {
            handler.sendEmptyMessage(1);
        }
    }

    private void notifyFailed() {
        if (handler != null && !cancelled) {
            handler.sendEmptyMessage(3);
        }
    }

    private void notifySucceeded(String path) {
        if (handler != null && !cancelled) {
            Bundle bundle = new Bundle();
            bundle.putString("DEST_PATH", path);
            Message message = new Message();
            message.what = 2;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void decelerate(String path, int rate) {
        convert(path, rate, 2);
    }

    @Override
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // After this, no notify method sends anything, and handleMessage ignores whatever is still
        // delivered.
        cancelled = true;
    }

    private class ResultHandler extends Handler {

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (cancelled) {
                return;
            }
            // The started message 1 is sent but has no case here, so it is ignored; failure is
            // reported as onSaveFailed.
            switch (msg.what) {
                case 2:
                    Bundle data = msg.getData();
                    String path = data.getString("DEST_PATH");
                    listener.onFileSaved(path);
                    break;
                case 3:
                    listener.onSaveFailed();
                    break;
            }
        }
    }
}
