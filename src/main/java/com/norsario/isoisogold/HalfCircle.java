/*
 * Builds one mesh: the curved top over 180 degrees in 16 steps, and the two half-disc ends at
 * ±w/2, with the end at -w/2 facing the other way.
 */
package com.norsario.isoisogold;

import com.norsario.android.util.GL2SpriteBatcher;

/** The closed gate over the exit hole: half a cylinder of radius r, w long along y, flat side down. */
public class HalfCircle {
    public final float[] mesh;

    public HalfCircle(float r, float w) {
        GL2SpriteBatcher m = new GL2SpriteBatcher(32);
        m.cylinder(false, 0, 0, r, -w / 2, w / 2, 0, 180, 16, 1);
        m.disc(false, 0, 0, 0, r, -w / 2, 0, 180, 16, -1);
        m.disc(false, 0, 0, 0, r, w / 2, 0, 180, 16, 1);
        mesh = m.take();
    }
}
