/*
 * Turns a wall's grille into a list of bricks. Each place gets a BASE brick, then a walk up the
 * layers makes one brick, one or two layers high, from each non-zero code and skips the layers
 * that brick covers. The colour alternates between neighbouring places and between layer pairs.
 */
package com.norsario.isoisogold;

import java.util.ArrayList;

/**
 * A wall of the level built from its grille: grille[X][Z], X = layer 0..11 from the floor up,
 * Z = place 0..5 along the wall. Grille codes:
 * 0 empty;
 * 1 brick: two 1s one over the other make a full brick, a lone 1 a half brick;
 * 3 tunnel, on two layers (the ball starts there);
 * 4..8 a door of gate 1..5, on two layers (two doors of one number make a gate);
 * 11..13 a half brick showing the lights of gate 1..3, 21..23 the same on two layers (these
 * are drawn on the left wall only).
 * Each place also gets a BASE brick under the floor.
 */
public class Wall {
    public enum BrickType {HALF, FULL, TUNNEL, GATE1, GATE2, GATE3, GATE4, GATE5, BASE, LIGHTS}

    public class Brick {
        public BrickType type;
        public float x, y, z;
        public int xx, zz, color, dir, inc, gnum;
    }

    public ArrayList<Brick> bricks = new ArrayList<Brick>();
    /** 12 layers by 6 places; a brick moves with the entry of its lowest layer. */
    public GradTab gradtab = new GradTab(1, 72);

    public Wall(int[][] grille) {
        for (int Z = 0; Z < 6; Z++) {
            add(BrickType.BASE, Z, 0, 0, 0, 2);
            for (int X = 0; X < 12;) {
                int g = grille[X][Z];
                if (g == 0) {
                    X++;
                    continue;
                }
                // Height in layers is 1 for codes 11..13 and for a 1 with no 1 above it, and 2
                // otherwise, codes 21..23 included. X == 11 is tested first, so grille[X + 1] is
                // never read past the top.
                int h = g / 10 == 1 || g == 1 && (X == 11 || grille[X + 1][Z] != 1) ? 1 : 2;
                BrickType type = BrickType.LIGHTS;
                // Codes 4..8 follow the enum's order: 4 gives values()[3], GATE1, and 8 gives
                // GATE5.
                if (g == 1)
                    type = h == 1 ? BrickType.HALF : BrickType.FULL;
                else if (g == 3)
                    type = BrickType.TUNNEL;
                else if (g < 9)
                    type = BrickType.values()[g - 1];
                // z is the brick's mid-height: at layer 2 a brick two layers high gets 2 * HUNIT +
                // HUNIT = 3 * HUNIT.
                add(type, Z, X, X * GRenderer.HUNIT + h * GRenderer.HUNIT / 2f, g > 10 ? g : 0,
                        (X / 2 + Z) % 2 + 1);
                X += h;
            }
        }
    }

    private void add(BrickType type, int place, int layer, float z, int gnum, int color) {
        Brick b = new Brick();
        b.type = type;
        b.x = place * GRenderer.UNIT;
        b.y = -5f * GRenderer.UNIT / 8f;
        b.z = z;
        b.xx = place;
        b.zz = layer;
        b.inc = layer * 6 + place;
        b.gnum = gnum;
        b.color = color;
        bricks.add(b);
    }
}
