/*
 * Makes a speed-changed copy of a video file on a worker thread and reports the outcome to a
 * SpeedChangeListener on the activity's main thread. convert first re-encodes the source with
 * toMP4 into a temporary file. It then accelerates or decelerates that file into
 * "<prefix>_<flag>_<rate>.mp4" beside the source, where flag is 1 for accelerate and 2 for
 * decelerate. If that output already exists, it is reused as an immediate success. Results travel
 * as messages: 1 for started, 2 for succeeded with the path under "DEST_PATH", and 3 for failed.
 * release drops pending messages and silences every later one.
 */
package com.prirovik.videoeditor.funimate.record.speed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirovik.videoeditor.funimate.record.RecordActivity;
import com.prirovik.videoeditor.funimate.record.listener.SpeedChangeListener;
import com.brilano.video.medialib.MediaAccelerator;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaDecelerator;

import java.io.File;

public class ConvertingSpeedChanger implements SpeedChanger {
    private SpeedChangeListener listener;
    private ResultHandler handler;
    private boolean cancelled;

    public ConvertingSpeedChanger(RecordActivity activity) {
        // The activity itself becomes the listener, so RecordActivity must implement
        // SpeedChangeListener for this assignment to compile.
        listener = activity;
        handler = new ResultHandler(activity.getMainLooper());
        cancelled = false;
    }

    @Override
    public void accelerate(String path, int rate) {
        convert(path, rate, 1);
    }

    private void convert(final String path, final int rate, final int flag) {
        // Started is sent from the caller's thread before any check, so a missing file produces
        // started followed by failed.
        notifyStarted();

        final File file = new File(path);
        if (!file.exists()) {
            notifyFailed();
            return;
        }

        String name = file.getName();
        // The name must contain a dot; without one, lastIndexOf returns -1 and substring throws on
        // the caller's thread. The cut is at the last dot, so "take.v1.3gp" yields "take.v1".
        String prefix = name.substring(0, name.lastIndexOf("."));

        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        sb.append("_");
        sb.append(flag);
        sb.append("_");
        sb.append(rate);
        sb.append(".mp4");

        // Example: "/rec/take.3gp" accelerated at rate 2 gives "/rec/take_1_2.mp4" and the
        // temporary file "/rec/take_TEMP_1_2.mp4".
        String dest = sb.toString();
        File outfile = new File(file.getParentFile(), dest);
        if (outfile.exists()) {
            notifySucceeded(outfile.getAbsolutePath());
            return;
        }

        // The temporary file name carries the flag and the rate, like the output name.
        sb = new StringBuffer();
        sb.append(prefix);
        sb.append("_");
        sb.append("TEMP");
        sb.append("_");
        sb.append(flag);
        sb.append("_");
        sb.append(rate);
        sb.append(".mp4");

        String tmp = sb.toString();
        File tmpfile = new File(file.getParentFile(), tmp);
        // A leftover temporary file is removed so toMP4 starts fresh.
        if (tmpfile.exists()) {
            tmpfile.delete();
        }

        final String infile = file.getAbsolutePath();
        final String outPath = outfile.getAbsolutePath();
        final String tmpPath = tmpfile.getAbsolutePath();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    int result = new MediaApi().toMP4(infile, tmpPath);
                    if (result == 0) {
                        if (flag == 1) {
                            result = new MediaAccelerator().accelerate(tmpPath, outPath, rate, false);
                        } else {
                            result = new MediaDecelerator().decelerate(tmpPath, outPath, rate, false);
                        }
                        if (result == 0) {
                            notifySucceeded(outPath);
                        } else {
                            // A partial output would be reused as a success by the next request.
                            new File(outPath).delete();
                            notifyFailed();
                        }
                    } else {
                        notifyFailed();
                    }
                    // Reached on both success and failure, but skipped when an exception is
                    // thrown; such a leftover is removed by the check above before the next run
                    // with the same flag and rate.
                    new File(tmpPath).delete();
                } catch (Exception ex) {
                    notifyFailed();
                }
            }
        };
        thread.start();
    }

    private void notifyStarted() {
        // The null check matters because release sets handler to null while a worker thread may
        // still be reporting.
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
        cancelled = true;
    }

    private class ResultHandler extends Handler {

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Checked again here so nothing reaches the listener after release, whichever thread
            // sent the message.
            if (cancelled) {
                return;
            }
            switch (msg.what) {
                case 1:
                    listener.onStarted();
                    break;
                case 2:
                    Bundle data = msg.getData();
                    String path = data.getString("DEST_PATH");
                    listener.onSucceeded(path);
                    break;
                case 3:
                    listener.onFailed();
                    break;
            }
        }
    }
}
