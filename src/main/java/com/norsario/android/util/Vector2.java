/*
 * A mutable 2D vector. add and mul change this vector and return it, so call cpy first to keep the
 * original.
 */
package com.norsario.android.util;

/**
 * A 2D vector whose operations change it in place and return it, so calls chain.
 */
public class Vector2 {
    /**
     * Multiply degrees by this to get radians; for example, 180 gives pi.
     */
    public static final float TO_RADIANS = (1 / 180.0f) * (float) Math.PI;

    public float x, y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 cpy() {
        return new Vector2(x, y);
    }

    public Vector2 add(Vector2 other) {
        x += other.x;
        y += other.y;
        return this;
    }

    public Vector2 mul(float scalar) {
        x *= scalar;
        y *= scalar;
        return this;
    }

    public float len() {
        return (float) Math.sqrt(x * x + y * y);
    }
}
