/*
 * A vertical title bar with a back icon and a text label on a white background, inflated into
 * itself by both constructors. Back clicks are forwarded to an optional BackClickListener, and the
 * label is changed only through setText.
 */
package com.prirovik.videoeditor.funimate.widgets.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;

public class BackTextTitleBar extends LinearLayout {

  public BackTextTitleBar(Context context) {
    super(context);
    initView();
  }

  public BackTextTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private ImageView backButton;
  private TextView titleText;

  private void initView() {
    setBackgroundResource(R.color.white_color);
    setOrientation(LinearLayout.VERTICAL);
    inflate(getContext(), R.layout.widget_back_text_title_bar, this);
    backButton = (ImageView) findViewById(R.id.back);
    // The listener field is read at click time, so a BackClickListener set after construction
    // still takes effect; with none set, the click does nothing.
    backButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (backClickListener != null) {
          backClickListener.onBackClick(v);
        }
      }
    });
    titleText = (TextView) findViewById(R.id.text);
  }

  private BackClickListener backClickListener;

  public void setBackClickListener(BackClickListener listener) {
    this.backClickListener = listener;
  }

  public void setText(String title) {
    titleText.setText(title);
  }

  public interface BackClickListener {
    void onBackClick(View view);
  }
}
