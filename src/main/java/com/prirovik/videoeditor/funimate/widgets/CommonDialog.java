/*
 * A themed confirmation dialog that inflates a fixed layout with a title, body text and two
 * buttons, and lets callers set each text from a string resource. Both buttons go through the
 * dialog's own click handler, which calls the registered DialogActionListener first and then
 * dismisses the dialog if it is still showing.
 */
package com.prirovik.videoeditor.funimate.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
  private TextView titleView;
  private TextView contentView;
  private TextView cancelView;
  private TextView okView;

  /**
   * Views are looked up right after setContentView, so the text setters below work even before
   * show() is called.
   */
  public CommonDialog(Context context) {
    super(context, R.style.CommonDialogStyle);
    super.setContentView(R.layout.widget_common_dialog);
    titleView = (TextView) findViewById(R.id.title);
    contentView = (TextView) findViewById(R.id.content);
    cancelView = (TextView) findViewById(R.id.cancel);
    okView = (TextView) findViewById(R.id.ok);
    cancelView.setOnClickListener(this);
    okView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The listener runs before dismissal, and the isShowing check covers a listener that has
    // already dismissed the dialog itself; with no listener set, either button just closes the
    // dialog.
    switch (v.getId()) {
      case R.id.cancel:
        if (listener != null) {
          listener.onCancel();
        }
        if (isShowing()) {
          dismiss();
        }
        break;
      case R.id.ok:
        if (listener != null) {
          listener.onOk();
        }
        if (isShowing()) {
          dismiss();
        }
        break;
    }
  }

  /**
   * Overrides Dialog.setTitle(int) to fill the layout's own title view rather than the window
   * title.
   */
  @Override
  public void setTitle(int resId) {
    titleView.setText(resId);
  }

  public void setContentText(int resId) {
    contentView.setText(resId);
  }

  public void setOkText(int resId) {
    okView.setText(resId);
  }

  public void setCancelText(int resId) {
    cancelView.setText(resId);
  }

  protected DialogActionListener listener;

  public void setButtonListener(DialogActionListener lis) {
    listener = lis;
  }

  public interface DialogActionListener {
    public void onOk();

    public void onCancel();
  }

}
