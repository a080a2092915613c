/*
 * Keeps up to 200 particles in plain arrays. Each frame it advances them by the elapsed time,
 * copies the live ones into a direct buffer and draws them in one GL_POINTS call. The first count
 * entries are live, and removal swaps the last one in. Depth divides the starting count, the speed
 * and the point size.
 */
package com.ixvonix.lib;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Falling (rain), rising (bubbles) or touch-made (stars) particles, drawn as GL points over the
 * wallpaper layer whose matrix draw is given. Coordinates are the renderer's, -1..1 across the
 * screen. The program is built on the GL thread at the first draw.
 */
public class ParticleEmitter {

    private static final int MAX_PARTICLES = 200;
    private static final float LIFE_SECONDS = 2f;
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix; uniform float uSize; attribute vec4 aPosition;"
            + " void main() { gl_Position = uMVPMatrix * aPosition; gl_PointSize = uSize; }";
    private static final String FRAGMENT_SHADER = "precision mediump float; uniform vec4 uColor;"
            + " void main() { gl_FragColor = uColor; }";

    protected final ParticleType type;
    protected final Random random;
    /** Larger for layers further back: their particles are smaller and slower. */
    protected final int depth;
    private final float[] positions = new float[MAX_PARTICLES * 3];
    private final float[] born = new float[MAX_PARTICLES];
    /**
     * A direct, native-order buffer sized for every particle, as glVertexAttribPointer needs; 4
     * bytes a float.
     */
    private final FloatBuffer buffer = ByteBuffer.allocateDirect(MAX_PARTICLES * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private int count;
    private int program;
    private long lastDraw;
    private float density = 1f;

    public ParticleEmitter(Resources resources, long seed, int depth, ParticleType type) {
        this.type = type;
        this.random = new Random(seed);
        // A depth below 1 becomes 1, keeping the later divisions off zero.
        this.depth = Math.max(1, depth);
        this.density = resources.getDisplayMetrics().density;
        if (type != ParticleType.STAR) {
            // Rain and bubbles start full: depth 1 gives 200 particles, depth 3 gives 66. Stars
            // start empty.
            emitParticles(seed, MAX_PARTICLES / this.depth);
        }
    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // A new surface may bring a new GL context whose program ids differ; 0 forces a rebuild at
        // the next draw.
        program = 0;
    }

    /** Adds particles at random places (stars: where they fade from at once). */
    public void emitParticles(long now, int number) {
        float time = now / 1e9f;
        // Stops quietly at 200, so not all of the requested number may be added.
        for (int i = 0; i < number && count < MAX_PARTICLES; i++, count++) {
            positions[count * 3] = random.nextFloat() * 2 - 1;
            positions[count * 3 + 1] = random.nextFloat() * 2 - 1;
            positions[count * 3 + 2] = 0f;
            born[count] = time;
        }
    }

    /** Moves the particles by speed (screen heights a second, times 1/10) and draws them. */
    public void draw(float[] mvpMatrix, float speed) {
        long now = System.nanoTime();
        // The first draw moves nothing, rather than jumping by an arbitrary clock value.
        float elapsed = lastDraw == 0 ? 0 : (now - lastDraw) / 1e9f;
        lastDraw = now;
        // Example: a 16 ms frame at speed 5 and depth 1 moves 0.016*5/10 = 0.008 units of the 2
        // across the screen.
        move(elapsed * speed / 10f / depth, now / 1e9f);
        // With nothing alive, no program is built and no GL call is made.
        if (count == 0) {
            return;
        }
        if (program == 0) {
            program = ShaderUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        GLES20.glUseProgram(program);
        buffer.clear();
        // Only the live prefix is copied; position(0) rewinds the buffer for the attribute
        // pointer.
        buffer.put(positions, 0, count * 3).position(0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uSize"), pointSize());
        float[] color = color();
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uColor"), color[0], color[1], color[2], color[3]);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count);
        GLES20.glDisableVertexAttribArray(position);
    }

    /** Rain falls and bubbles rise, coming back in at the other edge; stars fade and go. */
    protected void move(float step, float time) {
        for (int i = 0; i < count; i++) {
            float y = positions[i * 3 + 1];
            if (type == ParticleType.BUBBLES) {
                y += step;
                if (y > 1f) y = -1f;
            } else if (type == ParticleType.STAR) {
                if (time - born[i] > LIFE_SECONDS) {
                    // i-- rechecks index i, which now holds the particle swapped in from the end.
                    removeAt(i--);
                    continue;
                }
            } else {
                // Both rain types fall here; a drop leaving the bottom re-enters at the top with a
                // new x, while bubbles keep theirs.
                y -= step;
                if (y < -1f) {
                    y = 1f;
                    positions[i * 3] = random.nextFloat() * 2 - 1;
                }
            }
            positions[i * 3 + 1] = y;
        }
    }

    private void removeAt(int i) {
        count--;
        // Copies the last particle's three floats over slot i; order is not kept.
        System.arraycopy(positions, count * 3, positions, i * 3, 3);
        born[i] = born[count];
    }

    protected float pointSize() {
        // Example: bubbles at density 2 and depth 2 give 12 pixels.
        return (type == ParticleType.BUBBLES ? 12f : 4f) * density / depth;
    }

    protected float[] color() {
        return type == ParticleType.STAR ? new float[]{1f, 0.95f, 0.6f, 1f} : new float[]{0.85f, 0.9f, 1f, 0.6f};
    }
}
