/*
 * Fills the target with a 2x2 grid of half-size copies of the current frame: unchanged at top
 * left, mirrored horizontally at top right, flipped vertically at bottom left, and flipped both
 * ways at bottom right.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class MirrorTileEffect extends TimedEffect {

	public MirrorTileEffect() {
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	private Matrix matrix = new Matrix();

	@Override
	public boolean drawAt(Bitmap bitmap, int frameTime, int fps) {
		if (!super.drawAt(bitmap, frameTime, fps))
			return false;
		Bitmap p1 = owner.getFrame(frameTime * 1000, true);
		if (p1 == null)
			return false;
		canvas.setBitmap(bitmap);

		// Sizes come from the decoded frame, not the target, so the grid fills the target only
		// when the two match.
		int baseWidth = p1.getWidth();
		int baseHeight = p1.getHeight();
		matrix.reset();
		matrix.setScale(0.5f, 0.5f);
		canvas.drawBitmap(p1, matrix, paint);
		// top right
		matrix.reset();
		matrix.setScale(-1, 1);
		// Flipping and then shifting by the width keeps x inside 0..w before the copy is halved
		// and moved right.
		matrix.postTranslate(baseWidth, 0);
		matrix.postScale(0.5f, 0.5f);
		matrix.postTranslate(0.5f * baseWidth, 0);
		canvas.drawBitmap(p1, matrix, paint);
		// bot left
		matrix.reset();
		matrix.setScale(1, -1);
		matrix.postTranslate(0, baseHeight);
		matrix.postScale(0.5f, 0.5f);
		matrix.postTranslate(0, baseHeight * .5f);
		canvas.drawBitmap(p1, matrix, paint);
		// bot right
		matrix.reset();
		matrix.setScale(-1, -1);
		matrix.postTranslate(baseWidth, baseHeight);
		matrix.postScale(0.5f, 0.5f);
		matrix.postTranslate(0.5f * baseWidth, baseHeight * .5f);
		canvas.drawBitmap(p1, matrix, paint);

		canvas.setBitmap(null);
		return true;
	}

}
