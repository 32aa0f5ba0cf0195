package com.norsario.isoisogold;

// SKELETON: the drawing issue replaces this with the real mesh.
public class Hole {

    public Hole(float r1, float r2, float size) {
    }
}
