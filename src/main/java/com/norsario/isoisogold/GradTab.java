package com.norsario.isoisogold;

// SKELETON: the level-model issue replaces this with the real build and leave animations.
public class GradTab {
    public class Grad {
        public float getDistance() {
            return 0f;
        }
    }

    public Grad[] tab;
    public boolean on, ANIM = true, FINISH;

    public GradTab(int step, int n) {
        tab = new Grad[n];
        for (int i = 0; i < n; i++)
            tab[i] = new Grad();
    }

    public void update() {
        FINISH = Sphere.gamewon;
    }
}
