/*
 * Declares accelerating and decelerating the file at a path by an integer rate, plus release;
 * ConvertingSpeedChanger implements it.
 */
package com.prirovik.videoeditor.funimate.record.speed;

public interface SpeedChanger {
    void accelerate(String path, int rate);

    void decelerate(String path, int rate);

    void release();
}
