/*
 * Shows short toasts with the application context, from either a string or a string resource. Both
 * entry points end in showToastWithDuration, which shows the toast directly on the main thread and
 * otherwise posts it.
 */
package com.prirovik.videoeditor.funimate.helpers;

import android.widget.Toast;

import com.prirovik.videoeditor.funimate.FunimateApplication;
import com.prirovik.zenutilis.BackgroundThread;

public class ToastUtils {

    public static void showToastResource(int stringResource){
        showToast(FunimateApplication.getAppContext().getResources().getString(stringResource));
    }

    public static void showToast(String message){
        showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    private static void showToastWithDuration(final String message, final int duration){
        // A toast must be created on a thread with a Looper, so off the main thread the work goes
        // through BackgroundThread.post. The runnable captures message and duration, which is why
        // they are final.
        if(BackgroundThread.isMainThread()) {
            Toast.makeText(FunimateApplication.getAppContext(), message, duration).show();
        } else {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FunimateApplication.getAppContext(), message, duration).show();
                }
            });
        }
    }

}
