/*
 * A ParticleEmitter with a fixed fall speed, twice the base point size and near-opaque white
 * colour.
 */
package com.ixvonix.lib;

import android.content.res.Resources;

/** Slow white flakes falling with the rain modes' back layer. */
public class SnowEffect extends ParticleEmitter {

    /**
     * Passed as the speed on every draw(mvpMatrix) call.
     */
    private static final float SNOW_SPEED = 2f;

    public SnowEffect(Resources resources, long seed, int depth, ParticleType type) {
        super(resources, seed, depth, type);
    }

    public void draw(float[] mvpMatrix) {
        draw(mvpMatrix, SNOW_SPEED);
    }

    @Override
    protected float pointSize() {
        // Double whatever size the base emitter gives.
        return super.pointSize() * 2;
    }

    @Override
    protected float[] color() {
        // RGBA: white at 0.9 alpha, with a new array on each call.
        return new float[]{1f, 1f, 1f, 0.9f};
    }
}
