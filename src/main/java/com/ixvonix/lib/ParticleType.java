/*
 * Only STAR and BUBBLES get their own motion; both rain values fall alike.
 */
package com.ixvonix.lib;

/** How a ParticleEmitter's particles move and look. */
public enum ParticleType {
    NORMAL_RAIN,
    SLOW_MOTION_RAIN,
    STAR,
    BUBBLES
}
