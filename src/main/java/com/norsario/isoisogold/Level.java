package com.norsario.isoisogold;

// SKELETON: the level-model issue replaces this with every level's data.
public class Level {
    public int N;
    public int[][] base = new int[6][6];
    public int[][] grille1 = new int[12][6], grille2 = new int[12][6];
    public int[] limits = new int[10];
    public GColor one = new GColor(0.9f, 0.6f, 0.3f), two = new GColor(0.5f, 0.7f, 0.9f),
            three = new GColor(0.9f, 0.9f, 0.8f);
    public int altmb1, altmb2, altmb3, downlimit, solid, solid2, hsolid;
    public boolean button;

    public Level(int n) {
        N = n;
        for (int[] row : base)
            java.util.Arrays.fill(row, 1);
    }
}
