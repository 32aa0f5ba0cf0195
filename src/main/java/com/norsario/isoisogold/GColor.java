/*
 * A plain mutable holder; Level shares the same instances among levels through its COLORS table.
 */
package com.norsario.isoisogold;

/**
 * A level colour, each channel 0..1.
 */
public class GColor {
    public float r, g, b;

    public GColor(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
