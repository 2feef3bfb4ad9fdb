/*
 * A static title bar: both constructors paint the title-bar background color and inflate a logo
 * layout into the view, with no behavior or accessors beyond that.
 */
package com.prirovik.videoeditor.funimate.widgets.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirovik.videoeditor.funimate.R;

public class LogoTitleBar extends RelativeLayout {

  public LogoTitleBar(Context context) {
    super(context);
    initView();
  }

  public LogoTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    setBackgroundResource(R.color.title_bar_bg);
    inflate(getContext(), R.layout.widget_logo_title_bar, this);
  }
}
