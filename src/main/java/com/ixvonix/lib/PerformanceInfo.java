/*
 * Immutable value built by PerformanceDashboardHelper.loadPerformanceData and passed unchanged to
 * every listener.
 */
package com.ixvonix.lib;

/**
 * The device's memory in use as a degree from 0 to 100, and whether that is still normal.
 */
public class PerformanceInfo {

    private final float degree;
    /**
     * Set by the creator, not derived here from degree, so the two agree only as far as the caller
     * makes them agree.
     */
    private final boolean normal;

    public PerformanceInfo(float degree, boolean normal) {
        this.degree = degree;
        this.normal = normal;
    }

    public float getDegree() {
        return degree;
    }

    public boolean isNormal() {
        return normal;
    }

    @Override
    public String toString() {
        return "PerformanceInfo{degree=" + degree + ", normal=" + normal + "}";
    }
}
