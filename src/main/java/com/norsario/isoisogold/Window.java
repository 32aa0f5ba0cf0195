package com.norsario.isoisogold;

// SKELETON: the drawing issue replaces this with the real mesh.
public class Window {

    public Window(float w, float h, float ww, float wh) {
    }
}
