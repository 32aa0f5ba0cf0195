/*
 * Holds one grid cell's column, row and layer for GRenderer.space and Sphere's probes.
 */
package com.norsario.isoisogold;

/**
 * A cell of space: x = column i, y = row j, o = layer k.
 */
public class Tierce {
    public int x, y, o;

    public Tierce(int x, int y, int o) {
        this.x = x;
        this.y = y;
        this.o = o;
    }
}
