package com.norsario.isoisogold;

import java.util.ArrayList;

// SKELETON: the level-model issue replaces this with the real wall builder.
public class Wall {
    public enum BrickType {HALF, FULL, TUNNEL, GATE1, GATE2, GATE3, GATE4, GATE5, BASE, LIGHTS}

    public class Brick {
        public BrickType type;
        public float x, y, z;
        public int xx, zz, color, dir, inc, gnum;
    }

    public ArrayList<Brick> bricks = new ArrayList<Brick>();
    public GradTab gradtab = new GradTab(3, 72);

    public Wall(int[][] grille) {
    }
}
