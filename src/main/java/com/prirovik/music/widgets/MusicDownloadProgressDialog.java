/*
 * A dialog that shows a progress view and displays download progress as a percentage label.
 */
package com.prirovik.music.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.prirovik.music.ResourceIds;
import com.prirovik.widgets.prompt.LoadProgressView;

public class MusicDownloadProgressDialog extends Dialog {
	private LoadProgressView progressView;

	public MusicDownloadProgressDialog(Context context) {
		super(context, ResourceIds.style.CommonDialogStyle);
		init(context);
	}

	private void init(Context context) {
		setContentView(ResourceIds.layout.music_download_progress_dialog);
		// The constructor's context must be an Activity, or this cast throws ClassCastException.
		setOwnerActivity((Activity) context);
		progressView = (LoadProgressView) findViewById(ResourceIds.id.load_progress_view);
		progressView.setProgressBackgroundColor(Color.TRANSPARENT);
		progressView.setVisibility(View.VISIBLE);
	}

	public void setProgress(int progress) {
		// The value is shown as given, with no clamping. For example, 45 is shown as 45% and 150
		// as 150%.
		progressView.setProgressText(progress + "%");
	}
}
