/*
 * Cuts an arched opening out of a flat plate and lines it, through static helpers that Door and
 * Bridge reuse in their own placed frames. arch finds the arch centre, front tiles the plate
 * around the opening with plate quads, and passage adds the jambs and the vault. The constructor
 * takes face and reveal as separate arrays.
 */
package com.norsario.isoisogold;

import com.norsario.android.util.GL2SpriteBatcher;

/**
 * A door face: a plate w wide and h high centred in the plane y = 0, facing +y, with an arched
 * opening of radius t from its bottom; and the sides of that opening, w/20 deep behind it.
 */
public class DoorF {
    static final int STEPS = 12;
    public final float[] face, reveal;

    public DoorF(float t, float w, float h) {
        GL2SpriteBatcher m = new GL2SpriteBatcher(16);
        float zc = arch(t, h);
        front(m, t, zc, w, h);
        face = m.take();
        passage(m, t, zc, h, w / 20);
        reveal = m.take();
    }

    /** The height of the arch's centre: its top stands t/2 under the plate's top. */
    static float arch(float t, float h) {
        // With h = 1 and t = 0.2, zc = 0.5 - 0.3 = 0.2, so the arch top at zc + t = 0.4 stands t/2
        // under the plate top at 0.5.
        return h / 2 - 1.5f * t;
    }

    /** The plate round an opening of half width t, straight up to zc, then a half circle. */
    static void front(GL2SpriteBatcher m, float t, float zc, float w, float h) {
        float a = w / 2, c = h / 2;
        plate(m, w, h, -a, -c, -t, -c, -t, c, -a, c);
        plate(m, w, h, t, -c, a, -c, a, c, t, c);
        for (int i = 0; i < STEPS; i++) {
            // Angles run from π down to 0, so the STEPS strips go left to right over the arch,
            // each reaching from the curve up to the plate top c.
            double p = Math.PI * (STEPS - i) / STEPS, q = Math.PI * (STEPS - i - 1) / STEPS;
            float x0 = t * (float) Math.cos(p), z0 = zc + t * (float) Math.sin(p);
            float x1 = t * (float) Math.cos(q), z1 = zc + t * (float) Math.sin(q);
            plate(m, w, h, x0, z0, x1, z1, x1, c, x0, c);
        }
    }

    /** A quad (four x, z corners) of the plate y = 0, its texture spread over the whole w by h plate. */
    static void plate(GL2SpriteBatcher m, float w, float h, float... xz) {
        // Splits the quad into triangles 0,1,2 and 0,2,3. Texture coordinates are u = 0.5 + x/w
        // and v = 0.5 - z/h, so corner (-w/2, -h/2) gets u 0, v 1, and the texture lies unbroken
        // across the cut.
        for (int k : new int[] {0, 1, 2, 0, 2, 3})
            m.vertex(xz[2 * k], 0, xz[2 * k + 1], 0.5f + xz[2 * k] / w, 0.5f - xz[2 * k + 1] / h, 0, 1, 0);
    }

    /** The opening's sides and arch from y = 0 back to -depth, seen from inside. */
    static void passage(GL2SpriteBatcher m, float t, float zc, float h, float depth) {
        // jz and jh are the centre and the half height of the straight jambs, which run from -h/2
        // up to zc; with h = 1 and zc = 0.2 they are -0.15 and 0.35.
        float jz = (zc - h / 2) / 2, jh = (zc + h / 2) / 2;
        m.rect(-t, -depth / 2, jz, 0, depth / 2, 0, 0, 0, jh, 1, 0, 0, 0, 1, 0, 1);
        m.rect(t, -depth / 2, jz, 0, -depth / 2, 0, 0, 0, jh, -1, 0, 0, 0, 1, 0, 1);
        m.cylinder(false, 0, zc, t, -depth, 0, 0, 180, STEPS, -1);
    }
}
