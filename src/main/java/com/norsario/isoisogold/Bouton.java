/*
 * Builds both meshes once in the constructor from one GL2SpriteBatcher, calling take() after each
 * part so that the side and the top come back as separate arrays.
 */
package com.norsario.isoisogold;

import com.norsario.android.util.GL2SpriteBatcher;

/** The trigger button: a drum of radius r standing h high on its origin, its side and its top. */
public class Bouton {
    public final float[] side, top;

    public Bouton(float r, float h) {
        GL2SpriteBatcher m = new GL2SpriteBatcher(32);
        m.cylinder(true, 0, 0, r, 0, h, 0, 360, 24, 1);
        side = m.take();
        m.disc(true, 0, 0, 0, r, h, 0, 360, 24, 1);
        top = m.take();
    }
}
