/*
 * Dialog in CommonDialogStyle that shows a percentage label; the label view is looked up in the
 * constructor, so setProgress works right after creation.
 */
package com.prirovik.videoeditor.funimate.record.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;

public class SpeedyProgressDialog extends Dialog {
    private TextView progressText;

    public SpeedyProgressDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.record_speedy_progress_dialog);
        progressText = (TextView) findViewById(R.id.progress);
    }

    /**
     * The value is shown as given, e.g. 42 becomes "42%"; no clamping happens here.
     */
    public void setProgress(int progress) {
        progressText.setText(String.valueOf(progress) + "%");
    }
}
