package com.norsario.isoisogold;

// SKELETON: the drawing issue replaces this with the real mesh.
public class Glisse {
    public float[] TU = new float[0], Trcylinder = new float[0];

    public Glisse(float w, float h, float d) {
    }
}
