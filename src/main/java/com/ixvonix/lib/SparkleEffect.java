/*
 * A ParticleEmitter of STAR particles that adds new particles on every frame before drawing.
 */
package com.ixvonix.lib;

import android.content.res.Resources;

/** Sparkles that keep appearing at random places and fade. */
public class SparkleEffect extends ParticleEmitter {

    private static final int PER_FRAME = 1;

    public SparkleEffect(Resources resources) {
        // Seeded with the clock, so the pattern differs on each run; depth is 1.
        super(resources, System.nanoTime(), 1, ParticleType.STAR);
    }

    @Override
    public void draw(float[] mvpMatrix, float speed) {
        // One new particle per frame, so more appear per second at higher frame rates.
        emitParticles(System.nanoTime(), PER_FRAME);
        super.draw(mvpMatrix, speed);
    }
}
