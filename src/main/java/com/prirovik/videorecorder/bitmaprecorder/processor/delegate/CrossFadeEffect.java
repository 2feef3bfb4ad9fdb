/*
 * Fades from the frame at the start of each 1000-unit block toward the current frame, restarting
 * with every block.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class CrossFadeEffect extends TimedEffect {
	Interpolator interpolator;

	public CrossFadeEffect() {
		interpolator = new AccelerateDecelerateInterpolator();
	}

	@Override
	public boolean drawAt(Bitmap bitmap, int frameTime, int fps) {
		if (!super.drawAt(bitmap, frameTime, fps))
			return false;
		Bitmap p1 = owner.getFrame(frameTime * 1000, true);
		if (p1 == null)
			return false;
		canvas.setBitmap(bitmap);

		Bitmap p0 = owner.getFrame((frameTime / 1000) * 1000 * 1000, false);
		if (p0 == null) p0 = p1;
		// Example: frameTime 2500 uses the frame at 2000 and an eased fraction of 0.5, so a is 127
		// and the old frame is drawn at alpha 128.
		int a = (int) (ease((frameTime % 1000)/1000f) * 255);
		// Resets the shared paint, which still holds the previous call's alpha.
		paint.setAlpha(255);
		canvas.drawBitmap(p1, 0, 0, paint);
		paint.setAlpha(255 - a);
		canvas.drawBitmap(p0, 0, 0, paint);
		canvas.setBitmap(null);
		return true;
	}

	private float ease(float p) {
		return interpolator.getInterpolation(p);
	}
}
