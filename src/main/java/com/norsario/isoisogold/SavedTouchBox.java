package com.norsario.isoisogold;

import com.norsario.gameframework.Input;
import com.norsario.gameframework.gameobjects.TouchBox;

// SKELETON: the tutorial issue replaces this with the real replay.
public class SavedTouchBox extends TouchBox {
    public enum touchType {WAIT, DOWN, DRAG, UP}

    public float X, Y;
    public boolean fire, end;

    public SavedTouchBox(int width, int height) {
        super(width, height);
    }

    public void addTouch(int x, int y, touchType type, int frames) {
    }

    public void Update() {
        end = true;
    }

    public Input.TouchEvent getEvent() {
        return new Input.TouchEvent();
    }
}
