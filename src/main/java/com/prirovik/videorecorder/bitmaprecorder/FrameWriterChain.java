/*
 * Plays a list of processors back to back as one timeline: each processor owns a span equal to its
 * duration, and renderFrame finds the span holding the requested time and renders it at a time
 * relative to that span's start. The recorder must be set before addProcessor, which hands each
 * processor the recorder's frame bitmap to draw into. Moving to another processor, or running past
 * the end, calls finish on the one last rendered.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.listener.FrameResourceListener;
import com.prirovik.videorecorder.bitmaprecorder.processor.ProgressiveProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过渲染链表实现复杂数据的顺时重播
 *
 */
public class FrameWriterChain implements FrameWriter {

  private FrameRecorder frameRecorder;

  protected int cursor;

  private boolean firstFrame = true;
  private ProgressiveProcessor activeProcessor;
  protected ArrayList<ProgressiveProcessor> processors = new ArrayList<ProgressiveProcessor>();

  private List<FrameResourceListener> listeners = new ArrayList<FrameResourceListener>();

  private int lastIndex;

  public void setFrameRecorder(FrameRecorder frameRecorder) {
    this.frameRecorder = frameRecorder;
  }

  public void addProcessor(ProgressiveProcessor processor) {
    processor.setFrame(frameRecorder.getFrameBitmap());
    processors.add(processor);
  }

  public void removeProcessor(ProgressiveProcessor processor) {
    processors.remove(processor);
  }

  public void clearProcessors() {
    processors.clear();
  }

  @Override
  public void reset() {
    cursor = 0;
    lastIndex = 0;
    firstFrame = true;
  }

  /**
   * Processors are released before listeners are told, and the list is emptied afterwards, so
   * getDuration returns 0 after release.
   */
  @Override
  public void release() {
    for (ProgressiveProcessor processor : processors) {
      processor.release();
    }

    for (FrameResourceListener listener : listeners) {
      listener.onRelease();
    }

    clearProcessors();
  }

  public Bitmap getRecorderBitmap() {
    return frameRecorder.getFrameBitmap();
  }

  /**
   * Example: durations 1000 and 2000 with currentTime 1500 skip the first span, which ends at
   * 1000, and render the second at local time 500. A time at or past the total, 3000 here, or an
   * empty list returns true, which FrameRecorder treats as the script being done.
   */
  @Override
  public boolean renderFrame(int currentTime, int frameRate) {
    int time = 0;
    for (ProgressiveProcessor processor : processors) {
      int last = time;
      time += processor.getDuration();
      if (currentTime < time) {
        if (activeProcessor != null && activeProcessor != processor) {
          activeProcessor.finish();
        }

        processor.renderFrame(currentTime - last, frameRate);
        activeProcessor = processor;

        onFrameRendered(currentTime);

        return false;
      }
    }

    if (activeProcessor != null) {
      activeProcessor.finish();
      activeProcessor = null;
    }

    return true;
  }

  @Override
  public int getDuration() {
    int duration = 0;
    for (ProgressiveProcessor processor : processors) {
      duration += processor.getDuration();
    }

    return duration;
  }

  // 供子类覆盖，默认不做处理
  protected void onFrameRendered(final int currentTime) {
  }

}
