/*
 * Blurs a copy of the given bitmap with the RenderScript blur intrinsic: the copy is loaded into
 * an input allocation, blurred into a second allocation of the same type, and copied back into
 * itself before it is returned.
 */
package com.prirovik.videoeditor.funimate.trim.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur of a bitmap with RenderScript; the radius is capped at RenderScript's 25.
 */
public class BlurUtils {

    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        // Copying into a mutable ARGB_8888 bitmap leaves the caller's bitmap untouched and gives
        // the four-bytes-per-pixel layout that Element.U8_4 expects.
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, output);
        Allocation result = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(Math.min(radius, 25f));
        script.setInput(input);
        script.forEach(result);
        result.copyTo(output);
        // A new RenderScript context is made and destroyed on each call.
        rs.destroy();
        return output;
    }
}
