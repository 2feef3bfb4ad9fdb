/*
 * Maps effects to their UI colors and builds effect instances from the string resource id of an
 * effect's label. It keeps one lazily created blur renderer that every blur-mirror effect shares
 * until release() frees it. getOutputFilePath() builds a timestamped recording path and makes sure
 * its folder exists. All members are static, so the shared renderer is process-wide state: call
 * release() when effects are no longer needed, and the next blur-mirror creation builds a fresh
 * renderer.
 */
package com.prirovik.videoeditor.funimate.effect.state;

import com.facebook.FacebookSdk;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.StorageUtils;
import com.prirovik.videoeditor.funimate.exception.MediaMountedException;
import com.prirovik.videorecorder.bitmaprecorder.blur.BlurRenderer;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.CrossFadeEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.BlindEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.FadeOutEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.GrayscaleWipeDelegate;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.InvertBlinkDelegate;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.MirrorDelegate;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.MirrorEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.MirrorTileEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.OverlayEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.QuadSplitEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.ShutterEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.TileEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.TimedEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.ZoomFadeDelegate;
import com.prirovik.zenutilis.log.ErrorReporter;

import java.io.File;

public class EffectHelper {

    /**
     * Created on the first blur-mirror request and reused by later ones; it is null again after
     * release().
     */
    private static BlurRenderer blurRenderer;

    /**
     * Picks the color by testing the effect's runtime class in a fixed order, so the first
     * matching instanceof wins if one listed class extends another. Returns -1 when the effect is
     * none of the listed types, including when it is null.
     */
    public static int getColorResId(TimedEffect effect) {
        int resId = -1;
        if (effect instanceof InvertBlinkDelegate) {
            resId = R.color.effect_x_ray_color;
        } else if (effect instanceof ZoomFadeDelegate) {
            resId = R.color.effect_soulstuff_color;
        } else if (effect instanceof MirrorEffect) {
            resId = R.color.effect_blur_mirror_color;
        } else if (effect instanceof QuadSplitEffect) {
            resId = R.color.effect_carousel_color;
        } else if (effect instanceof MirrorDelegate) {
            resId = R.color.effect_2_mirror_color;
        } else if (effect instanceof GrayscaleWipeDelegate) {
            resId = R.color.effect_reveal_all_color;
        } else if (effect instanceof MirrorTileEffect) {
            resId = R.color.effect_4_mirror_color;
        } else if (effect instanceof FadeOutEffect) {
            resId = R.color.effect_ghost_trail_color;
        } else if (effect instanceof ShutterEffect) {
            resId = R.color.effect_dizzy_color;
        } else if (effect instanceof OverlayEffect) {
            resId = R.color.effect_ghost_color;
        } else if (effect instanceof TileEffect) {
            resId = R.color.effect_9_mirror_color;
        } else if (effect instanceof CrossFadeEffect) {
            resId = R.color.effect_blend_color;
        } else if (effect instanceof BlindEffect) {
            resId = R.color.effect_flashback_color;
        }
        return resId;
    }

    /**
     * Returns a new effect of the type that matches the label id, or null for any id not listed.
     * Each call builds a new instance, but all blur-mirror effects share the static renderer.
     */
    public static TimedEffect createEffect(int stringId) {
        TimedEffect effect = null;
        switch (stringId) {
            case R.string.effect_x_ray_text:
                effect = new InvertBlinkDelegate();
                break;
            case R.string.effect_soulstuff_text:
                effect = new ZoomFadeDelegate();
                break;
            case R.string.effect_blur_mirror_text:
                // Built from the application context so it does not depend on any single screen;
                // it is held statically and passed to each new MirrorEffect.
                if (blurRenderer == null) {
                    blurRenderer = new BlurRenderer(FacebookSdk.getApplicationContext(),
                            10f, 30, 0.25f, false);
                }
                effect = new MirrorEffect(blurRenderer);
                break;
            case R.string.effect_carousel_text:
                effect = new QuadSplitEffect();
                break;
            case R.string.effect_2_mirror_text:
                effect = new MirrorDelegate();
                break;
            case R.string.effect_reveal_all_text:
                effect = new GrayscaleWipeDelegate();
                break;
            case R.string.effect_4_mirror_text:
                effect = new MirrorTileEffect();
                break;
            case R.string.effect_ghost_trail_text:
                effect = new FadeOutEffect();
                break;
            case R.string.effect_dizzy_text:
                effect = new ShutterEffect();
                break;
            case R.string.effect_ghost_text:
                effect = new OverlayEffect();
                break;
            case R.string.effect_9_mirror_text:
                effect = new TileEffect();
                break;
            case R.string.effect_blend_text:
                effect = new CrossFadeEffect();
                break;
            case R.string.effect_flashback_text:
                effect = new BlindEffect();
                break;
        }
        return effect;
    }

    /**
     * Frees the shared renderer and clears the field; a second call finds null and does nothing.
     */
    public static void release() {
        if (blurRenderer != null) {
            blurRenderer.release();
            blurRenderer = null;
        }
    }

    /**
     * Returns a timestamped recording path, or an empty string when storage is not mounted, after
     * logging the error; callers must check for the empty string before writing.
     */
    public static String getOutputFilePath() {
        String filePath;
        try {
            filePath = StorageUtils.getRecordVideoPath(StorageUtils.createTimestampName());
        } catch (MediaMountedException e) {
            ErrorReporter.logError(e);
            return "";
        }
        // The parent folder is created when it is missing so the recorder can open the file there;
        // an existing folder is left as is.
        File absolutePath = new File(filePath);
        File parentFile = absolutePath.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return filePath;
    }
}
