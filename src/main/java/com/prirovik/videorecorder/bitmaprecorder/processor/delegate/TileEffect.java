/*
 * Draws a 3x3 grid of half-size copies of the current frame, centred on the target. Each neighbour
 * is mirrored across its shared edge, so the corners are rotated 180 degrees, and the edge tiles
 * lie partly outside the target.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class TileEffect extends TimedEffect {
	private Matrix matrix = new Matrix();

	@Override
	public boolean drawAt(Bitmap bitmap, int frameTime, int fps) {
		if (!super.drawAt(bitmap, frameTime, fps))
			return false;
		Bitmap p1 = owner.getFrame(frameTime * 1000, true);
		if (p1 == null)
			return false;
		canvas.setBitmap(bitmap);

		int baseWidth = p1.getWidth();
		int baseHeight = p1.getHeight();
		matrix.reset();
		matrix.setScale(0.5f, 0.5f);
		// The centre tile spans w/4..3w/4 and h/4..3h/4.
		matrix.postTranslate(baseWidth / 4f, baseHeight / 4f);
		canvas.drawBitmap(p1, matrix, paint);
		matrix.postScale(-1, 1);
		// Negating x and then adding w/2+1 places a mirrored tile at -w/4+1..w/4+1, one pixel over
		// the centre tile's left edge.
		matrix.postTranslate(baseWidth / 2f + 1, 0);
		canvas.drawBitmap(p1, matrix, paint);
		// Moving by w-2 places the right mirrored tile at 3w/4-1..5w/4-1.
		matrix.postTranslate(baseWidth - 2, 0);
		canvas.drawBitmap(p1, matrix, paint);
		// vertically flipped row, shifted by a quarter height
		matrix.reset();
		matrix.setScale(0.5f, -0.5f);
		matrix.postTranslate(baseWidth / 4f, baseHeight / 4f + 1);
		canvas.drawBitmap(p1, matrix, paint);
		matrix.postScale(-1, 1);
		matrix.postTranslate(baseWidth / 2f + 1, 0);
		canvas.drawBitmap(p1, matrix, paint);
		matrix.postTranslate(baseWidth - 2, 0);
		canvas.drawBitmap(p1, matrix, paint);
		// vertically flipped row, shifted by five quarters of the height
		matrix.reset();
		matrix.setScale(0.5f, -0.5f);
		matrix.postTranslate(baseWidth / 4f, baseHeight * 5 / 4f - 1);
		canvas.drawBitmap(p1, matrix, paint);
		matrix.postScale(-1, 1);
		matrix.postTranslate(baseWidth / 2f + 1, 0);
		canvas.drawBitmap(p1, matrix, paint);
		matrix.postTranslate(baseWidth - 2, 0);
		canvas.drawBitmap(p1, matrix, paint);
		canvas.setBitmap(null);
		return true;
	}
}
