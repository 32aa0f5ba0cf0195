/*
 * Gives a frame lists of touch and key events, each with a type code plus coordinates or a key
 * code.
 */
package com.norsario.gameframework;

import java.util.List;

/**
 * The touch and key events a frame reads.
 */
public interface Input {
    class TouchEvent {
        /** 0 down, 1 up, 2 dragged. */
        public int type;
        public int x, y;
    }

    class KeyEvent {
        /** 0 down, 1 up. */
        public int type;
        public int keyCode;
    }

    List<TouchEvent> getTouchEvents();

    List<KeyEvent> getKeyEvents();
}
