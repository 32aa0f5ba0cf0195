package com.norsario.isoisogold;

// SKELETON: the drawing issue replaces this with the real mesh.
public class Bouton {

    public Bouton(float r, float h) {
    }
}
