/*
 * Covers the start and end of the activity a Host wraps. The first frame shows the loading screen,
 * pausing stops the music, and scores and options written through the save calls come back when a
 * new Host starts. It also checks how saved sandbox arrays are read: loadBlockArray returns the
 * stored array without its first element, and a key never written gives an empty array.
 */
package com.norsario.isoisogold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsLoadingAndPlayLeadsToMainMenu() {
        Host host = new Host();
        host.frame();
        assertEquals(UIBox.GameScreen.LOADING, host.screen());
        host.tap("PLAY");
        assertEquals(UIBox.GameScreen.MAINMENU, host.screen());
    }

    @Test
    public void leavingStopsTheMusicAndSavedScoresAndOptionsComeBackAfterANewStart() {
        Host host = new Host();
        GRenderer.scores[4] = 1500;
        Isoball3.saveArray(GRenderer.scores, "isoball3x1");
        GRenderer.gamestate[2] = 0;
        host.renderer.saveGameState("isoball3opt");
        // The music is already playing once a Host is made, and only pause is needed to stop it.
        assertTrue(GRenderer.music.isPlaying());
        host.controller.pause();
        assertFalse(GRenderer.music.isPlaying());
        host.controller.stop().destroy();

        // A new Host reloads the scores and options saved above. The scores array has 118 entries,
        // and option 0 keeps its value 1.
        Host again = new Host();
        assertEquals(1500, GRenderer.scores[4]);
        assertEquals(118, GRenderer.scores.length);
        assertEquals(0, GRenderer.gamestate[2]);
        assertEquals(1, GRenderer.gamestate[0]);
    }

    @Test
    public void sandboxBlocksComeBackWithoutTheirHeader() {
        new Host();
        int[] saved = {11, 1, 2, 0, 90, 4, 3, 4, 1, 0, 2};
        Isoball3.saveArray(saved, "isoballsandbox2201");
        // The leading 11 is dropped and the ten block values that follow come back in order.
        assertArrayEquals(new int[] {1, 2, 0, 90, 4, 3, 4, 1, 0, 2}, Isoball3.loadBlockArray("isoballsandbox2201"));
        assertEquals(0, Isoball3.loadBlockArray("isoballsandbox2202").length);
        // The options were never saved in this test, and the state read for them is 1, 1, 1, 7, 7.
        assertArrayEquals(new int[] {1, 1, 1, 7, 7}, Isoball3.loadStateArray("isoball3opt", 5));
    }
}
