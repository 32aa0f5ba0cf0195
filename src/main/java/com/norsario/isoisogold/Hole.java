/*
 * Builds the rim and the throat as separate meshes from one batcher. The throat wall takes -1
 * where the rim's band takes 1, as DoorF.passage does for walls seen from inside.
 */
package com.norsario.isoisogold;

import com.norsario.android.util.GL2SpriteBatcher;

/**
 * The round mouth of a hole: a rim (a ring from r2 to r1 on top, and its outer band) and a throat
 * (the inside of radius r2, `size` deep). The renderer puts it 0.035 below the surface it opens in;
 * the rim's top stands 0.36·r1 over the centre, so the big hole's rim shows just over that surface.
 */
public class Hole {
    public final float[] rim, throat;

    public Hole(float r1, float r2, float size) {
        GL2SpriteBatcher m = new GL2SpriteBatcher(64);
        // With r1 = 0.5 the rim top stands 0.18 over the centre, and the outer band runs from
        // -0.18 to 0.18.
        float top = 0.36f * r1;
        m.disc(true, 0, 0, r2, r1, top, 0, 360, 24, 1);
        m.cylinder(true, 0, 0, r1, -top, top, 0, 360, 24, 1);
        rim = m.take();
        m.cylinder(true, 0, 0, r2, top - size, top, 0, 360, 24, -1);
        throat = m.take();
    }
}
