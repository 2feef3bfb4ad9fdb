package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

public class ColorConverterUtils {
	public static final int OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m = 0x7FA30C04;
	
	/**
	 * Formats convert handles; a decoder output in any other format stops extraction.
	 */
	public static final int[] supportColors = new int[] {
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatCbYCrY,
			MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
			OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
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

	/**
	 * Converts one decoded frame (BT.601, limited range) into target. Planar formats (I420, and
	 * Flexible read as I420) and semi-planar ones (NV12) have rows of width bytes; the QCOM 32m
	 * format pads rows to 128 bytes and the luma plane to 32 rows. Returns 0, or -1 for an
	 * unknown format.
	 */
	private static int convert(ByteBuffer src, int offset, int length, int colorFormat, Bitmap target, int width, int height) {
		int stride = width;
		int sliceHeight = height;
		boolean planar = false;
		switch (colorFormat) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
				planar = true;
				break;
			case OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m:
				stride = (width + 127) / 128 * 128;
				sliceHeight = (height + 31) / 32 * 32;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatCbYCrY:
				break;
			default:
				return -1;
		}

		ByteBuffer buffer = src.duplicate();
		buffer.position(offset);
		byte[] data = new byte[Math.min(length, buffer.remaining())];
		buffer.get(data);

		int uPlane = stride * sliceHeight;
		int vPlane = uPlane + (stride / 2) * (sliceHeight / 2);
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int luma, u, v;
				if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatCbYCrY) {
					int p = (y * width + (x & ~1)) * 2;
					u = data[p];
					luma = data[p + 1 + (x & 1) * 2];
					v = data[p + 2];
				} else {
					luma = data[y * stride + x];
					if (planar) {
						int c = (y / 2) * (stride / 2) + x / 2;
						u = data[uPlane + c];
						v = data[vPlane + c];
					} else {
						int c = uPlane + (y / 2) * stride + (x & ~1);
						u = data[c];
						v = data[c + 1];
					}
				}
				int c = 298 * ((luma & 0xFF) - 16);
				int d = (u & 0xFF) - 128;
				int e = (v & 0xFF) - 128;
				row[x] = 0xFF000000
						| clamp((c + 409 * e + 128) >> 8) << 16
						| clamp((c - 100 * d - 208 * e + 128) >> 8) << 8
						| clamp((c + 516 * d + 128) >> 8);
			}
			target.setPixels(row, 0, width, 0, y, width, 1);
		}
		return 0;
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
