/*
 * Replays a scripted series of touches. addTouch scales each point from a 480x800 layout to this
 * box's width and height and queues it. Each Update call advances one frame through the current
 * touch, moving X, Y and setting fire on the frames that should produce an event. getEvent then
 * turns the position and the stored event type into a TouchEvent. At least one touch must be added
 * before the first Update, and end becomes true once the last touch's frames have run.
 */
package com.norsario.isoisogold;

import java.util.ArrayList;
import java.util.List;

import com.norsario.gameframework.Input;
import com.norsario.gameframework.gameobjects.TouchBox;

/**
 * Touches recorded on a 480x800 screen, replayed one frame per Update on the real screen, with
 * the hand at X, Y.
 */
public class SavedTouchBox extends TouchBox {
    public enum touchType {WAIT, DOWN, DRAG, UP}

    public float X, Y;
    public boolean fire, end;

    private static class Touch {
        float x, y;
        touchType type;
        int frames;
    }

    private final List<Touch> touches = new ArrayList<Touch>();
    private int current, count;
    private float fromX, fromY;
    private int eventType;

    public SavedTouchBox(int width, int height) {
        super(width, height);
    }

    /**
     * Example on a 960-wide box: x = 240 becomes 240 * 960 / 480 = 480.
     */
    public void addTouch(int x, int y, touchType type, int frames) {
        Touch t = new Touch();
        t.x = x * width / 480f;
        t.y = y * height / 800f;
        t.type = type;
        t.frames = frames;
        touches.add(t);
    }

    public void Update() {
        // fire lasts one frame: it is cleared before anything else, including on every call after
        // end is set.
        fire = false;
        if (end)
            return;
        Touch t = touches.get(current);
        // The first frame of each touch saves the hand's position as the start of a drag.
        if (count == 0) {
            fromX = X;
            fromY = Y;
        }
        count++;
        // Example: a DRAG from X = 0 to 100 over 4 frames moves X to 25, 50, 75 and 100, landing
        // exactly on the target.
        if (t.type == touchType.DRAG) {
            // the hand slides from where it was to the target, a drag event each frame
            X = fromX + (t.x - fromX) * count / t.frames;
            Y = fromY + (t.y - fromY) * count / t.frames;
            fire = true;
            eventType = 2;
        } else {
            X = t.x;
            Y = t.y;
            // DOWN and UP fire only on the touch's first frame, as type 0 and 1. WAIT only holds
            // the hand still for its frames.
            if (count == 1 && t.type != touchType.WAIT) {
                fire = true;
                eventType = t.type == touchType.DOWN ? 0 : 1;
            }
        }
        // Resetting count makes the next touch re-read the hand position on its first frame.
        if (count >= t.frames) {
            current++;
            count = 0;
            end = current >= touches.size();
        }
    }

    public Input.TouchEvent getEvent() {
        Input.TouchEvent event = new Input.TouchEvent();
        event.x = (int) X;
        event.y = (int) Y;
        event.type = eventType;
        return event;
    }
}
