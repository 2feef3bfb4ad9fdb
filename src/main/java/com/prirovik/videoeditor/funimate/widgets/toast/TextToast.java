/*
 * Builds a white 16sp text label on the toast background drawable, padded from dimension
 * resources, and hands it to ToastHelper.show for display. The resource-id variant resolves the
 * string through the application context first.
 */
package com.prirovik.videoeditor.funimate.widgets.toast;

import android.content.res.Resources;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.FunimateApplication;
import com.prirovik.videoeditor.funimate.R;

public class TextToast extends ToastHelper {

  public static void showTextById(int resId) {
    showText(FunimateApplication.getAppContext().getString(resId));
  }

  public static void showText(String text) {
    Resources resource = FunimateApplication.getAppContext().getResources();
    int paddingLeftRight = resource.getDimensionPixelOffset(R.dimen.widget_toast_margin_left_right);
    int paddingTopBottom = resource.getDimensionPixelOffset(R.dimen.widget_toast_margin_top_bottom);
    // A new TextView is made from the application context on each call, so showing a toast does
    // not need an activity.
    TextView tv = new TextView(FunimateApplication.getAppContext());
    tv.setBackgroundResource(R.drawable.widget_toast_bg);
    tv.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
    tv.setTextColor(0xffffffff);
    tv.setTextSize(16);
    tv.setText(text);

    show(tv);
  }
}
