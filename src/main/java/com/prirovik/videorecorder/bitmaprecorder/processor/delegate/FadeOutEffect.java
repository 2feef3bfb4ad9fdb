/*
 * Blends the current frame at alpha 100 over the frame from 150 time units earlier, clamped at
 * time zero.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class FadeOutEffect extends TimedEffect {

	Paint fadePaint;
	
	public FadeOutEffect() {
		fadePaint = new Paint();
		fadePaint.setAlpha(100);
	}
	
	@Override
	public boolean drawAt(Bitmap bitmap, int frameTime, int fps) {
		if(!super.drawAt(bitmap, frameTime, fps))
			return false;
		// If either lookup returns null, the effect declines so other drawers run.
		Bitmap p1 = owner.getFrame(frameTime * 1000, true);
		if (p1 == null)
			return false;
		frameTime -= 150;
		if(frameTime < 0)
			frameTime = 0;
		Bitmap p0 = owner.getFrame(frameTime * 1000, false);
		if (p0 == null)
			return false;
		canvas.setBitmap(bitmap);

		// When both times yield the same Bitmap object, one opaque draw is enough.
		if(p0 == p1)
			canvas.drawBitmap(p0, 0, 0, paint);
		else {
			canvas.drawBitmap(p0, 0, 0, paint);
			canvas.drawBitmap(p1, 0, 0, fadePaint);
		}
		canvas.setBitmap(null);
		return true;
	}

}
