package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.prirovik.videorecorder.bitmaprecorder.blur.BlurRenderer;
import com.prirovik.videorecorder.bitmaprecorder.processor.EffectSequencer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * What each effect draws, pixel by pixel, on a 40x20 frame whose quarters are red (top left), blue
 * (top right), green (bottom left) and yellow (bottom right).
 */
@RunWith(RobolectricTestRunner.class)
public class EffectDelegatesTest {
    private static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, BLACK = Color.BLACK;
    private static final int CYAN = Color.CYAN;

    private final Bitmap quad = quadFrame();
    private final Bitmap green = solid(GREEN);

    private static Bitmap quadFrame() {
        Bitmap b = solid(Color.YELLOW);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(RED);
        c.drawRect(0, 0, 20, 10, p);
        p.setColor(BLUE);
        c.drawRect(20, 0, 40, 10, p);
        p.setColor(GREEN);
        c.drawRect(0, 10, 20, 20, p);
        return b;
    }

    private static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The quad frame before switchMs, solid green from then on. */
    private FrameDecoder frames(final int switchMs) {
        return new FrameDecoder() {
            @Override
            public Bitmap getFrame(long pts, boolean preload) {
                // switchMs is in ms and pts in µs. The long multiply keeps Integer.MAX_VALUE from
                // overflowing, so that value always gives the quad frame.
                return pts < switchMs * 1000L ? quad : green;
            }

            @Override
            public void release() {
            }
        };
    }

    /**
     * Runs the effect in the window from start to start + 2000 ms on a black frame, so any pixel
     * it leaves shows black. It also asserts that the time falls inside the window.
     */
    private Bitmap draw(TimedEffect effect, int switchMs, int start, int timeMs) {
        effect.setOwner(frames(switchMs));
        effect.setStart(start);
        effect.setEnd(start + 2000);
        Bitmap out = solid(BLACK);
        assertTrue(effect.drawAt(out, timeMs, 30));
        return out;
    }

    /**
     * Each channel may be off by 16.
     */
    private static void assertPixel(Bitmap b, int x, int y, int r, int g, int bl) {
        int c = b.getPixel(x, y);
        String msg = String.format("pixel %d,%d = %08x", x, y, c);
        assertEquals(msg, r, Color.red(c), 16);
        assertEquals(msg, g, Color.green(c), 16);
        assertEquals(msg, bl, Color.blue(c), 16);
    }

    private static void assertPixel(Bitmap b, int x, int y, int color) {
        assertPixel(b, x, y, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Test
    public void effectsDrawOnlyInsideTheirWindowAndTheSequencerFallsBackToThePlainFrame() {
        InvertBlinkDelegate effect = new InvertBlinkDelegate();
        effect.setOwner(frames(Integer.MAX_VALUE));
        effect.setStart(1000);
        effect.setEnd(2000);
        Bitmap out = solid(BLACK);
        // 1 ms before the start and exactly at the end both draw nothing, so the window's end is
        // exclusive.
        assertFalse(effect.drawAt(out, 999, 30));
        assertFalse(effect.drawAt(out, 2000, 30));

        EffectSequencer sequencer = new EffectSequencer();
        sequencer.setOwner(frames(Integer.MAX_VALUE));
        sequencer.setFrame(out);
        sequencer.addEffect(effect);
        // 500 ms is outside the window, so the sequencer draws the plain frame.
        sequencer.renderFrame(500, 30);
        assertPixel(out, 5, 2, RED);
        // 132 ms into the window is frame 4 at 33 ms a frame, the first inverted one. Inverted red
        // is cyan.
        sequencer.renderFrame(1000 + 4 * 33, 30);
        assertPixel(out, 5, 2, CYAN);
    }

    @Test
    public void colourEffects() {
        // x_ray: four plain frames, then four inverted ones
        assertPixel(draw(new InvertBlinkDelegate(), 5000, 0, 3 * 33), 5, 2, RED);
        // Frame 3 (99 ms) is still plain; frame 5 (165 ms) is inverted.
        assertPixel(draw(new InvertBlinkDelegate(), 5000, 0, 5 * 33), 5, 2, CYAN);
        // flashback: the centre half stays; slices 3-5 fill the sides with the inverted middle
        Bitmap blind = draw(new BlindEffect(), 5000, 0, 0);
        assertPixel(blind, 2, 2, BLACK);
        assertPixel(blind, 12, 2, RED);
        // 100 ms is frame 3 at 33 ms each, where the inverted side slices begin.
        assertPixel(draw(new BlindEffect(), 5000, 0, 100), 2, 2, CYAN);
        // reveal_all: a grey copy of the second's first frame covers the right strip, shrinking
        Bitmap wipe = draw(new GrayscaleWipeDelegate(), 5000, 1000, 1250);
        assertPixel(wipe, 5, 2, RED);
        int grey = wipe.getPixel(15, 2);
        // Equal channels make it grey. The range 20..120 keeps out the black background and a full
        // 255 channel.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        assertTrue(Color.red(grey) > 20 && Color.red(grey) < 120);
    }

    @Test
    public void ghostEffectsLayTheLiveFrameAtAlpha100OverAnEarlierOne() {
        // ghost_trail: the frame 150 ms back under the live one
        assertPixel(draw(new FadeOutEffect(), 1000, 500, 1100), 5, 2, 155, 100, 0);
        // ghost: the frame at the effect's start under the live one
        assertPixel(draw(new OverlayEffect(), 1000, 0, 900), 5, 2, RED);
        // Start 500 is before the switch, so red lies under the live green: 155, 100, 0 again.
        assertPixel(draw(new OverlayEffect(), 1000, 500, 1200), 5, 2, 155, 100, 0);
        // blend: the still of the second's start fades out, half way at mid-second
        assertPixel(draw(new CrossFadeEffect(), 1200, 1000, 1500), 5, 2, 128, 127, 0);
        // soulstuff: the half-second frame, zoomed, at alpha 150 falling to 0
        assertPixel(draw(new ZoomFadeDelegate(), 250, 0, 0), 5, 2, RED);
        // At 250 ms the alpha is 75, half of 150. Red at 75 over the live green leaves green at
        // 180.
        assertPixel(draw(new ZoomFadeDelegate(), 250, 0, 250), 5, 2, 75, 180, 0);
    }

    @Test
    public void mirrorAndTileEffects() {
        // 2_mirror: the middle half on the left, its mirror image on the right
        Bitmap mirror = draw(new MirrorDelegate(), 5000, 0, 0);
        assertPixel(mirror, 2, 2, RED);
        // With the middle half (x 10..30) on the left, x 17 maps to source x 27, which is blue.
        assertPixel(mirror, 17, 2, BLUE);
        assertPixel(mirror, 22, 2, BLUE);
        assertPixel(mirror, 37, 2, RED);
        // 4_mirror: normal, mirrored, flipped, both
        Bitmap four = draw(new MirrorTileEffect(), 5000, 0, 0);
        assertPixel(four, 2, 2, RED);
        assertPixel(four, 37, 2, RED);
        assertPixel(four, 2, 17, RED);
        assertPixel(four, 37, 17, RED);
        // Each quarter holds a half-size frame, so x 17, y 7 maps to 34, 14, which is yellow.
        assertPixel(four, 17, 7, Color.YELLOW);
        // 9_mirror: half-size centre, mirrored neighbours, flipped rows above and below
        Bitmap nine = draw(new TileEffect(), 5000, 0, 0);
        // The half-size centre spans x 10..30 and y 5..15, so 12, 7 maps to source 4, 4, which is
        // red.
        assertPixel(nine, 12, 7, RED);
        assertPixel(nine, 2, 7, RED);
        assertPixel(nine, 12, 0, GREEN);
        // blur_mirror: two half-size copies side by side, the right one mirrored, centred
        Bitmap blur = draw(new MirrorEffect(new BlurRenderer(RuntimeEnvironment.getApplication(),
                10f, 30, 0.25f, false)), 5000, 0, 0);
        assertPixel(blur, 2, 7, RED);
        assertPixel(blur, 17, 7, BLUE);
        assertPixel(blur, 22, 7, BLUE);
        assertPixel(blur, 37, 7, RED);
        assertPixel(blur, 2, 12, GREEN);
        // dizzy: edge strips stretched over the frame, none at the start of the 2 s cycle
        assertPixel(draw(new ShutterEffect(), 5000, 0, 0), 18, 2, RED);
        Bitmap shutter = draw(new ShutterEffect(), 5000, 0, 1000);
        // 1000 ms is half of the 2 s cycle. Blue at x 18, which is red in the source, shows the
        // strips have reached it.
        assertTrue(Color.blue(shutter.getPixel(18, 2)) > 60);
    }

    @Test
    public void carouselMovesTheLiveFrameThroughTheQuartersOverGreyStills() {
        QuadSplitEffect effect = new QuadSplitEffect();
        Bitmap first = draw(effect, 500, 0, 100);
        assertPixel(first, 5, 2, RED);
        int still = first.getPixel(25, 2);
        assertTrue(Color.red(still) == Color.blue(still) && Color.green(still) > 60);
        Bitmap last = solid(BLACK);
        // This reuses the owner and the 0..2000 window set by draw(). At 1600 ms the live frame,
        // past the 500 ms switch, is green in the bottom-right quarter.
        assertTrue(effect.drawAt(last, 1600, 30));
        assertPixel(last, 30, 15, GREEN);
        // The top-left quarter now holds the same still that the top-right quarter held at 100 ms.
        assertPixel(last, 5, 2, still);
    }

    @Test
    public void aCutBeforeOrAfterAnEffectLeavesItsRange() {
        TimedEffect effect = new OverlayEffect();
        effect.setStart(1000);
        effect.setEnd(2000);
        // Cuts wholly before and wholly after the window leave its range as it was.
        effect.splitRange(new ArrayList<TimedEffect>(), 0, 500);
        effect.splitRange(new ArrayList<TimedEffect>(), 3000, 4000);
        assertEquals(1000, effect.getStart());
        assertEquals(2000, effect.getEnd());
    }
}
