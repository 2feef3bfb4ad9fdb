/*
 * Splits the effect's range into quarters and shows a 2x2 grid. The live frame fills one cell,
 * which moves from top left to top right, then bottom left, then bottom right as each quarter
 * passes. The other cells hold grayscale half-size stills taken at the quarter boundaries. The
 * stills and boundaries are built on the first drawn frame and rebuilt only after setStart or
 * setEnd changes the range. All drawing uses one shared canvas, switched between the target and
 * scratch bitmaps.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

public class QuadSplitEffect extends TimedEffect {

	private Bitmap secondQuarter, fourthQuarter, baseQuarter, thirdQuarter;
	private Paint grayPaint;
	private RectF destRect;

	/**
	 * Quarter boundaries in frame time; computeBreakpoints sets them and marks the quads prepared.
	 */
	private int startPoint, firstBreak, secondBreak, lastBreak;
	private boolean prepared;

	public QuadSplitEffect() {
		destRect = new RectF();
		grayPaint = new Paint();
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(0);
		grayPaint.setColorFilter(new ColorMatrixColorFilter(m));
	}

	@Override
	public boolean drawAt(Bitmap bitmap, int frameTime, int fps) {
		if (!super.drawAt(bitmap, frameTime, fps))
			return false;
		Bitmap p1 = owner.getFrame(frameTime * 1000, true);
		if (p1 == null)
			return false;
		// Runs before the canvas is pointed at the target, because halfSizeCopy leaves the canvas
		// detached.
		if (!prepared) {
			computeBreakpoints(start, end);
			prepareQuads(p1);
		}
		int baseWidth = bitmap.getWidth();
		int baseHeight = bitmap.getHeight();
		canvas.setBitmap(bitmap);

		if (frameTime < firstBreak) {
			destRect.set(0, 0, baseWidth / 2f, baseHeight / 2f);
			canvas.drawBitmap(p1, null, destRect, paint);
			destRect.set(baseWidth / 2f, 0, baseWidth, baseHeight / 2f);
			canvas.drawBitmap(secondQuarter, null, destRect, paint);
			destRect.set(0, baseHeight / 2f, baseWidth / 2f, baseHeight);
			canvas.drawBitmap(thirdQuarter, null, destRect, paint);
			destRect.set(baseWidth / 2f, baseHeight / 2f, baseWidth, baseHeight);
			canvas.drawBitmap(fourthQuarter, null, destRect, paint);
		} else if (frameTime < secondBreak) {
			destRect.set(0, 0, baseWidth / 2f, baseHeight / 2f);
			canvas.drawBitmap(secondQuarter, null, destRect, paint);
			destRect.set(baseWidth / 2f, 0, baseWidth, baseHeight / 2f);
			canvas.drawBitmap(p1, null, destRect, paint);
			destRect.set(0, baseHeight / 2f, baseWidth / 2f, baseHeight);
			canvas.drawBitmap(thirdQuarter, null, destRect, paint);
			destRect.set(baseWidth / 2f, baseHeight / 2f, baseWidth, baseHeight);
			canvas.drawBitmap(fourthQuarter, null, destRect, paint);
		} else if (frameTime < lastBreak) {
			destRect.set(0, 0, baseWidth / 2f, baseHeight / 2f);
			canvas.drawBitmap(secondQuarter, null, destRect, paint);
			destRect.set(baseWidth / 2f, 0, baseWidth, baseHeight / 2f);
			canvas.drawBitmap(thirdQuarter, null, destRect, paint);

			destRect.set(0, baseHeight / 2f, baseWidth / 2f, baseHeight);
			canvas.drawBitmap(p1, null, destRect, paint);
			destRect.set(baseWidth / 2f, baseHeight / 2f, baseWidth, baseHeight);
			canvas.drawBitmap(fourthQuarter, null, destRect, paint);
		} else {
			destRect.set(0, 0, baseWidth / 2f, baseHeight / 2f);
			canvas.drawBitmap(secondQuarter, null, destRect, paint);
			destRect.set(baseWidth / 2f, 0, baseWidth, baseHeight / 2f);
			canvas.drawBitmap(thirdQuarter, null, destRect, paint);
			destRect.set(0, baseHeight / 2f, baseWidth / 2f, baseHeight);
			canvas.drawBitmap(fourthQuarter, null, destRect, paint);
			destRect.set(baseWidth / 2f, baseHeight / 2f, baseWidth, baseHeight);
			canvas.drawBitmap(p1, null, destRect, paint);
		}
		canvas.setBitmap(null);
		return true;
	}

	private void prepareQuads(Bitmap p1) {
		// Falls back to the live frame when no still is decoded at the range start.
		Bitmap b = owner.getFrame(startPoint * 1000, false);
		if (b == null) b = p1;
		baseQuarter = halfSizeCopy(b, canvas, grayPaint);
		Bitmap firstFrame = owner.getFrame(firstBreak * 1000, false);
		// A still that is the same Bitmap object as the previous one, or is missing, reuses the
		// previous quarter instead of making a new copy.
		if (b == firstFrame || firstFrame == null) {
			secondQuarter = baseQuarter;
		} else {
			secondQuarter = halfSizeCopy(firstFrame, canvas, grayPaint);
		}
		Bitmap secondFrame = owner.getFrame(secondBreak * 1000, false);
		if (secondFrame == firstFrame || secondFrame == null) {
			thirdQuarter = secondQuarter;
		} else {
			thirdQuarter = halfSizeCopy(secondFrame, canvas, grayPaint);
		}
		Bitmap lastFrame = owner.getFrame(lastBreak * 1000, false);
		if (secondFrame == lastFrame || lastFrame == null) {
			fourthQuarter = thirdQuarter;
		} else {
			fourthQuarter = halfSizeCopy(lastFrame, canvas, grayPaint);
		}
	}

	@Override
	public void setStart(int start) {
		if (start != this.start)
			prepared = false;
		super.setStart(start);
	}

	@Override
	public void setEnd(int end) {
		if (end != this.end)
			prepared = false;
		super.setEnd(end);
	}

	private Bitmap halfSizeCopy(Bitmap b, Canvas canvas, Paint paint) {
		// Width and height are halved by integer division. A source under 2 pixels on a side gives
		// a zero dimension, which createBitmap rejects. RGB_565 drops alpha.
		Bitmap small = Bitmap.createBitmap(b.getWidth() / 2, b.getHeight() / 2, Bitmap.Config.RGB_565);
		canvas.setBitmap(small);
		// The gray paint's zero-saturation filter makes the copy grayscale while it is scaled into
		// the small bitmap.
		canvas.drawBitmap(b, null, new RectF(0, 0, small.getWidth(), small.getHeight()), paint);
		canvas.setBitmap(null);
		return small;
	}

	private void computeBreakpoints(int start, int end) {
		prepared = true;
		startPoint = start;
		// Example: start 0 and end 1001 give a quarter of 250.25 and, after truncation, breaks at
		// 250, 500 and 750.
		float quarterLength = (end - start) / 4f;
		firstBreak = (int) (startPoint + quarterLength);
		secondBreak = (int) (startPoint + quarterLength * 2);
		lastBreak = (int) (end - quarterLength);
	}
}
