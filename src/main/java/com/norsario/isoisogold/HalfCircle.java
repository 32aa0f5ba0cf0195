package com.norsario.isoisogold;

// SKELETON: the drawing issue replaces this with the real mesh.
public class HalfCircle {

    public HalfCircle(float r, float w) {
    }
}
