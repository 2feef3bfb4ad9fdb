/*
 * Turns a text description of tone curves into a 256-entry colour lookup table and applies it on
 * the GPU. The constructor parses each line into a 256-value curve with readCurve, composes the
 * rgb curve with the per-channel ones into table, and closes the stream. onInit uploads table as a
 * 256×1 RGBA texture and finds the sCurve uniform. onDraw binds that texture on unit 1 for each
 * draw, and onRelease deletes it. onInit must run before onDraw, since it creates curveTexture and
 * sets curveLoc.
 */
package com.prirovik.filter;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

/**
 * Tone-curve filter read from a text stream. Each line names a curve and lists its points as
 * "in,out" pairs (0-255), e.g. "r 0,0 128,150 255,255". Curves: rgb (applied first, to every
 * channel), r, g, b; a missing curve leaves values unchanged. Values between points are
 * interpolated linearly. Empty lines and lines starting with '#' are skipped.
 */
public class InputStreamFilter extends GLFilter {
    /**
     * Looks each channel up in the curve texture. at() maps 0..1 onto texel centres: 0.99609375 is
     * 255/256 and 0.001953125 is half a texel (1/512), so 0 reads the centre of texel 0 and 1
     * reads the centre of texel 255. The linear filter then returns the stored entry unblended,
     * and alpha passes through from the frame.
     */
    private static final String CURVE_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform sampler2D sCurve;\n" +
            "vec2 at(float v) { return vec2(v * 0.99609375 + 0.001953125, 0.5); }\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sTexture, vTextureCoord);\n" +
            "    gl_FragColor = vec4(texture2D(sCurve, at(c.r)).r, texture2D(sCurve, at(c.g)).g,\n" +
            "            texture2D(sCurve, at(c.b)).b, c.a);\n" +
            "}\n";

    /** 256 RGBA entries: the output of each channel for each input value. */
    final byte[] table = new byte[256 * 4];

    private int curveTexture;
    private int curveLoc;

    public InputStreamFilter(Context context, InputStream input) {
        super(CURVE_SHADER);
        // Curves start as identity, so a channel with no line maps each value to itself; a later
        // line for the same name replaces an earlier one.
        int[] rgb = identity(), r = identity(), g = identity(), b = identity();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split("\\s+");
                // The points are parsed before the name is checked. A pair without a comma, or
                // with a non-number, throws out of the constructor, and so does an unknown curve
                // name.
                int[] curve = readCurve(parts);
                switch (parts[0]) {
                    case "rgb": rgb = curve; break;
                    case "r": r = curve; break;
                    case "g": g = curve; break;
                    case "b": b = curve; break;
                    default: throw new IllegalArgumentException("Unknown curve " + parts[0]);
                }
            }
        } catch (IOException e) {
            // Read failures surface as unchecked exceptions, and the finally still closes the
            // stream.
            throw new RuntimeException(e);
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }

        // rgb is applied first and its output indexes the channel curve: if rgb maps 100 to 120
        // and r maps 120 to 140, red 100 becomes 140. Values up to 255 are stored as bytes and
        // read back unsigned by the upload.
        for (int i = 0; i < 256; i++) {
            table[i * 4] = (byte) r[rgb[i]];
            table[i * 4 + 1] = (byte) g[rgb[i]];
            table[i * 4 + 2] = (byte) b[rgb[i]];
            table[i * 4 + 3] = (byte) 255;
        }
    }

    private static int[] identity() {
        int[] curve = new int[256];
        for (int i = 0; i < 256; i++) curve[i] = i;
        return curve;
    }

    private static int[] readCurve(String[] parts) {
        int count = parts.length - 1;
        int[] xs = new int[count];
        int[] ys = new int[count];
        for (int i = 0; i < count; i++) {
            String[] point = parts[i + 1].split(",");
            // Coordinates are clamped to 0..255 before the rising check, so 300 becomes 255 and
            // any later point that also clamps to 255 is rejected as not rising.
            xs[i] = clamp(Integer.parseInt(point[0]));
            ys[i] = clamp(Integer.parseInt(point[1]));
            if (i > 0 && xs[i] <= xs[i - 1]) {
                throw new IllegalArgumentException("Curve points must rise: " + parts[i + 1]);
            }
        }
        if (count == 0) throw new IllegalArgumentException("Curve without points: " + parts[0]);

        int[] curve = new int[256];
        // At or below the first point, and at or above the last, the curve stays flat at that
        // point's output. Between them, k finds the first point at or past v, and v is
        // interpolated from points k-1 and k with rounding: with points 0,0 and 128,150, v=64
        // gives 0 + round(150·64/128) = 75.
        for (int v = 0; v < 256; v++) {
            if (v <= xs[0]) {
                curve[v] = ys[0];
            } else if (v >= xs[count - 1]) {
                curve[v] = ys[count - 1];
            } else {
                int k = 1;
                while (xs[k] < v) k++;
                curve[v] = ys[k - 1] + Math.round((float) (ys[k] - ys[k - 1]) * (v - xs[k - 1]) / (xs[k] - xs[k - 1]));
            }
        }
        return curve;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    @Override
    protected void onInit() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        curveTexture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(table));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        curveLoc = GLES20.glGetUniformLocation(program, "sCurve");
    }

    @Override
    protected void onDraw() {
        // Unit 1 keeps the curve apart from the frame texture, and switching back leaves unit 0
        // active for later binds.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        GLES20.glUniform1i(curveLoc, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void onRelease() {
        if (curveTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{curveTexture}, 0);
            curveTexture = 0;
        }
    }
}
