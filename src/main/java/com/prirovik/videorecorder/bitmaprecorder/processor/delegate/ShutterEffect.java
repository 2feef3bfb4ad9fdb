/*
 * Draws the current frame, then two translucent, horizontally stretched copies of its left and
 * right edges; the stretch swells and shrinks over a 2000-unit cycle.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ShutterEffect extends TimedEffect {

	Paint stripPaint;
	Rect stripSource;
	RectF stripDest;
	Interpolator interpolator;

	public ShutterEffect() {
		stripPaint = new Paint();
		stripSource = new Rect();
		stripDest = new RectF();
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
		canvas.drawBitmap(p1, 0, 0, paint);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int stripWidth = width / 8; // Max strip allowed
		// Triangle wave: stripWidth eases from 0 up to width/8 over the first 1000 units and back
		// down over the next, and *= truncates it to int.
		int currentAnimation = (frameTime % 2000);
		if (currentAnimation > 1000) {
			float p = 1f - ((currentAnimation - 1000) / 1000f);
			stripWidth *= ease(p);
		} else {
			stripWidth *= ease(currentAnimation / 1000f);
		}
		stripDest.set(0, 0, width, height);

		// Source width that, stretched to the full width, zooms by (width + stripWidth) / width;
		// for example, width 800 at the full strip of 100 gives 711.
		int secondaryStripWidth = (int) ((width * width) / (float) (stripWidth + width));

		stripSource.set(0, 0, secondaryStripWidth, height);
		stripPaint.setAlpha(150);
		canvas.drawBitmap(p1, stripSource, stripDest, stripPaint);

		// Right-edge source; at stripWidth 0, both sources cover the whole frame and the overlays
		// match it exactly.
		stripSource.set(width - secondaryStripWidth, 0, width, height);
		stripPaint.setAlpha(100);
		canvas.drawBitmap(p1, stripSource, stripDest, stripPaint);
		canvas.setBitmap(null);
		return true;
	}

	private float ease(float p) {
		return interpolator.getInterpolation(p);
	}
}
