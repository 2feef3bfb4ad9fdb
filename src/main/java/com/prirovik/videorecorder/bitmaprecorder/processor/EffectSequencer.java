/*
 * Composites time-ranged effects over a base frame drawer, all sharing one FrameDecoder. setOwner
 * should run before addEffect, because each effect takes the owner that is current when it is
 * added. renderFrame asks effects from last to first and stops at the first that draws, so later
 * effects win overlaps; splitEffects trims earlier effects around later ones. When no effect
 * draws, the base delegate's result says whether rendering has finished.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.FrameDecoder;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.FrameDrawDelegate;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.TimedEffect;

import java.util.ArrayList;
import java.util.List;

public class EffectSequencer extends ProgressiveProcessor {

    private List<TimedEffect> effects = new ArrayList<TimedEffect>();

	private FrameDrawDelegate baseDelegate = new FrameDrawDelegate();
	private FrameDecoder owner;

	public void addEffect(TimedEffect effect) {
		effect.setOwner(owner);
		effects.add(effect);
	}
	
	public List<TimedEffect> getEffects() {
		return effects;
	}
	
	public void splitEffects() {
		splitOverlaps(effects);
	}
	
	protected static void splitOverlaps(List<TimedEffect> list) {
		ArrayList<TimedEffect> tmp = new ArrayList<TimedEffect>();
		for (int i = 0; i < list.size(); i++) {
			TimedEffect a = list.get(i);
			for (int j = i + 1; j < list.size(); j++) {
				TimedEffect b = list.get(j);
				if ((b.getEnd() > a.getStart() || b.getStart() >= a.getStart()) && b.getStart() < a.getEnd()) {
					tmp.clear();
					// Trims a around b. For example, a [0,1000) and b [300,600) leave a as [0,300)
					// plus a new tail [600,1000).
					a.splitRange(tmp, b.getStart(), b.getEnd());
					if (tmp.size() == 0) {
						// a was wholly covered, so it is dropped; i-- and break rescan the element
						// that moved into its slot.
						list.remove(i);
						i--;
						break;
					}
					if (tmp.size() != 1) {
						// the remainder after the overlap goes right behind the split effect
						list.add(i + 1, tmp.get(1));
						j++;
					}
				}
			}
		}
	}

	@Override
	protected void applyProgress(float progress) {}

	public void setOwner(FrameDecoder owner) {
		this.owner = owner;
		baseDelegate.setOwner(owner);
	}

	@Override
	public boolean renderFrame(int frameTime, int fps) {
		Bitmap bitmap = getFrame();
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (effects.get(i).drawAt(bitmap, frameTime, fps))
				return false;
		}
		return !baseDelegate.drawAt(bitmap, frameTime, fps);
	}

	@Override
	public void release() {
		for (Releasable e : effects)
			e.release();
		baseDelegate.release();
		owner.release();
		effects.clear();
		super.release();
	}
	
}
