package com.norsario.isoisogold;

// SKELETON: the drawing issue replaces this with the real mesh.
public class Door {

    public Door(float a, float b, float w, float h) {
    }
}
