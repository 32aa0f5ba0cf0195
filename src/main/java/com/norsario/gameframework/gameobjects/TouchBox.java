/*
 * Holds a fixed width and height in pixels, both final and set once.
 */
package com.norsario.gameframework.gameobjects;

/**
 * A screen of the given size in pixels that touches are laid out on.
 */
public class TouchBox {
    public final int width, height;

    public TouchBox(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
