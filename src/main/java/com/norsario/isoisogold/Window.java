/*
 * Builds a window's vertex data once, in the constructor: four plates framing the opening make the
 * face, and the opening's four inner sides are taken as a second array.
 */
package com.norsario.isoisogold;

import com.norsario.android.util.GL2SpriteBatcher;

/**
 * A window face: a plate w wide and h high centred in the plane y = 0, facing +y, round a window
 * ww wide and wh high at its centre; and the window's sides, w/20 deep behind it.
 */
public class Window {
    public final float[] face, reveal;

    public Window(float w, float h, float ww, float wh) {
        GL2SpriteBatcher m = new GL2SpriteBatcher(16);
        float a = w / 2, c = h / 2, e = ww / 2, f = wh / 2;
        // The left and right strips span the full height, and the bottom and top strips fill only
        // the opening's width between them, so no two plates overlap.
        DoorF.plate(m, w, h, -a, -c, -e, -c, -e, c, -a, c);
        DoorF.plate(m, w, h, e, -c, a, -c, a, c, e, c);
        DoorF.plate(m, w, h, -e, -c, e, -c, e, -f, -e, -f);
        DoorF.plate(m, w, h, -e, f, e, f, e, c, -e, c);
        face = m.take();
        m.place(0, -w / 40, 0, 0);
        for (int k = 0; k < 4; k++)
            m.boxFace(k, e, w / 40, f, -1);
        reveal = m.take();
    }
}
