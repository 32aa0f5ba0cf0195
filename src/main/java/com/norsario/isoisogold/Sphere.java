package com.norsario.isoisogold;

// SKELETON: the ball issue replaces this with the real ball.
public class Sphere {
    public enum State {PAUSED, NORMAL, CRASH}

    public static boolean gamewon;
    public boolean on, bx, by;
    public float radius, X, Y, Z, VX, VY, Xrr, Yrr, Zrr, rotv, opacity = 1f;
    public char rot = 'X';
    public String Rotations = "";
    public State state = State.PAUSED;
    /** Triangles, eight floats a vertex: x, y, z, u, v, nx, ny, nz around the centre. */
    public float[] mesh = new float[0];

    public Sphere(int detail, float radius, float x, float y, float z) {
        this.radius = radius;
        X = Xrr = x;
        Y = Yrr = y;
        Z = Zrr = z;
    }

    public static String format(char axis, int degrees) {
        return String.format("%c%04d", axis, Math.floorMod(degrees, 10000));
    }

    public void updateLengths() {
    }

    public void update(Tierce inmid, Tierce entered, Tierce left) {
    }
}
