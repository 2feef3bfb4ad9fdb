package com.prirovik.videorecorder.bitmaprecorder;

/**
 * 渲染某一帧的数据接口
 */
public interface FrameWriter {

  /**
   * <p>
   * 按指定的帧率将数据渲染到指定的Bitmap.
   * </p>
   * 
   * @param currentTime 当前时刻
   * @param frameRate 预设帧率
   * @return 是否渲染完毕
   */
  boolean renderFrame(int currentTime, int frameRate);

  /**
   * <p>
   * 重置写入状态，准备重新开始
   * </p>
   */
  void reset();

  /**
   * <p>
   * 释放数据资源
   * </p>
   */
  void release();

  /**
   * 
   * 获取数据总期望时长
   * 
   * @return 时长
   */
  int getDuration();
}
