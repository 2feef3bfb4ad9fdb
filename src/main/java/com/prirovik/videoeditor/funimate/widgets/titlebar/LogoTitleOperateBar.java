/*
 * A title bar with a logo image and a single action image on a white background, inflated by both
 * constructors. Callers swap the logo drawable, toggle the action image's visibility and receive
 * its clicks through an optional ImageClickListener.
 */
package com.prirovik.videoeditor.funimate.widgets.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirovik.videoeditor.funimate.R;

public class LogoTitleOperateBar extends RelativeLayout {

  public LogoTitleOperateBar(Context context) {
    super(context);
    initView();
  }

  public LogoTitleOperateBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private ImageView logoView;
  private ImageView operateView;

  private void initView() {
    setBackgroundResource(R.color.white_color);
    inflate(getContext(), R.layout.widget_logo_title_operate_bar, this);
    logoView = (ImageView) findViewById(R.id.logo);
    operateView = (ImageView) findViewById(R.id.operate);
    // The listener field is read on each click, so it may be set or replaced at any time; while it
    // is null the click is a no-op.
    operateView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onImageClick(v);
        }
      }
    });
  }

  public void setLogo(int resId) {
    logoView.setImageResource(resId);
  }

  /**
   * state goes straight to View.setVisibility, so it must be View.VISIBLE, View.INVISIBLE or
   * View.GONE.
   */
  public void setOperateState(int state) {
    operateView.setVisibility(state);
  }

  private ImageClickListener clickListener;

  public void setImageClickListener(ImageClickListener listener) {
    this.clickListener = listener;
  }

  public interface ImageClickListener {
    void onImageClick(View view);
  }
}
