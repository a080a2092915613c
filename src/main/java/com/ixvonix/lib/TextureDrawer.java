/*
 * Draws one textured quad with a GLES 2.0 program, optionally sampling a second mask texture whose
 * lookup is shifted by an offset taken from draw's sine and cosine arguments. The constructor
 * builds direct buffers for the corners, texture coordinates and indices, decrypts the shader
 * sources from JniUtils data using JniUtils keys, links a program and uploads the bitmaps. Whether
 * a mask is given, and the flipped flag, choose the fragment shader. draw binds state and issues
 * one indexed draw each frame, and releaseTextures frees the texture names. Every GL call needs a
 * current context on the calling thread, so construction, drawing and release belong on the render
 * thread.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.android.launcher3.util.JniUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.crypto.spec.SecretKeySpec;
import javax.microedition.khronos.opengles.GL10;

public class TextureDrawer {

    /**
     * These keys are static but are reassigned by every constructor call.
     */
    private static String textureKey1;
    private static String textureKey2;
    private static String textureKey3;
    private static String textureKey4;
    private static String textureKey5;

    public float positionX;
    public float positionY;
    public float sizeX;
    public float sizeY;
    public boolean hasTexture = false;

    /**
     * After loadTextures runs, this is the same array as textures; releaseTextures reads it.
     */
    private int[] textureIds;

    /**
     * Divides the mask offset in draw; zero would make the offset infinite or NaN.
     */
    private final int scale;

    private final FloatBuffer vertexBuffer;

    private final FloatBuffer texCoordBuffer;

    private final ShortBuffer indexBuffer;

    private final int program;

    private int[] textures;

    private int textureUniform;

    private int maskUniform;

    private int positionAttrib;

    private int texCoordAttrib;

    private final int gyroUniform;

    private int matrixUniform;

    private static String vertexShaderSource;

    private static String flippedFragmentShaderSource;

    private static String fragmentShaderSource;

    private static String blendFragmentShaderSource;

    /**
     * Clip-space corners in the order top-left, bottom-left, bottom-right, top-right.
     */
    private static float[] QUAD_VERTICES = {
            -1, 1,
            -1, -1,
            1, -1,
            1, 1
    };

    /**
     * Two triangles that share the 0–2 diagonal cover the quad.
     */
    private short DRAW_ORDER[] = {0, 1, 2, 0, 2, 3};

    public TextureDrawer(float positionX, float positionY, float sizeX, float sizeY, Bitmap textureBitmap,
                         Bitmap maskBitmap, int hScale) {
        this(positionX, positionY, sizeX, sizeY, textureBitmap, maskBitmap, hScale, false);
    }

    private boolean isFlipped = false;

    public TextureDrawer(float positionX, float positionY, float sizeX, float sizeY, Bitmap textureBitmap,
                         Bitmap maskBitmap, int hScale, boolean flipped) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        scale = hScale;
        isFlipped = flipped;

        textureKey1 = JniUtils.getKey(1);
        textureKey2 = JniUtils.getKey(2);
        textureKey3 = JniUtils.getKey(3);
        textureKey4 = JniUtils.getKey(4);
        textureKey5 = JniUtils.getKey(5);

        // Four bytes per float, in native byte order, because GL reads direct buffers in the
        // platform's byte order.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(QUAD_VERTICES);
        ((Buffer) vertexBuffer).position(0);

        // Each pair belongs to the vertex in the same slot: u runs from 1 at the left edge to 0 at
        // the right, and v is 0 at the top edge and 1 at the bottom.
        float[] texCoordData = {
                1, 0,
                1, 1,
                0, 1,
                0, 0
        };
        texCoordBuffer = ByteBuffer.allocateDirect(texCoordData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) texCoordBuffer.put(texCoordData)).position(0);

        // Sized from the vertex array (8 × 2 = 16 bytes), which is enough for the 6 short indices
        // (12 bytes).
        ByteBuffer indicesBytesBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 2);
        indicesBytesBuffer.order(ByteOrder.nativeOrder());
        indexBuffer = indicesBytesBuffer.asShortBuffer();
        indexBuffer.put(DRAW_ORDER);
        ((Buffer) indexBuffer).position(0);

        // Shader sources are decrypted once and cached for all instances; a failure leaves an empty source.
        try {
            if (vertexShaderSource == null) {
                vertexShaderSource = BitmapFileUtils.decrypt(JniUtils.getKey1(),
                        new SecretKeySpec(textureKey2.getBytes(), "AES"));
            }
        } catch (Exception e) {
            vertexShaderSource = "";
        }

        try {
            if (flippedFragmentShaderSource == null) {
                flippedFragmentShaderSource = BitmapFileUtils.decrypt(JniUtils.getKey5(),
                        new SecretKeySpec(textureKey5.getBytes(), "AES"));
            }
        } catch (Exception e) {
            flippedFragmentShaderSource = "";
        }

        String fragmentShader;
        if (maskBitmap == null) {
            try {
                if (fragmentShaderSource == null) {
                    fragmentShaderSource = BitmapFileUtils.decrypt(JniUtils.getKey2(),
                            new SecretKeySpec(textureKey3.getBytes(), "AES"));
                }
            } catch (Exception e) {
                fragmentShaderSource = "";
            }
            fragmentShader = fragmentShaderSource;
        } else {
            // The flipped shader is used only if it decrypted to more than three characters;
            // otherwise the blend shader is used even when flipped is set.
            if (isFlipped && flippedFragmentShaderSource != null &&
                    flippedFragmentShaderSource.length() > 3) {
                fragmentShader = flippedFragmentShaderSource;
            } else {
                try {
                    if (blendFragmentShaderSource == null) {
                        blendFragmentShaderSource = BitmapFileUtils.decrypt(JniUtils.getKey3(),
                                new SecretKeySpec(textureKey4.getBytes(), "AES"));
                    }
                } catch (Exception e) {
                    blendFragmentShaderSource = "";
                }
                fragmentShader = blendFragmentShaderSource;
            }
        }
        // An attribute binding takes effect only at link time, so the program is linked again
        // right after a_texture_coord is bound to 0.
        program = ShaderUtils.createProgram(vertexShaderSource, fragmentShader);
        GLES20.glBindAttribLocation(program, 0, "a_texture_coord");
        GLES20.glLinkProgram(program);

        // textures is assigned only here, so it stays null when no bitmap is given.
        if (textureBitmap != null) {
            hasTexture = true;
            textures = loadTextures(textureBitmap, maskBitmap);
        } else {
            hasTexture = false;
        }

        // Names that the linked program lacks get location -1, and GL ignores uniform calls made
        // at -1.
        textureUniform = GLES20.glGetUniformLocation(program, "u_texture");
        maskUniform = GLES20.glGetUniformLocation(program, "m_texture");
        positionAttrib = GLES20.glGetAttribLocation(program, "v_pos");
        texCoordAttrib = GLES20.glGetAttribLocation(program, "a_texture_coord");
        gyroUniform = GLES20.glGetUniformLocation(program, "m_gyro_vec");
        matrixUniform = GLES20.glGetUniformLocation(program, "u_point_matrix");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    public void releaseTextures(GL10 gl) {
        // Deletes each non-zero name one at a time; the array keeps its old values afterwards.
        if (textureIds != null) {
            for (int i = 0; i < textureIds.length; i++) {
                if (textureIds[i] != 0) {
                    gl.glDeleteTextures(1, textureIds, i);
                }
            }
        }
    }

    /**
     * Reused every frame to hold the mask offset that is sent to m_gyro_vec.
     */
    float textureOffset[] = {0, 0};

    public void draw(float[] pointMatrix, int blendMode, float diffSin, float diffCos) {
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        GLES20.glEnableVertexAttribArray(gyroUniform);

        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
        GLES20.glUniform1i(textureUniform, 0);
        // The mask sampler is pointed at texture unit 1 only when two textures were loaded.
        if (textures.length > 1) {
            GLES20.glUniform1i(maskUniform, 1);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        if (textures.length > 1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        }
        // Unit 0 is left active once both textures are bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        ((Buffer) texCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GLES20.glEnable(GLES20.GL_BLEND);

        if (textures.length > 1) {
            // Example: diffCos 0.5, diffSin 0.2 and scale 10 give (-0.05, 0.02), or (-0.05, -0.02)
            // when flipped.
            textureOffset[0] = -diffCos / scale;
            if (isFlipped) {
                textureOffset[1] = -diffSin / scale;
            } else {
                textureOffset[1] = diffSin / scale;
            }
            FloatBuffer floatBuffer = FloatBuffer.wrap(textureOffset);
            GLES20.glUniform2fv(gyroUniform, 1, floatBuffer);
        }

        // Mode 1 adds source and destination; mode 2 uses GL_ONE_MINUS_SRC_COLOR for the
        // destination, and any other value uses enum 771.
        if (blendMode == 1) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glBlendFunc(GLES20.GL_ONE, blendMode == 2 ? GLES20.GL_ONE_MINUS_SRC_COLOR : 771);
        }

        // With transpose false, pointMatrix is read as a column-major 4×4 starting at index 0, so
        // it needs at least 16 floats.
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, pointMatrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, DRAW_ORDER.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        // Only the position array is disabled afterwards; the texture-coordinate array stays
        // enabled.
        GLES20.glDisableVertexAttribArray(positionAttrib);
    }

    /**
     * Makes one texture name, or two when a mask is given, uploads texture to the first and mask
     * to the second, and recycles each bitmap after its upload, so callers cannot reuse those
     * bitmaps. texImage2D errors are swallowed, while a zero name throws a RuntimeException.
     */
    public int[] loadTextures(Bitmap texture, Bitmap mask) {
        int[] textureHandle = new int[mask != null ? 2 : 1];
        Bitmap[] bitmaps = new Bitmap[textureHandle.length];
        textureIds = textureHandle;
        bitmaps[0] = texture;
        if (mask != null && bitmaps.length > 1) {
            bitmaps[1] = mask;
        }
        GLES20.glGenTextures(textureHandle.length, textureHandle, 0);
        for (int i = 0; i < textureHandle.length; i++) {
            // The minification filter is set to linear on each texture before its upload.
            if (textureHandle[i] != 0) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[i]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                try {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmaps[i], 0);
                } catch (Exception ignored) {
                }
                bitmaps[i].recycle();
            }
            if (textureHandle[i] == 0) {
                throw new RuntimeException("Failed to load texture");
            }
        }
        return textureHandle;
    }
}
