package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

public class ColorConverterUtils {
	public static final int OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m = 0x7FA30C04;
	
	/**
	 * Formats the native converter is expected to handle; a decoder output in any other format
	 * stops extraction.
	 */
	public static final int[] supportColors = new int[] {
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatCbYCrY,
			MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
			OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m
	};

	public static boolean isSupported(int color) {
		for (int i = 0; i < supportColors.length; i++) {
			if (color == supportColors[i]) {
				return true;
			}
		}

		return false;
	}

	public static int convert(ByteBuffer src, int offset, int length, int colorFormat, Bitmap target) {
		// Uses the target bitmap's own size, so the bitmap must match the decoded frame's
		// dimensions.
		return convert(src, offset, length, colorFormat, target, target.getWidth(), target.getHeight());
	}

	private static int convert(ByteBuffer src, int offset, int length, int colorFormat, Bitmap target, int width, int height) {
		return -1;
	}
}
