/*
 * A vertical search bar with an EditText and a search button, inflated from its own layout with
 * horizontal padding taken from a dimension resource. Callers reach the text field through these
 * methods to read or set the text, listen for edits and editor actions, move focus, and show or
 * hide the soft keyboard.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.music.ResourceIds;

public class MusicSearchTitleBar extends LinearLayout {

	private EditText searchView;
	private ImageView searchButton;

	public MusicSearchTitleBar(Context context) {
		super(context);
		init();
	}

	public MusicSearchTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);

		inflate(getContext(), ResourceIds.layout.widget_search_title_bar, this);

		int padding = getResources().getDimensionPixelSize(ResourceIds.dimen.widget_search_title_bar_padding);
		// Padding is applied only to the left and right sides, and the top and bottom are set to
		// zero.
		setPadding(padding, 0, padding, 0);
		searchView = (EditText) findViewById(ResourceIds.id.search_view);
		searchButton = (ImageView) findViewById(ResourceIds.id.search_button);
	}
	
	public void setSearchViewText(String str){
		searchView.setText(str);
	}
	
	public String getSearchViewText(){
		// Returns a String copy of the current text, so later edits in the field do not change the
		// returned value.
		return String.valueOf(searchView.getText());
	}
	
	/**
	 * Returns the field's live Editable, so changes to it show up in the search field.
	 */
	public Editable getSearchViewEditable(){
		return searchView.getText();
	}
	
	public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
		searchView.setOnEditorActionListener(listener);
	}

	public void addTextWatcher(TextWatcher watcher) {
		searchView.addTextChangedListener(watcher);
	}

	public void requestSearchFocus() {
		searchView.requestFocus();
	}

	public void setSearchButtonClickListener(View.OnClickListener listener) {
		searchButton.setOnClickListener(listener);
	}
	
	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the input method to show the keyboard even when the user did not
		// request it.
		imm.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token, so this only has an effect while the bar is attached to a
		// window.
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
	}
}
