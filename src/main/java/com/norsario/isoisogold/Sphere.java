/*
 * Simulates the ball frame by frame as a small state machine. update dispatches on state to roll,
 * fall or lift, or to the HOLE and CRASH fades, and then copies X, Y, Z into the drawn Xrr, Yrr,
 * Zrr. roll reads the level through at and ground and runs a cell's rules in centre once the ball
 * passes that cell's centre. It then turns the ball, bounces it, drops it or sends it through
 * door, switching state and playing a sound. The ball shares the static gamewon and many GRenderer
 * fields with the renderer, and it only moves while on is true and state is not PAUSED.
 */
package com.norsario.isoisogold;

import com.norsario.gameframework.Sound;

/**
 * The ball. X, Y, Z is its centre, drawn at (Xrr, Yrr, Zrr + radius). It rolls along the grid
 * lines at |VX| + |VY| a frame; its direction d is the one the pieces use (0 column i-1, 1 row
 * j-1 = +X, 2 column i+1 = +Y, 3 row j+1 = -X). Heights below are in layers above Zsurface.
 */
public class Sphere {
    public enum State {PAUSED, NORMAL, CRASH, FALL, LIFT, HOLE}

    /** The height of a cell without floor. */
    static final float NONE = -100f;

    /**
     * Set when a HOLE fade finishes; while it is true, update stops moving every ball.
     */
    public static boolean gamewon;
    /**
     * Only by starts true. setDir sets bx when moving toward -X, and sets by whenever VY is not
     * negative.
     */
    public boolean on, bx, by = true;
    /**
     * rotv is the angle in degrees turned about the axis rot, kept in [0, 360). opacity falls to 0
     * in CRASH and HOLE.
     */
    public float radius, X, Y, Z, VX, VY, Xrr, Yrr, Zrr, rotv, opacity = 1f;
    public char rot = 'X';
    /** The spins of the earlier axes, the latest first, as format groups. */
    public String Rotations = "";
    public State state = State.PAUSED;
    /** Triangles, eight floats a vertex: x, y, z, u, v, nx, ny, nz around the centre. */
    public float[] mesh;

    /**
     * vz is the fall speed, growing by 0.004 a frame. unit and hunit are the copies made by
     * updateLengths.
     */
    float unit, hunit, vz;
    /** The layer it rolls through; the layer a lift takes it to. */
    int h, target;
    /** The cell whose centre it last passed; rebase takes the next one as is. */
    int midx, midy;
    boolean rebase = true;

    public Sphere(int detail, float radius, float x, float y, float z) {
        this.radius = radius;
        X = Xrr = x;
        Y = Yrr = y;
        Z = z;
        Zrr = z - radius;
        updateLengths();
        // a UV sphere: 2^detail stacks from the top pole, twice as many slices
        int stacks = 1 << detail, slices = 2 * stacks, n = 0;
        // Each quad is two triangles of six vertices, 48 floats. Detail 3 gives 8 stacks, 16
        // slices and 6144 floats.
        mesh = new float[stacks * slices * 48];
        for (int s = 0; s < stacks; s++)
            for (int l = 0; l < slices; l++)
                for (int c : new int[] {0, 1, 2, 0, 2, 3}) {
                    // Corners 1 and 2 sit one stack lower and corners 2 and 3 one slice on, so the
                    // orders 0,1,2 and 0,2,3 form the quad's two triangles.
                    int st = s + (c == 1 || c == 2 ? 1 : 0), sl = l + (c >= 2 ? 1 : 0);
                    // th runs from the top pole (0) to the bottom (pi). The unit normal scaled by
                    // radius is the position, and u, v are the slice and stack fractions.
                    double th = Math.PI * st / stacks, ph = 2 * Math.PI * sl / slices;
                    float nx = (float) (Math.sin(th) * Math.cos(ph)), ny = (float) (Math.sin(th) * Math.sin(ph)),
                            nz = (float) Math.cos(th);
                    float[] v = {radius * nx, radius * ny, radius * nz, sl / (float) slices, st / (float) stacks,
                            nx, ny, nz};
                    System.arraycopy(v, 0, mesh, n, 8);
                    n += 8;
                }
    }

    /** An axis letter and four digits: format('X', 450) is "X0090". */
    public static String format(char axis, int degrees) {
        // floorMod maps negative angles into 0..359, and adding 10000 then dropping the first
        // digit pads to four digits: format('X', -90) gives X plus 0270.
        return axis + String.valueOf(10000 + Math.floorMod(degrees, 360)).substring(1);
    }

    /**
     * Every length below uses these copies, so they keep the old values until this runs again.
     */
    public void updateLengths() {
        unit = GRenderer.UNIT;
        hunit = GRenderer.HUNIT;
    }

    /** One frame: the probes are the cells gridPos gives for the centre passed, the centre and the front. */
    public void update(Tierce inmid, Tierce entered, Tierce left) {
        // A crash fades the ball over 20 frames and then clears GRenderer.initball, whatever on
        // and gamewon are.
        if (state == State.CRASH) {
            opacity -= 0.05f;
            if (opacity <= 0f) {
                opacity = 0f;
                GRenderer.initball = false;
            }
        } else if (on && !gamewon) {
            if (state == State.NORMAL)
                roll(inmid, entered, left);
            else if (state == State.FALL)
                fall(entered);
            else if (state == State.LIFT)
                lift();
            else if (state == State.HOLE) {
                // HOLE sinks the ball slightly while it fades; reaching zero opacity sets the
                // static gamewon.
                Z -= 0.01f;
                opacity -= 0.05f;
                if (opacity <= 0f) {
                    opacity = 0f;
                    gamewon = true;
                }
            }
        }
        // The drawn position follows every frame, even while paused or crashing.
        Xrr = X;
        Yrr = Y;
        Zrr = Z - radius;
    }

    void roll(Tierce inmid, Tierce entered, Tierce left) {
        // d is read before any turn this frame, so a turn made in centre shows up later as dir()
        // != d.
        int d = dir();
        // h, the layer the bottom is nearest, is refreshed from Z every frame.
        h = Math.round(bottom());
        // On the first frame after setDir, the current centre cell is only recorded, so the cell
        // just snapped onto does not run its rules twice.
        if (rebase) {
            midx = inmid.x;
            midy = inmid.y;
            rebase = false;
        } else if (inmid.x != midx || inmid.y != midy) {
            midx = inmid.x;
            midy = inmid.y;
            // Rules run once for each newly passed centre. When centre stops the roll (hole or
            // lift), nothing else happens this frame.
            if (inGrid(midx, midy) && centre(midx, midy, d))
                return;
        }
        int i = entered.x, j = entered.y;
        float g = h;
        if (i < 0 || j > 5) {
            // the wall: a door takes it when it rolls in; where there is none (its tunnel) it is lost
            if (j > 5 && d == 3 || i < 0 && d == 0) {
                if (GRenderer.free(i, j, h))
                    door(i, j);
                else {
                    state = State.CRASH;
                    play(GRenderer.breaksound);
                }
                return;
            }
        } else if (i > 5 || j < 0)
            g = NONE;
        else
            g = ground(i, j, h, X / unit - 5 + j, Y / unit - i);
        // The ball falls when the surface is more than half a layer below its bottom. At bottom 2,
        // ground 1 (below 1.5) drops it, while a slope at 1.6 keeps it rolling.
        if (g < bottom() - 0.5f) {
            state = State.FALL;
            vz = 0f;
            play(GRenderer.fallsound);
            return;
        }
        // Z is set to the surface every frame, which is how the ball follows slopes up and down.
        Z = GRenderer.Zsurface + g * hunit + radius;
        // a higher surface ahead of the front, at the height it leaves this cell by
        if (dir() == d && (left.x != i || left.y != j)) {
            int k = h;
            if (inGrid(i, j))
                k = Math.round(ground(i, j, h, d == 1 ? 0.5f : d == 3 ? -0.5f : 0f, d == 2 ? 0.5f : d == 0 ? -0.5f : 0f));
            if (blocked(left.x, left.y, k, d)) {
                // A bump reverses direction at the same speed and sets rebase through setDir.
                setDir((d + 2) % 4);
                play(GRenderer.bumpsound);
            }
        }
        X += VX;
        Y += VY;
        // Rolling along X spins the ball about Y, and rolling along Y spins it about X. The angle
        // is distance over radius: 0.05 at radius 0.5 is 0.1 rad, about 5.73 degrees.
        char axis = VX != 0 ? 'Y' : 'X';
        float deg = (float) Math.toDegrees((Math.abs(VX) + Math.abs(VY)) / radius);
        if (VX < 0 || VY > 0)
            deg = -deg;
        // On a change of axis, the finished spin is frozen as a group at the front of Rotations,
        // and the new axis starts from zero.
        if (axis != rot) {
            Rotations = format(rot, Math.round(rotv)) + Rotations;
            rot = axis;
            rotv = 0f;
        }
        // Adding 360 before the remainder keeps rotv in [0, 360) when the step is negative.
        rotv = (rotv + deg + 360f) % 360f;
    }

    /** The rules of the cell whose centre it has just passed; true when it stops rolling. */
    boolean centre(int i, int j, int d) {
        // Blocks in this cell at the ball's layer and the layer under it are scored on every pass.
        int here = at(i, j, h), under = at(i, j, h - 1);
        score(i, j, h - 1, h);
        // Code 80 at the ball's layer sets the level's button flag, and the ball rolls on.
        if (here == 80)
            GRenderer.level.button = true;
        // Code 6 only takes the ball while GRenderer.GATEOPEN is set; otherwise the rules below go
        // on.
        if (here == 6 && GRenderer.GATEOPEN) {
            snap(i, j, d);
            state = State.HOLE;
            return true;
        }
        // an elevator lifts it from its bottom to the top of the stack, or takes it down
        int k = h;
        // Code 4 at the ball's layer climbs to the first layer above that is neither 4 nor 3. Code
        // 3 under the ball descends past every 3 below it.
        if (here == 4)
            while (at(i, j, k) == 4 || at(i, j, k) == 3)
                k++;
        else if (under == 3)
            for (k = h - 1; at(i, j, k) == 3; k--)
                ;
        if (k != h) {
            // Every layer the lift passes is scored, and the ball waits centred until lift brings
            // its bottom to layer k.
            score(i, j, Math.min(h, k), Math.max(h, k));
            snap(i, j, d);
            target = k;
            state = State.LIFT;
            play(GRenderer.elevatorsound);
            return true;
        }
        // Codes 10..19 at the ball's layer turn it to their last digit unless it already heads
        // that way. Codes 40..49 under it do the same and always play the slide sound.
        if (here / 10 == 1 && here != 10 + d)
            turn(i, j, here - 10);
        else if (under / 10 == 4) {
            if (under != 40 + d)
                turn(i, j, under - 40);
            play(GRenderer.slidsound);
        }
        return false;
    }

    void fall(Tierce entered) {
        // After n frames of falling, the ball has dropped 0.004 * n(n+1)/2.
        vz += 0.004f;
        Z -= vz;
        int i = entered.x, j = entered.y;
        // The surface is searched down from the layer h it fell from, so the ball lands on what
        // lies under it.
        float g = inGrid(i, j) ? ground(i, j, h, X / unit - 5 + j, Y / unit - i) : NONE;
        // Landing resumes rolling with the same VX, VY. A bottom more than two layers below
        // Zsurface breaks the ball.
        if (g != NONE && bottom() <= g) {
            Z = GRenderer.Zsurface + g * hunit + radius;
            h = Math.round(g);
            state = State.NORMAL;
        } else if (bottom() < -2f) {
            state = State.CRASH;
            play(GRenderer.breaksound);
        }
    }

    void lift() {
        // The ball moves 0.02 a frame and snaps to the goal once within one step, so it never
        // overshoots.
        float goal = GRenderer.Zsurface + target * hunit + radius;
        if (Math.abs(goal - Z) <= 0.02f) {
            Z = goal;
            h = target;
            state = State.NORMAL;
        } else
            Z += Math.signum(goal - Z) * 0.02f;
    }

    /** It leaves by the other door of the gate it rolled into (i, j at layer h, in a wall). */
    void door(int i, int j) {
        // Each gate holds two ends of three ints, at 0 and 3: position along the wall, layer, and
        // wall (0 for j > 5, otherwise i < 0). o = 3 - e picks the other end. If no end matches,
        // the ball is left as it was.
        for (int g = 0; g < GRenderer.gatecount; g++)
            for (int e = 0; e < 6; e += 3) {
                int[] gate = GRenderer.gates[g];
                if (gate[e + 1] == h && (gate[e + 2] == 0 ? j > 5 && gate[e] == i : i < 0 && gate[e] == 5 - j)) {
                    int o = 3 - e;
                    GRenderer.gatesbools[g] = true;
                    play(GRenderer.gatesound);
                    Z = GRenderer.Zsurface + gate[o + 1] * hunit + radius;
                    // The ball reappears just inside the wall at -7/8 of a unit, 0.001 off the
                    // cell line as in snap, and rolls away from the wall.
                    float wall = -7f * unit / 8f;
                    if (gate[o + 2] == 0) {
                        X = wall;
                        Y = gate[o] * unit + 0.001f;
                        setDir(1);
                    } else {
                        X = gate[o] * unit + 0.001f;
                        Y = wall;
                        setDir(2);
                    }
                    return;
                }
            }
    }

    /**
     * The surface under the point (ox, oy) (in units from the centre of cell i, j), found down
     * from layer k: the top of a solid, a bridge, a green or lit cell, a slide, an elevator, the
     * hole's cover, the slope of a stair; the floor, or NONE.
     */
    float ground(int i, int j, int k, float ox, float oy) {
        // The first surface found at or below k wins. Code 9 returns NONE at once, whatever lies
        // under it.
        for (; k >= 0; k--) {
            int c = at(i, j, k);
            if (c == 9)
                return NONE;
            if (c == 6)
                return k;
            // These codes fill their layer, so the surface is its top, k + 1. Code 6 gives the
            // layer's bottom, k.
            if (c == 1 || c == 3 || c == 5 || c == 7 || c / 10 == 4)
                return k + 1;
            if (c / 10 == 2 || c / 10 == 3) {
                int d = c % 10;
                // p is the position along the slope, clamped to 0..1. For d 1 at ox = 0.25, p =
                // 0.75: a 3x code at k = 2 gives 2.75, and a 2x code whose stairBottom is 1 gives
                // 1 + 1.5 = 2.5.
                float p = Math.max(0f, Math.min(1f, 0.5f + (d == 1 ? ox : d == 3 ? -ox : d == 2 ? oy : -oy)));
                return c / 10 == 3 ? k + p : stairBottom(i, j, k) + 2 * p;
            }
        }
        // Below every layer only the floor is left; hasBase takes the row and column as 5 - j, i.
        return GRenderer.hasBase(5 - j, i) ? 0f : NONE;
    }

    /** True when the front, moving d, cannot roll into cell i, j at layer k. */
    boolean blocked(int i, int j, int k, int d) {
        // Nothing outside the grid blocks, so roll's own wall and edge checks decide there.
        if (!inGrid(i, j))
            return false;
        int c = at(i, j, k);
        // A 2x code lets the ball in only from its own direction and at its lower layer; a 3x code
        // only from its own direction.
        if (c / 10 == 2)
            return c != 20 + d || stairBottom(i, j, k) != k;
        if (c / 10 == 3)
            return c != 30 + d;
        // Besides those, only codes 0, 9, 4, 6, 80 and 10..19 can be rolled into.
        return !(c == 0 || c == 9 || c == 4 || c == 6 || c == 80 || c / 10 == 1);
    }

    /** The lower layer of the stair that fills layer k (stairs of one code may be stacked). */
    static int stairBottom(int i, int j, int k) {
        // n counts equal codes directly below, and the parity picks the lower layer of a two-layer
        // piece. With one equal code below the result is k - 1; with two it is k.
        int n = 0;
        while (at(i, j, k - 1 - n) == at(i, j, k))
            n++;
        return k - n % 2;
    }

    void score(int i, int j, int lo, int hi) {
        for (Block b : GRenderer.blocks)
            for (int k = lo; k <= hi; k++)
                if (b.x == i && b.y == j && !b.dead && b.iswithin(k))
                    b.scored = true;
    }

    void turn(int i, int j, int d) {
        setDir(d);
        snap(i, j, d);
    }

    /** To the centre of cell i, j, just past it along d and a little to the side gridPos rounds from. */
    void snap(int i, int j, int d) {
        // Column i sets Y and row j sets X.
        X = (5 - j) * unit + (d == 3 ? -0.001f : 0.001f);
        Y = i * unit + (d == 0 ? -0.001f : 0.001f);
    }

    int dir() {
        // With both speeds zero it reports 0.
        return VX > 0 ? 1 : VX < 0 ? 3 : VY > 0 ? 2 : 0;
    }

    void setDir(int d) {
        // Only one of VX, VY is nonzero, so the sum of magnitudes is the speed, and it carries
        // over to the new direction.
        float v = Math.abs(VX) + Math.abs(VY);
        VX = d == 1 ? v : d == 3 ? -v : 0f;
        VY = d == 2 ? v : d == 0 ? -v : 0f;
        bx = VX < 0;
        by = VY >= 0;
        rebase = true;
    }

    float bottom() {
        // Example: Z = Zsurface + 2 * hunit + radius gives 2.0.
        return (Z - radius - GRenderer.Zsurface) / hunit;
    }

    static boolean inGrid(int i, int j) {
        return i > -1 && i < 6 && j > -1 && j < 6;
    }

    static int at(int i, int j, int k) {
        // Every lookup allocates a new Tierce for GRenderer.space.
        return GRenderer.space(new Tierce(i, j, k));
    }

    static void play(Sound sound) {
        sound.play(GRenderer.getSFXV());
    }
}
