/*
 * Plays each of the seven tutorials from the menu to its WATCH AGAIN screen and compares what the
 * recording left with SHOWN: the placed blocks as text, the ball, the rays, and the camera and
 * erase fields read by reflection. For the tutorials that start the ball, winInGame1 replays the
 * same recorded touches as live touches on GAME1 and expects the same pieces and a win. The last
 * test drives a SavedTouchBox alone and checks its scaling and frame-by-frame output through
 * replay.
 */
package com.norsario.isoisogold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.norsario.gameframework.Input;
import com.norsario.isoisogold.UIBox.GameScreen;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * The pieces each tutorial shows at its end, in the order of UIBox.TUTORIALS. CAMERA places
     * none; ERASING's double tap on its stack's top takes the elevator away.
     */
    static final String[] SHOWN = {
            "HSQUARE 0,3,0 | HSCALIER 1,3,0 d0 | HSCALIER 0,3,1 d0",
            "SQUARE 2,5,0 | BRIDGE 2,4,1 | SCALIER 2,3,0 d3",
            "BRIDGE 4,2,5 | BRIDGE 3,2,5 | ELEVATOR1 2,2,0 | ELEVATOR2 2,2,2 | ELEVATOR2 2,2,4",
            "SCALIER 1,5,0 d3 | BOUTON 1,4,0",
            "GREEN 4,4,0 | GREEN 1,4,0 | GREEN 4,2,0",
            null,
            "SQUARE 3,3,0 | SQUARE 3,3,2 | SQUARE 2,3,0 | SQUARE 4,3,0 | SQUARE 3,4,0 | SQUARE 3,2,0"};

    private Host host;

    /**
     * Each block is written as "TYPE x,y,z", and stair types add " d" and their direction. The
     * entries are joined with " | " in list order, which is the format of SHOWN.
     */
    static String blocks() {
        List<String> shown = new ArrayList<String>();
        for (Block b : GRenderer.blocks) {
            boolean stair = b.type == Block.BlockType.SCALIER || b.type == Block.BlockType.HSCALIER;
            shown.add(b.type + " " + b.x + "," + b.y + "," + b.z + (stair ? " d" + b.dir : ""));
        }
        return String.join(" | ", shown);
    }

    private <T> T field(String name) {
        // Reads a private renderer field by reflection. The caller's target type decides the cast,
        // and a wrong type fails when the value is used.
        return ReflectionHelpers.getField(host.renderer, name);
    }

    private void frameUntil(GameScreen screen) {
        // The 3000-frame cap makes a screen that never appears fail the assertion instead of
        // looping forever.
        for (int i = 0; i < 3000 && host.screen() != screen; i++)
            host.frame();
        assertEquals(screen, host.screen());
    }

    @Test
    public void eachTutorialReplaysToWatchAgainWhichStartsItAgain() {
        for (int n = 0; n < 7; n++) {
            String name = UIBox.TUTORIALS[n];
            host = new Host();
            host.frame();
            host.tap("PLAY");
            host.tap("HOW TO PLAY");
            host.tap(name);
            frameUntil(GameScreen.GAME3);
            frameUntil(GameScreen.WATCHAGAIN);
            if (SHOWN[n] != null)
                assertEquals(name, SHOWN[n], blocks());
            // Only tutorials 0, 1 and 3 start the ball, and only those are replayed as a player in
            // winInGame1.
            boolean started = n == 0 || n == 1 || n == 3;
            assertEquals(name, started, ((Sphere) field("ball")).on);
            // Only tutorial 4, with its three green pieces, ends with rays, two of them. Only
            // tutorial 5 turns the camera, and only tutorial 6 leaves erase set.
            assertEquals(name, n == 4 ? 2 : 0, ((LaserBox) field("laserbox")).rays.size());
            assertEquals(name, n == 5, field("camera"));
            assertEquals(name, n == 5, (Integer) field("cameraangle") != 0);
            assertEquals(name, n == 6, field("erase"));

            host.frames(10);
            host.tap("WATCH AGAIN");
            assertEquals(GameScreen.WAIT, host.screen());
            // Tutorial n is level 101 + n, the 101..107 range LevelTest checks.
            assertEquals(101 + n, GRenderer.level.N);
            assertEquals(name, GRenderer.tutTitle);
            if (started)
                winInGame1(name, SHOWN[n]);
        }
    }

    /** The recording played as a player's own touches in GAME1: the same pieces, and the ball wins. */
    private void winInGame1(String name, String shown) {
        frameUntil(GameScreen.GAME3);
        // Switching to GAME1 at the start of the replay makes the recorded touches arrive as a
        // player's own. The loop advances the SavedTouchBox itself and forwards each fired event
        // before running the frame.
        GRenderer.uibox.changeScreen(GameScreen.GAME1);
        SavedTouchBox stb = field("stb");
        while (!stb.end) {
            stb.Update();
            if (stb.fire) {
                Input.TouchEvent e = stb.getEvent();
                host.touch(e.type, e.x, e.y);
            }
            host.frame();
        }
        assertEquals(name, shown, blocks());
        // A tutorial level won on GAME1 ends on the main menu.
        frameUntil(GameScreen.MAINMENU);
        assertTrue(name, Sphere.gamewon);
    }

    /** What a SavedTouchBox gives frame by frame: the hand, then the event fired, if any. */
    static String replay(SavedTouchBox stb) {
        List<String> frames = new ArrayList<String>();
        while (!stb.end) {
            stb.Update();
            // Each frame records the hand position, cut to whole numbers, and adds "type@x,y" when
            // an event fires.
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
        // This box halves the recorded coordinates here, so (100, 200) plays as (50, 100) and
        // (300, 600) as (150, 300).
        SavedTouchBox stb = new SavedTouchBox(240, 400);
        stb.addTouch(100, 200, SavedTouchBox.touchType.WAIT, 2);
        stb.addTouch(100, 200, SavedTouchBox.touchType.DOWN, 2);
        stb.addTouch(300, 600, SavedTouchBox.touchType.DRAG, 2);
        stb.addTouch(300, 600, SavedTouchBox.touchType.UP, 1);
        // WAIT gives two silent frames. DOWN fires type 0 on its first frame and then holds. DRAG
        // moves halfway, to (100, 200), then to the end, firing type 2 on both frames. UP fires
        // type 1, for seven frames in all.
        assertEquals("50,100 | 50,100 | 50,100 0@50,100 | 50,100 | 100,200 2@100,200"
                + " | 150,300 2@150,300 | 150,300 1@150,300", replay(stb));
    }
}
