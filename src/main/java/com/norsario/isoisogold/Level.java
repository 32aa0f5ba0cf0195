package com.norsario.isoisogold;

/**
 * A level's data. base[r][c] is the floor under cell (i = c, j = 5 - r): 0 no floor, 1 floor,
 * 2/5/6 mover platforms 1/2/3 (altmb1..3 layers high; platform 1 sinks only to downlimit),
 * 3/8/4 pillars of solid*2, solid2*2, hsolid layers, 100+n the exit hole on an n-layer pillar,
 * 200+n the hole on platform 1 (n = altmb1). Walls: grille1 the right wall (place = column i),
 * grille2 the left wall (place = row 5 - j); their codes are in Wall. limits: copies per panel
 * slot {half stair, half square, arrow, stair, square, bridge, elevator, slide, trigger, green}.
 * In the layouts the right wall runs along the top (row r = 0, the ball comes in moving down)
 * and the left wall along the left side (column c = 0, the ball comes in moving right).
 */
public class Level {
    public int N;
    public int[][] base;
    public int[][] grille1 = new int[12][6], grille2 = new int[12][6];
    public int[] limits = new int[10];
    public GColor one, two, three;
    public int altmb1, altmb2, altmb3, downlimit, solid, solid2, hsolid;
    public boolean button;

    static final GColor[][] COLORS = {
            {new GColor(0.9f, 0.6f, 0.3f), new GColor(0.5f, 0.7f, 0.9f), new GColor(0.9f, 0.9f, 0.8f)},
            {new GColor(0.4f, 0.8f, 0.5f), new GColor(0.9f, 0.8f, 0.5f), new GColor(0.8f, 0.9f, 0.9f)},
            {new GColor(0.8f, 0.4f, 0.5f), new GColor(0.6f, 0.6f, 0.8f), new GColor(1f, 0.9f, 0.7f)},
            {new GColor(0.5f, 0.5f, 0.9f), new GColor(0.7f, 0.9f, 0.7f), new GColor(0.9f, 0.8f, 0.9f)}};

    public Level(int n) {
        N = n;
        int[] c = {0, 0, 0};
        switch (n) {
            case 0:
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1}};
                walls(6, 6);
                break;
            default:
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 100, 1},
                        {1, 1, 1, 1, 1, 1}};
                walls(6, 6);
                open(grille1, 3, 2, 0);
                limits = new int[]{0, 0, 2, 0, 0, 0, 0, 0, 0, 0};
                break;
        }
        GColor[] p = COLORS[n % COLORS.length];
        one = p[0];
        two = p[1];
        three = p[2];
    }

    /** Brick walls h1 (right) and h2 (left) layers high. */
    void walls(int h1, int h2) {
        for (int X = 0; X < 12; X++)
            for (int Z = 0; Z < 6; Z++) {
                grille1[X][Z] = X < h1 ? 1 : 0;
                grille2[X][Z] = X < h2 ? 1 : 0;
            }
    }

    /** Puts a two-layer opening (tunnel 3 or door 4..8) in a wall at place and layer. */
    static void open(int[][] grille, int code, int place, int layer) {
        grille[layer][place] = code;
        grille[layer + 1][place] = code;
    }
}
