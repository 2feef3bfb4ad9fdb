package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.prirovik.videorecorder.gl.FrameListener;
import com.prirovik.zenutilis.SLogger;

/**
 * 负责管理整个视频合成的生命周期，包括渲染帧的调度，帧子画面的渲染，编码写文件的驱动
 */
public abstract class FrameRecorder {
  protected FrameListener frameListener;
  private boolean recording;
  protected FrameWriter frameWriter;
  protected int bitRate;
  protected int frameRate;
  protected int totalDuration;
  protected int frameDuration;
  protected int currentTime;
  protected int width;
  protected int height;
  protected Bitmap frameBitmap;
  private int clearColor = Color.BLACK;

  private Canvas canvas;

  /**
   * Prepare frame recorder
   * 
   * @param frameBitmap
   * @param frameRate
   * @param bitRate
   */
  protected FrameRecorder(
      Bitmap frameBitmap,
      int frameRate,
      int bitRate) {

    this.frameBitmap = frameBitmap;
    this.frameRate = frameRate;
    this.bitRate = bitRate;

    // Integer division: 30 fps gives a 33 ms frame duration. frameRate must not be zero.
    frameDuration = 1000 / frameRate;

    width = frameBitmap.getWidth();
    height = frameBitmap.getHeight();

    canvas = new Canvas();
  }

  public void release() {
    // Releases the writer and clears it; a second call does nothing.
    SLogger.info("FrameRecorder release");
    if (frameWriter != null) {
      frameWriter.release();
      frameWriter = null;
    }
  }

  /**
   * Drops the recorder's resources once it has been stopped; same as {@link #release()}.
   */
  public void reset() {
    release();
  }

  /**
   * Set recorder listener
   * 
   * @param frameListener
   */
  public void setFrameListener(FrameListener frameListener) {
    this.frameListener = frameListener;
  }

  /**
   * 
   * @param frameWriter
   */
  public void setFrameWriter(FrameWriter frameWriter) {
    this.frameWriter = frameWriter;
  }

  /**
   * 
   * @return frame writer
   */
  public FrameWriter getFrameWriter() {
    return frameWriter;
  }

  /**
   * Bitmap to be recorded.
   * 
   * @return
   */
  public Bitmap getFrameBitmap() {
    return frameBitmap;
  }

  /**
   * 获取当前合成视频脚本完成的时间点
   * 
   * @return
   */
  public int getCurrentTime() {
    return currentTime;
  }

  /**
   * 清空画面并渲染指定时刻的帧
   * 
   * @param currentTime 录制时间戳
   * 
   * @return 是否当前时刻脚本已经全部渲染完毕
   */
  protected boolean renderFrame(int currentTime) {
    // Clears to black before each render so frames never carry over pixels from the one before.
    clearFrame();
    return writeFrameIfNeeded(currentTime);
  }

  protected void clearFrame() {
    canvas.setBitmap(frameBitmap);
    canvas.drawColor(clearColor);
    canvas.setBitmap(null);
  }

  /**
   * 如果设置了帧写入器，则渲染当前时刻的帧
   * 
   * @param currentTime 当前时间点
   * 
   * @return 是否当前时刻脚本全部写入完成
   */
  protected boolean writeFrameIfNeeded(int currentTime) {
    // With no writer, the script counts as finished right away.
    if (frameWriter != null) {
      return frameWriter.renderFrame(currentTime, frameRate);
    }

    return true;
  }

  protected abstract void onStart();

  protected abstract void onProgress(int currentTime, int interval);

  /**
   * Is recording started
   * 
   * @return
   */
  public boolean isRecording() {
    return recording;
  }

  /**
   * Start recording
   */
  public void start() {
    // Starting twice without a stop in between throws. A frame writer must be set before starting.
    if (recording) {
      throw new IllegalStateException();
    }

    recording = true;
    currentTime = 0;

    frameWriter.reset();
    // Total script duration; used as the denominator for progress.
    totalDuration = frameWriter.getDuration();

    onStart();
  }

  /**
   * Stop recording
   * 
   * @param saveResult true to save result to the output path
   */
  public void stop(boolean saveResult) {
    if (!recording) {
      return;
    }

    recording = false;
  }

}
