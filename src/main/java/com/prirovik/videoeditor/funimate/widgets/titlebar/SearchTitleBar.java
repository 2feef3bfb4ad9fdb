/*
 * A search bar holding an edit field and a search icon, inflated into a vertically centered layout
 * with side padding by both constructors. It exposes the field's text and editor-action events and
 * the icon's clicks, leaving all search logic to the caller.
 */
package com.prirovik.videoeditor.funimate.widgets.titlebar;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;

public class SearchTitleBar extends LinearLayout {

  public SearchTitleBar(Context context) {
    super(context);
    initView();
  }

  public SearchTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private EditText searchView;
  private ImageView searchButton;

  private void initView() {
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_VERTICAL);
    inflate(getContext(), R.layout.widget_search_title_bar, this);

    // Side padding comes from a dimension resource; top and bottom stay zero so the vertical
    // centering set above decides placement.
    int padding = getResources().getDimensionPixelSize(R.dimen.widget_search_title_bar_padding);
    setPadding(padding, 0, padding, 0);

    searchView = (EditText) findViewById(R.id.search_view);
    searchButton = (ImageView) findViewById(R.id.search_button);
  }

  public void setSearchViewText(String text) {
    searchView.setText(text);
  }

  /**
   * String.valueOf gives a snapshot of the current text as a String, while getSearchViewEditable
   * returns the live Editable that keeps changing as the user types.
   */
  public String getSearchViewText() {
    return String.valueOf(searchView.getText());
  }

  public Editable getSearchViewEditable() {
    return searchView.getText();
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
    searchView.setOnEditorActionListener(listener);
  }

  public void setSearchButtonClickListener(OnClickListener listener) {
    searchButton.setOnClickListener(listener);
  }

}
