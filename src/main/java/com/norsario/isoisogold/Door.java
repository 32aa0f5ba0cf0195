/*
 * Builds three separate meshes with the DoorF helpers, taking the batcher's output after the face,
 * after the passage and its floor, and after the back wall.
 */
package com.norsario.isoisogold;

import com.norsario.android.util.GL2SpriteBatcher;

/**
 * A wall's door, b deep round its centre: the face (a DoorF plate w by h with an arch of radius a)
 * at y = b/2 facing +y, the passage behind it with its floor, and the back wall at -b/2.
 */
public class Door {
    public final float[] face, tunnel, back;

    public Door(float a, float b, float w, float h) {
        GL2SpriteBatcher m = new GL2SpriteBatcher(32);
        float zc = DoorF.arch(a, h);
        m.place(0, b / 2, 0, 0);
        DoorF.front(m, a, zc, w, h);
        face = m.take();
        DoorF.passage(m, a, zc, h, b);
        m.rect(0, -b / 2, -h / 2, a, 0, 0, 0, b / 2, 0, 0, 0, 1, 0, 1, 0, 1);
        tunnel = m.take();
        m.place(0, -b / 2, 0, 0);
        // The back wall closes the opening: a rect for the straight part under zc, sized the way
        // DoorF.passage sizes the jambs, and a half disc of STEPS segments for the arch.
        m.rect(0, 0, (zc - h / 2) / 2, a, 0, 0, 0, 0, (zc + h / 2) / 2, 0, 1, 0, 0, 1, 0, 1);
        m.disc(false, 0, zc, 0, a, 0, 0, 180, DoorF.STEPS, 1);
        back = m.take();
    }
}
