/*
 * Base for ads that carry the type string their request asked for, fixed at construction.
 */
package com.ixvonix.lib;

/**
 * An OctopusX ad, by the type its request asked for ("banner").
 */
public abstract class AdType {
    private final String type;

    protected AdType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
