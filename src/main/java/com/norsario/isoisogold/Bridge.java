package com.norsario.isoisogold;

// SKELETON: the drawing issue replaces this with the real mesh.
public class Bridge {

    public Bridge(float w, float h) {
    }
}
