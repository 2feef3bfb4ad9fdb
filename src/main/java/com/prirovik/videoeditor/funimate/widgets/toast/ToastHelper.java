/*
 * Shows a caller-built view as a long-duration toast created from the application context. Calls
 * on the main thread show it at once; calls from other threads are handed to
 * BackgroundHelper.postToMain to run there.
 */
package com.prirovik.videoeditor.funimate.widgets.toast;

import android.view.View;
import android.widget.Toast;

import com.prirovik.videoeditor.funimate.FunimateApplication;
import com.prirovik.videoeditor.funimate.helpers.ThreadHelper;
import com.prirovik.videoeditor.funimate.record.background.BackgroundHelper;

public class ToastHelper {
  /**
   * toastView is final so the posted Runnable can capture it.
   */
  protected static void show(final View toastView) {
    if (ThreadHelper.isMainThread()) {
      showToastView(toastView);
    } else {
      BackgroundHelper.postToMain(new Runnable() {
        @Override
        public void run() {
          showToastView(toastView);
        }
      });
    }
  }

  private static void showToastView(View toastView) {
    Toast toast = new Toast(FunimateApplication.getAppContext());
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(toastView);
    toast.show();
  }
}
