package com.prirovik.videorecorder.gl.encoder;

import java.io.File;

/**
 * Output file, frame size and bit rate of one recording.
 */
public class EncoderConfig {
    public final File outputFile;
    public final int width;
    public final int height;
    public final int bitRate;

    public EncoderConfig(File outputFile, int width, int height, int bitRate) {
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
    }
}
