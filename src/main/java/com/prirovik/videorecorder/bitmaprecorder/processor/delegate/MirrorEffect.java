/*
 * Passes the current frame to the recorder to draw on the canvas, then lays two half-size copies
 * side by side through the vertical middle, with the right one mirrored.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prirovik.videorecorder.bitmaprecorder.helper.ScaledBlurRecorder;

public class MirrorEffect extends TimedEffect {
	ScaledBlurRecorder recorder;
	private Matrix matrix;

	public MirrorEffect(ScaledBlurRecorder recorder) {
		this.recorder = recorder;
		this.matrix = new Matrix();
	}

	@Override
	public boolean drawAt(Bitmap bitmap, int frameTime, int fps) {
		if (!super.drawAt(bitmap, frameTime, fps))
			return false;
		Bitmap p1 = owner.getFrame(frameTime * 1000, true);
		if (p1 == null)
			return false;
		canvas.setBitmap(bitmap);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		recorder.draw(canvas, width, height, p1, frameTime, fps);
		matrix.reset();
		matrix.setScale(-1f, 1f);
		matrix.postTranslate(width, 0);
		matrix.postScale(0.5f, 0.5f);
		// Maps x to w/2 + (w - x)/2 and y to y/2 + h/4, so the mirrored copy spans x from w/2 to w
		// and y from h/4 to 3h/4.
		matrix.postTranslate(0.5f * width, height / 4f);
		canvas.drawBitmap(p1, matrix, paint);

		matrix.reset();
		matrix.setScale(0.5f, 0.5f);
		matrix.postTranslate(0, height / 4f);
		canvas.drawBitmap(p1, matrix, paint);

		canvas.setBitmap(null);
		return true;
	}

	@Override
	public TimedEffect copyForRange(int start, int end) {
		MirrorEffect e = new MirrorEffect(recorder);
		e.setStart(start);
		e.setEnd(end);
		e.setOwner(owner);
		return e;
	}

}
