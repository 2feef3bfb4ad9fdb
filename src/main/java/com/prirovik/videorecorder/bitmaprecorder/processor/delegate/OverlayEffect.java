/*
 * Keeps the frame from the effect's start opaque underneath and draws the live frame over it at
 * alpha 100.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class OverlayEffect extends TimedEffect {

	Paint overlayPaint;

	public OverlayEffect() {
		overlayPaint = new Paint();
		overlayPaint.setAlpha(100);
	}

	@Override
	public boolean drawAt(Bitmap bitmap, int frameTime, int fps) {
		if (!super.drawAt(bitmap, frameTime, fps))
			return false;
		// The L suffix makes the multiplication use long arithmetic, so large times do not wrap
		// around as an int.
		Bitmap p1 = owner.getFrame(frameTime * 1000L, true);
		if (p1 == null)
			return false;
		Bitmap p0 = owner.getFrame(start * 1000L, false);
		if (p0 == null)
			return false;
		canvas.setBitmap(bitmap);
		canvas.drawBitmap(p0, 0, 0, paint);
		canvas.drawBitmap(p1, 0, 0, overlayPaint);
		canvas.setBitmap(null);
		return true;
	}

}
