package com.norsario.isoisogold;

// SKELETON: the drawing issue replaces this with the real mesh.
public class DoorF {

    public DoorF(float t, float w, float h) {
    }
}
