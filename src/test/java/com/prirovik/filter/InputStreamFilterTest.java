/*
 * Tests the curve parser in InputStreamFilter by reading its lookup table directly. The table
 * holds four bytes per input value, one per channel, so a value's entry for a channel sits at
 * value × 4 + channel. The tests cover interpolation, comment and blank lines, a common rgb curve
 * followed by a per-channel curve, and rejection of malformed text.
 */
package com.prirovik.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class InputStreamFilterTest {

    private static byte[] parse(String text) {
        // The table is built from the stream alone; the test passes null for the first argument
        // and reads only the table field.
        return new InputStreamFilter(null, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).table;
    }

    private static int at(byte[] table, int value, int channel) {
        // The & 0xff reads the signed byte back as 0 to 255.
        return table[value * 4 + channel] & 0xff;
    }

    @Test
    public void curvesInterpolateAndApplyAfterTheCommonCurve() {
        byte[] table = parse("# comment\n\nr 0,20 100,120 255,255\nb 0,255 255,0\n");
        assertEquals(20, at(table, 0, 0));
        // 50 lies between the points (0,20) and (100,120): 20 + 50 × 100 / 100 = 70.
        assertEquals(70, at(table, 50, 0));
        assertEquals(50, at(table, 50, 1));
        // The b curve 0,255 → 255,0 inverts the value, so 10 maps to 245.
        assertEquals(245, at(table, 10, 2));
        // Channel 3 holds 255 even at value 10.
        assertEquals(255, at(table, 10, 3));

        // rgb maps 64 to 128 first, then r halves it.
        table = parse("rgb 0,0 128,255 255,255\nr 0,0 255,128\n");
        // r then maps 128 to 128 × 128 / 255 ≈ 64.25, which is read back as 64.
        assertEquals(64, at(table, 64, 0));
        assertEquals(128, at(table, 64, 1));
        assertEquals(255, at(table, 200, 2));
    }

    @Test
    public void malformedCurvesAreRefused() {
        // The three inputs are x positions that go backwards (100 then 90), an unknown channel
        // name, and a channel with no points.
        for (String text : new String[]{"r 0,0 100,50 90,60", "x 0,0 255,255", "g"}) {
            try {
                parse(text);
                fail(text);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
