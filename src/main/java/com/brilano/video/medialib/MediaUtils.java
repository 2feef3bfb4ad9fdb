package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class MediaUtils {

    public static Bitmap adjustImage(Bitmap src, int rotation, int width, int height, boolean fitBox,
                                     Paint paint, Canvas canvas, Matrix matrix, Bitmap reuse) {
        return src;
    }

    public static Bitmap adjustImage(Bitmap src, int rotation, boolean flipHorizontal, boolean flipVertical,
                                     int width, int height, boolean fitBox, Paint paint, Canvas canvas,
                                     Matrix matrix, Bitmap reuse, boolean alwaysCopy, boolean keepRatio) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws java.io.IOException {
    }

    public static boolean createThumbnail(String video, String output, int maxWidth, int maxHeight) {
        return false;
    }
}
