/*
 * Drives the per-part distances that the renderer reads through Grad.getDistance. update is called
 * once per frame; it moves every part along an eased path and keeps on true while any part is
 * still moving. FINISH becomes true only once the leave run has ended.
 */
package com.norsario.isoisogold;

/**
 * The build and leave animations of a level's parts (floor tiles, wall bricks). Part i starts
 * step * i frames after the level starts and comes in from FAR in TRAVEL frames; after
 * Sphere.gamewon the parts leave in the same order and FINISH turns true once all are gone.
 */
public class GradTab {
    static final float FAR = 3f;
    static final int TRAVEL = 20;

    public class Grad {
        float d = FAR;

        public float getDistance() {
            return ANIM ? d : 0f;
        }
    }

    public Grad[] tab;
    public boolean on = true, ANIM = true, FINISH;
    private final int step;
    private int frame;
    private boolean leaving;

    public GradTab(int step, int n) {
        this.step = step;
        tab = new Grad[n];
        for (int i = 0; i < n; i++)
            tab[i] = new Grad();
    }

    public void update() {
        // The renderer updates the floor's tab only while it is on, so a win turns it on again.
        if (Sphere.gamewon && GRenderer.gradtab != null && !GRenderer.gradtab.FINISH)
            GRenderer.gradtab.on = true;
        if (!ANIM) {
            on = false;
            FINISH = Sphere.gamewon;
            return;
        }
        if (Sphere.gamewon && !leaving) {
            leaving = true;
            frame = 0;
        }
        frame++;
        on = false;
        for (int i = 0; i < tab.length; i++) {
            // p is the part's progress: 0 before the part starts and 1 after TRAVEL frames. With
            // step 2, part 3 at frame 10 has p = 0.2, so it comes in at 3·0.8² = 1.92 or leaves at
            // 3·0.2² = 0.12.
            float p = Math.min(1f, Math.max(0f, (frame - i * step) / (float) TRAVEL));
            tab[i].d = leaving ? FAR * p * p : FAR * (1f - p) * (1f - p);
            if (p < 1f)
                on = true;
        }
        FINISH = leaving && !on;
    }
}
