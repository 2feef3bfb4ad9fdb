package com.prirovik.videoeditor.funimate.effect.presenter;

/**
 * The effect screen as the effect catalog holds it.
 */
public interface EffectRecordView {
}
