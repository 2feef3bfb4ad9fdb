package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {

    /**
     * Rotates src and scales it to fit inside width x height keeping its ratio; the result has
     * an even size. Returns src itself when nothing changes.
     */
    public static Bitmap adjustImage(Bitmap src, int rotation, int width, int height, boolean fitBox,
                                     Paint paint, Canvas canvas, Matrix matrix, Bitmap reuse) {
        return adjustImage(src, rotation, false, false, width, height, fitBox, paint, canvas, matrix,
                reuse, false, true);
    }

    /**
     * Rotates (degrees clockwise), flips and scales src onto a black bitmap. With fitBox the
     * result is as large as the scaled image (rounded down to even sizes), else it is
     * width x height with the image centred. keepRatio scales both sides alike to fit inside
     * width x height; otherwise the image is stretched. reuse is drawn into when it has the
     * result's size. src itself comes back only when alwaysCopy is off and nothing changes.
     */
    public static Bitmap adjustImage(Bitmap src, int rotation, boolean flipHorizontal, boolean flipVertical,
                                     int width, int height, boolean fitBox, Paint paint, Canvas canvas,
                                     Matrix matrix, Bitmap reuse, boolean alwaysCopy, boolean keepRatio) {
        // Normalises to 0..359, e.g. -90 becomes 270 and 450 becomes 90.
        rotation = (rotation % 360 + 360) % 360;
        // A quarter turn swaps the sides that have to fit the box.
        boolean swap = rotation == 90 || rotation == 270;
        int srcWidth = swap ? src.getHeight() : src.getWidth();
        int srcHeight = swap ? src.getWidth() : src.getHeight();
        float scaleX = (float) width / srcWidth;
        float scaleY = (float) height / srcHeight;
        if (keepRatio) {
            // Example: 1920x1080 into 640x640 gives min(0.333, 0.593), so 640x360.
            scaleX = scaleY = Math.min(scaleX, scaleY);
        }
        int outWidth = width;
        int outHeight = height;
        if (fitBox) {
            // & ~1 rounds down to even, e.g. 641 becomes 640, with at least 2 on each side.
            outWidth = Math.max(2, Math.round(srcWidth * scaleX) & ~1);
            outHeight = Math.max(2, Math.round(srcHeight * scaleY) & ~1);
            // The scale is recomputed so the image fills the even-sized result exactly.
            scaleX = (float) outWidth / srcWidth;
            scaleY = (float) outHeight / srcHeight;
        }
        // Here the caller gets src itself, so the result and src are the same object.
        if (!alwaysCopy && rotation == 0 && !flipHorizontal && !flipVertical
                && outWidth == src.getWidth() && outHeight == src.getHeight()) {
            return src;
        }

        Bitmap result = reuse;
        // reuse is drawn into only when it is mutable and exactly the output size; otherwise a new
        // bitmap is made.
        if (result == null || !result.isMutable() || result.getWidth() != outWidth || result.getHeight() != outHeight) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        // Post-operations apply in order: centre src on the origin, rotate, scale or flip, then
        // move to the output's centre.
        matrix.reset();
        matrix.postTranslate(-src.getWidth() / 2f, -src.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(flipHorizontal ? -scaleX : scaleX, flipVertical ? -scaleY : scaleY);
        matrix.postTranslate(outWidth / 2f, outHeight / 2f);
        canvas.setBitmap(result);
        // Black fills the area the image does not cover when fitBox is off.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(src, matrix, paint);
        // Detaches result so the shared canvas does not keep drawing into it.
        canvas.setBitmap(null);
        return result;
    }

    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }

    /**
     * Saves the first frame of video, upright and fitted inside maxWidth x maxHeight, as a JPEG.
     * Returns false when the video can't be decoded or output can't be written.
     */
    public static boolean createThumbnail(String video, String output, int maxWidth, int maxHeight) {
        FileChannelWrapper channel = null;
        try {
            channel = NIOUtils.readableChannel(new File(video));
            Picture picture = FrameGrab.createFrameGrab(channel).getNativeFrame();
            Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
            byte[] data = rgb.getPlaneData(0);
            int width = picture.getCroppedWidth();
            int height = picture.getCroppedHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // RGB plane has 3 bytes per pixel, and the crop offsets pick the visible area.
                    int i = ((y + picture.getStartY()) * picture.getWidth() + x + picture.getStartX()) * 3;
                    // jcodec stores samples as signed bytes, so +128 brings them back to 0..255.
                    pixels[y * width + x] = 0xFF000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
                }
            }
            Bitmap frame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

            MediaInfo info = new MediaApi().getMediaInfo(video);
            // When the file can't be probed, the frame is used unrotated.
            Bitmap thumbnail = adjustImage(frame, info != null ? info.getRotate() : 0, maxWidth, maxHeight, true,
                    new Paint(Paint.FILTER_BITMAP_FLAG), new Canvas(), new Matrix(), null);
            saveBitmap(thumbnail, output, Bitmap.CompressFormat.JPEG, 90);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            NIOUtils.closeQuietly(channel);
        }
    }
}
