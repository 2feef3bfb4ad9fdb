/*
 * Release contract; EffectSequencer calls it on each effect before clearing them.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor;

public interface Releasable {
	public void release();
}
