/*
 * Declares the same three methods as SpeedChanger as a separate type; DirectSpeedChanger
 * implements this one.
 */
package com.prirovik.videoeditor.funimate.record.speed;

public interface SpeedChangerBase {
    void accelerate(String path, int rate);

    void decelerate(String path, int rate);

    void release();
}
