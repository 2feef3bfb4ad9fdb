/*
 * Redraws the centre half of the decoded frame in place, and in alternating bursts fills the outer
 * quarters with a colour-inverted, stretched copy of the frame's central quarter. Outside its
 * range, or with no decoded frame, it returns false so the caller falls back to other drawers.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BlindEffect extends TimedEffect {

	Paint invertPaint;
	Rect stripRect;
	RectF stripDest;

	public BlindEffect() {
		invertPaint = new Paint();
		// Each colour channel becomes 255 minus itself, and alpha is kept.
		ColorMatrix invertMatrix = new ColorMatrix(
			    new float[] {
			        -1,  0,  0, 0, 255, //red
			         0, -1,  0, 0, 255, //green
			         0,  0, -1, 0, 255, //blue
			         0,  0,  0, 1, 0 //alpha
			    });
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
			    invertMatrix);
		invertPaint.setColorFilter(filter);
		stripRect = new Rect();
		stripDest = new RectF();
	}

	@Override
	public boolean drawAt(Bitmap bitmap, int frameTime, int fps) {
		if (!super.drawAt(bitmap, frameTime, fps))
			return false;
		Bitmap p1 = owner.getFrame(frameTime * 1000, true);
		if (p1 == null)
			return false;

		// fps must be between 1 and 1000; 0 throws, and above 1000 gives speedFactor 0 and
		// a divide-by-zero on the next line.
		int speedFactor = 1000 / fps;
		int animationTimeSlice = (frameTime - start) / speedFactor;
		// Example: fps 30 gives speedFactor 33, so 100 time units after start is slice 3 and
		// inverted; slices cycle three off, three on.
		boolean invert = (animationTimeSlice % 6) >= 3;

		int baseWidth = bitmap.getWidth();
		int baseHeight = bitmap.getHeight();
		canvas.setBitmap(bitmap);
		int width = baseWidth / 4;
		stripRect.set(width, 0, baseWidth * 3 / 4, baseHeight);
		canvas.drawBitmap(p1, stripRect, stripRect, paint);
		if (invert) {
			stripRect.set(baseWidth * 3 / 8, 0, baseWidth * 5 / 8, baseHeight);
			// Each side strip extends one pixel into the middle strip. When not inverted, the
			// outer quarters keep whatever the bitmap already held.
			stripDest.set(0, 0, baseWidth / 4f + 1, baseHeight);
			canvas.drawBitmap(p1, stripRect, stripDest, invertPaint);
			stripDest.set(baseWidth * 3 / 4f - 1, 0, baseWidth, baseHeight);
			canvas.drawBitmap(p1, stripRect, stripDest, invertPaint);
		}
		canvas.setBitmap(null);
		return true;
	}
}
