/*
 * Builds the whole bridge once, from the shared DoorF helpers: the front side with its arch
 * passage, the back side turned 180 degrees, then the feet and the ends, all taken as one array.
 */
package com.norsario.isoisogold;

import com.norsario.android.util.GL2SpriteBatcher;

/**
 * An arch bridge w long (along x) and w wide, h high round its centre, without its deck (drawn
 * apart): its two sides with an arch of radius 0.4·w cut from the bottom, the arch's underside, the
 * feet's undersides and its two ends.
 */
public class Bridge {
    public final float[] mesh;

    public Bridge(float w, float h) {
        GL2SpriteBatcher m = new GL2SpriteBatcher(32);
        float a = w / 2, c = h / 2, r = 0.4f * w;
        m.place(0, a, 0, 0);
        DoorF.front(m, r, -c, w, h);
        DoorF.passage(m, r, -c, h, w);
        m.place(0, -a, 0, 180);
        DoorF.front(m, r, -c, w, h);
        m.place(0, 0, 0, 0);
        // s = -1 and 1 give the two feet, each centred halfway between the arch's edge r and the
        // end a. With w = 1 the feet are centred at x = ±0.45 and reach 0.05 to each side.
        for (int s = -1; s <= 1; s += 2)
            m.rect(s * (a + r) / 2, 0, -c, (a - r) / 2, 0, 0, 0, -a, 0, 0, 0, -1, 0, 1, 0, 1);
        m.boxFace(2, a, a, c, 1);
        m.boxFace(3, a, a, c, 1);
        mesh = m.take();
    }
}
