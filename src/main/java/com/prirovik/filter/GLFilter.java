/*
 * Compiles a vertex and fragment shader into one program, looks up its attribute and uniform
 * locations, and draws a full-screen quad textured from an external OES texture. The texture
 * coordinates pass through the caller's texture matrix. init must come before draw, and onInit and
 * onDraw run inside them for subclass setup. release deletes the program and allows init to be
 * called again.
 */
package com.prirovik.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shader program that draws the camera's external texture over the whole current surface.
 * Subclasses give the fragment shader and may bind more inputs in onInit and onDraw. All calls
 * except the constructor run on a thread with a current GL context.
 */
public class GLFilter {
    /**
     * Texture coordinates are multiplied by uTexMatrix, so the caller's matrix can flip, crop or
     * rotate the sampled image.
     */
    protected static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * The external-image extension and samplerExternalOES are needed to sample
     * GL_TEXTURE_EXTERNAL_OES textures.
     */
    protected static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * Four clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right. Together they cover the whole viewport.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates match the corners above one to one, from 0 to 1.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final String fragmentShader;
    private final FloatBuffer vertexBuffer = asBuffer(VERTICES);
    private final FloatBuffer texCoordBuffer = asBuffer(TEX_COORDS);

    /**
     * 0 means not built yet or already released; isInitialized and release rely on this.
     */
    protected int program;
    private int positionLoc;
    private int texCoordLoc;
    private int texMatrixLoc;
    private int textureLoc;

    public GLFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public boolean isInitialized() {
        return program != 0;
    }

    public void init() {
        program = createProgram(VERTEX_SHADER, fragmentShader);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        textureLoc = GLES20.glGetUniformLocation(program, "sTexture");
        // Locations are looked up before onInit, so subclasses can query their own uniforms on the
        // linked program.
        onInit();
    }

    protected void onInit() {
    }

    protected void onDraw() {
    }

    protected void onRelease() {
    }

    public void draw(int textureId, float[] texMatrix) {
        GLES20.glUseProgram(program);

        // The texture goes to unit 0, and the sampler uniform is set to 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLoc);
        // A stride of 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);

        // onDraw runs with the program in use and the attributes bound, so subclass uniforms apply
        // to this draw call.
        onDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        // The program is deleted once only, and onRelease runs even when init never did.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        onRelease();
    }

    private static FloatBuffer asBuffer(float[] values) {
        // GL reads vertex data from native memory, so the buffer is direct and in native byte
        // order. Its position is reset to 0 for glVertexAttribPointer.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed compile deletes the shader and throws with the driver's log.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader: " + log);
        }
        return shader;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders can be deleted right after linking; they stay attached and are freed with
        // the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link deletes the program and throws, so init never stores an unusable program.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        return program;
    }
}
