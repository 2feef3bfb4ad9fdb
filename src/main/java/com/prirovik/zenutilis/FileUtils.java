/*
 * File and image helpers: quiet closing, stream and file copying, recursive directory deletion,
 * and decoding a downsampled bitmap turned upright by its EXIF orientation. decodeSampledBitmap
 * reads the orientation first, swaps the requested size for quarter-turn orientations, decodes
 * with a sample size derived from that size, then rotates or mirrors the result.
 */
package com.prirovik.zenutilis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Null is ignored and close errors are only printed, so a call in a finally block does not
	 * hide an earlier exception.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	// Copies a file from 'src' to 'dest', creating directories as needed.
	public static void copyFile(File src, File dest) {
		// Creates the destination's parent directories first; a bare relative name is taken from
		// the working directory.
		dest.getAbsoluteFile().getParentFile().mkdirs();

		InputStream input = null;
		OutputStream output = null, bufferedOutput = null;
		try {
			input = new FileInputStream(src);
			output = new FileOutputStream(dest);
			bufferedOutput = new BufferedOutputStream(output, 1024 * 1024);
			// closing bufferedOutput also closes the wrapped stream
			output = null;
			copyStream(input, bufferedOutput);
		} catch (Exception e) {
			// Checked I/O errors reach the caller as unchecked RuntimeExceptions.
			throw new RuntimeException(e);
		} finally {
			closeQuietly(input);
			closeQuietly(bufferedOutput);
			// output is still non-null only when the failure happened before the buffered wrapper
			// took it over.
			closeQuietly(output);
		}
	}

	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1 and flushes, but leaves both streams open
		// for the caller.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
		output.flush();
	}

	/**
	 * Empties the directory tree at path; the root itself is removed only when deleteRoot is true,
	 * while subdirectories are always removed. A missing path or a plain file is left untouched.
	 */
	public static void deleteRecursively(String path, boolean deleteRoot) {
		File file = new File(path);
		if (!file.exists())
			return;

		File[] allFiles = file.listFiles();
		// Also returns early on an I/O error, leaving the root in place even if deleteRoot is
		// true.
		if (allFiles == null)
			return;

		int size = allFiles.length;
		for (int i = 0; i < size; i++) {
			if (allFiles[i].isFile()) {
				allFiles[i].delete();
			} else if (allFiles[i].isDirectory()) {
				// Recursion passes true so each subdirectory is removed once it is empty; failed
				// deletes are ignored.
				deleteRecursively(allFiles[i].getAbsolutePath(), true);
			}
		}
		if (deleteRoot) {
			file.delete();
		}
	}

	public static Bitmap decodeSampledBitmap(String path, int needWidth,
			int needHeight, Bitmap.Config bmConfig) {
		int orientation = readExifOrientation(path);
		int width = needWidth;
		int height = needHeight;
		// A quarter-turn orientation means the stored pixels are sideways, so a request for
		// 800x600 decodes toward 600x800 and the rotation then yields about 800x600.
		if (needsDimensionSwap(orientation)) {
			width = needHeight;
			height = needWidth;
		}
		Bitmap bm = decodeSampledBitmapInternal(path, width, height, bmConfig);
		return rotateBitmap(bm, orientation);
	}

	private static Bitmap decodeSampledBitmapInternal(String path,
			int needWidth, int needHeight, Bitmap.Config inPreferredConfig) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;

		// Integer division, so needWidth and needHeight must be above zero. 4000x3000 toward
		// 800x600 gives 5; BitmapFactory rounds that down to 4, giving 1000x750. An unreadable
		// image gives a non-positive value, raised to 1.
		int scaleX = outWidth / needWidth;
		int scaleY = outHeight / needHeight;

		int inSampleSize = Math.max(scaleX, scaleY);
		if (inSampleSize < 1) {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;

		options.inJustDecodeBounds = false;
		options.inPreferredConfig = inPreferredConfig;

		Bitmap bm = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			bm = BitmapFactory.decodeStream(in, null, options);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(in);
		}

		return bm;
	}

	/**
	 * Any failure yields ORIENTATION_UNDEFINED, which rotateBitmap returns unchanged.
	 */
	public static int readExifOrientation(String filepath) {
		int orientation = ExifInterface.ORIENTATION_UNDEFINED;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);

			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return orientation;
	}

	public static Bitmap rotateBitmap(Bitmap source, int orientation) {
		if (source == null) {
			return null;
		}
		// Mirrored cases are built from a rotation plus a horizontal mirror: 180 degrees then
		// mirror gives the vertical flip.
		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				return source;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.setScale(-1f, 1f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setRotate(180);
				matrix.postScale(-1f, 1f);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.setRotate(90);
				matrix.postScale(-1f, 1f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.setRotate(-90);
				matrix.postScale(-1f, 1f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(-90);
				break;
			default:
				return source;
		}

		try {
			// The original bitmap is not recycled here; out of memory returns null, so callers
			// must handle null.
			return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			return null;
		}
	}

	/**
	 * True for the four orientations whose correction turns the image a quarter turn, where width
	 * and height trade places.
	 */
	public static boolean needsDimensionSwap(int orientation) {
		switch (orientation) {
			case ExifInterface.ORIENTATION_TRANSPOSE:
			case ExifInterface.ORIENTATION_ROTATE_90:
			case ExifInterface.ORIENTATION_TRANSVERSE:
			case ExifInterface.ORIENTATION_ROTATE_270:
				return true;
		}
		return false;
	}
}
