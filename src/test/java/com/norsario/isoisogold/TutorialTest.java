package com.norsario.isoisogold;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norsario.gameframework.Input;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /** What a SavedTouchBox gives frame by frame: the hand, then the event fired, if any. */
    static String replay(SavedTouchBox stb) {
        List<String> frames = new ArrayList<String>();
        while (!stb.end) {
            stb.Update();
            String f = (int) stb.X + "," + (int) stb.Y;
            if (stb.fire) {
                Input.TouchEvent e = stb.getEvent();
                f += " " + e.type + "@" + e.x + "," + e.y;
            }
            frames.add(f);
        }
        return String.join(" | ", frames);
    }

    @Test
    public void aRecordingIsScaledToTheScreenAndPlayedFrameByFrame() {
        SavedTouchBox stb = new SavedTouchBox(240, 400);
        stb.addTouch(100, 200, SavedTouchBox.touchType.WAIT, 2);
        stb.addTouch(100, 200, SavedTouchBox.touchType.DOWN, 2);
        stb.addTouch(300, 600, SavedTouchBox.touchType.DRAG, 2);
        stb.addTouch(300, 600, SavedTouchBox.touchType.UP, 1);
        assertEquals("50,100 | 50,100 | 50,100 0@50,100 | 50,100 | 100,200 2@100,200"
                + " | 150,300 2@150,300 | 150,300 1@150,300", replay(stb));
    }
}
