/*
 * Plays whole levels through Host and checks the ball mostly by the string path builds: each cell
 * entered as i,j,layer, each change of state, and WON at a win. start builds a level, applies any
 * floor edits, loads pieces in groups of five and taps start. The ball and the start triangle's
 * corners H and L are read from the renderer's private fields.
 */
package com.norsario.isoisogold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.norsario.android.util.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The ball's rules, each on a small layout the renderer runs (pieces as {x, y, z, 90 * dir, slot}). */
@RunWith(RobolectricTestRunner.class)
public class BallTest {
    Host host;

    /**
     * Read anew on each call, because after a crash the renderer puts a different Sphere in place,
     * as the falling test checks.
     */
    Sphere ball() {
        return ReflectionHelpers.getField(host.renderer, "ball");
    }

    /**
     * Level n built at once, floor changes made by tweak, the pieces loaded as the renderer loads
     * saved ones; the ball spawns and the start triangle is tapped. Level 1: the ball rolls +X
     * from the right wall down column 2, rows 5 to 0, the exit hole at column 4, row 1.
     */
    void start(int n, Runnable tweak, int... pieces) {
        host = new Host();
        GRenderer.uibox.changeScreen(UIBox.GameScreen.GAME1);
        host.renderer.initializeLevel(n);
        // ANIM is cleared on the floor's table and on both walls' tables right after the build,
        // which is what lets the level stand at once.
        GRenderer.gradtab.ANIM = GRenderer.wallr.gradtab.ANIM = GRenderer.walll.gradtab.ANIM = false;
        // initspace runs again only when tweak has edited the level, so the renderer's space holds
        // the edits before the pieces load.
        if (tweak != null) {
            tweak.run();
            host.renderer.initspace();
        }
        host.renderer.arrayToBlocks(pieces);
        host.frames(2);
        tapStart();
    }

    void tapStart() {
        Vector2 h = ReflectionHelpers.getField(host.renderer, "H"), l = ReflectionHelpers.getField(host.renderer, "L");
        // The point is weighted toward L in x and toward H in y: with H = (0.3, 0.6) and L = (0.6,
        // 0.3) it taps (0.5, 0.5), which Host turns into pixels.
        host.tap(host.px((h.x + 2 * l.x) / 3), host.py((2 * h.y + l.y) / 3));
        assertTrue(ball().on);
    }

    /** The ball's path until it crashes or wins (at most n frames): "i,j,layer" of each cell it enters, and its states. */
    String path(int n) {
        Sphere ball = ball();
        StringBuilder path = new StringBuilder();
        String cell = "";
        Sphere.State state = ball.state;
        // Stops at the first CRASH or win, so n only bounds a ball that never ends.
        for (int f = 0; f < n && ball.state != Sphere.State.CRASH && !Sphere.gamewon; f++) {
            host.frame();
            // The cell key is i from Y and j counted back from 5 along X. X = 0 gives j = 5, and X
            // = -7/8 UNIT gives j = 6, since Math.round(-0.875f) is -1.
            String c = Math.round(ball.Y / GRenderer.UNIT) + "," + (5 - Math.round(ball.X / GRenderer.UNIT));
            // Nothing is written for the first frame's cell, so a path begins with the first cell
            // entered. The layer is the height above Zsurface in HUNITs, e.g. Zsurface + 2 * HUNIT
            // gives 2.
            if (!cell.equals(c) && !cell.isEmpty())
                path.append(' ').append(c).append(',').append(Math.round((ball.Zrr - GRenderer.Zsurface) / GRenderer.HUNIT));
            cell = c;
            // A state is written only when it changes, so FALL NORMAL marks a drop that lands and
            // LIFT NORMAL a ride that ends.
            if (ball.state != state)
                path.append(' ').append(ball.state);
            state = ball.state;
        }
        return path.append(Sphere.gamewon ? " WON" : "").toString().trim();
    }

    @Test
    public void aLevelFromTheMenusIsWonByPlacingItsArrowAndTappingStart() {
        host = new Host();
        host.frame();
        host.tap("PLAY");
        host.tap("PLAY");
        host.tap("START");
        assertEquals(1, GRenderer.level.N);
        // Waits up to 300 frames for initball before any piece is touched.
        for (int f = 0; f < 300 && !GRenderer.initball; f++)
            host.frame();
        // the arrow slot (top row, middle of the panel) turned twice to lead +Y, then dragged to
        // column 2, row 1 (the touch grid's cells start at the tile centres)
        float sx = host.px(0f), sy = host.py(-0.7f);
        host.tap(sx, sy);
        host.tap(sx, sy);
        Vector2 cell = host.renderer.WorldToSpaceScreen(4.5f * GRenderer.UNIT, 2.5f * GRenderer.UNIT, GRenderer.Zsurface);
        // Screen coordinates become pixels as in Host.cell: x spans 2 * sqrt(2) across 480 pixels
        // and y spans 1 / 0.3 down 800 pixels, so screen (0, 0) lands at (240, 400).
        float cx = (cell.x / (2f * (float) Math.sqrt(2)) + 0.5f) * 480f, cy = (0.5f - cell.y * 0.3f) * 800f;
        host.touch(MotionEvent.ACTION_DOWN, sx, sy);
        host.frame();
        host.touch(MotionEvent.ACTION_MOVE, cx, cy);
        host.frame();
        host.touch(MotionEvent.ACTION_UP, cx, cy);
        host.frames(2);
        Block arrow = GRenderer.blocks.get(0);
        assertEquals("2,1,2", arrow.x + "," + arrow.y + "," + arrow.dir);
        tapStart();
        for (int f = 0; f < 600 && host.screen() == UIBox.GameScreen.GAME1; f++)
            host.frame();
        assertEquals(UIBox.GameScreen.CONTINUE, host.screen());
        assertTrue(GRenderer.scores[0] > 0);
        // The score is saved as well as shown, and after the win the option store's first entry
        // reads 2.
        assertEquals(GRenderer.scores[0], Isoball3.loadArray("isoball3x1", 118)[0]);
        assertEquals(2, Isoball3.loadStateArray("isoball3opt", 5)[0]);
        host.tap("CONTINUE");
        assertEquals(UIBox.GameScreen.GAME1, host.screen());
        assertEquals(2, GRenderer.level.N);
    }

    @Test
    public void theLevelAfterOneWhosePlatformSankIsWonWithItsSolution() {
        // level 27: a trigger brings the hole on platform 1 down; level 28 is its mirror
        start(27, null, 1, 2, 0, 0, 8);
        assertEquals("0,2,0 1,2,0 2,2,0 3,2,0 4,2,0 HOLE WON", path(800));
        for (int f = 0; f < 600 && host.screen() == UIBox.GameScreen.GAME1; f++)
            host.frame();
        host.tap("CONTINUE");
        assertEquals(28, GRenderer.level.N);
        for (int f = 0; f < 300 && !GRenderer.initball; f++)
            host.frame();
        // start is not used here, so the solution is loaded straight into the level that CONTINUE
        // opened, after the same wait for initball.
        host.renderer.arrayToBlocks(new int[] {3, 4, 0, 0, 8});
        host.frames(2);
        tapStart();
        assertEquals("3,5,0 3,4,0 3,3,0 3,2,0 3,1,0 HOLE WON", path(800));
    }

    @Test
    public void arrowsAndSlidesTurnIt() {
        // There are two pieces, each {x, y, z, angle, slot}. The second, at column 0, row 0, is
        // never reached, which is why only the first ends scored.
        start(1, null, 2, 3, 0, 180, 2, 0, 0, 0, 0, 2);
        assertEquals("2,5,0 2,4,0 2,3,0 3,3,0 4,3,0 5,3,0 6,3,0 FALL CRASH", path(400));
        // it spins about Y rolling along X, then about X; the arrow it used is scored
        assertEquals('X', ball().rot);
        assertTrue(ball().Rotations.startsWith("Y"));
        assertTrue(GRenderer.blocks.get(0).scored);
        assertFalse(GRenderer.blocks.get(1).scored);
        start(1, null, 2, 4, 0, 90, 0, 2, 3, 0, 180, 7);
        assertEquals("2,5,0 2,4,0 2,3,1 3,3,1 FALL NORMAL 4,3,0 5,3,0 6,3,0 FALL CRASH", path(400));
    }

    @Test
    public void stairsAndHalfStairsTakeItUpFromTheirLowSideAndDownFromTheirHighSide() {
        start(1, null, 2, 4, 0, 90, 3, 2, 3, 0, 0, 4, 2, 2, 0, 270, 3, 2, 1, 0, 90, 0, 2, 0, 0, 270, 0);
        assertEquals("2,5,0 2,4,0 2,3,2 2,2,2 2,1,0 2,0,1 2,-1,0 FALL CRASH", path(400));
    }

    @Test
    public void bridgesGreenBlocksAndEnergyBridgesCarryIt() {
        start(1, null, 2, 5, 0, 90, 0, 2, 4, 0, 0, 5, 2, 3, 0, 0, 9, 2, 0, 0, 0, 9);
        assertEquals("2,5,0 2,4,1 2,3,1 2,2,1 2,1,1 2,0,1 2,-1,1 FALL CRASH", path(400));
    }

    @Test
    public void aHigherSurfaceBumpsItBackAndItsTunnelLosesItSoTheBackIconWorksAgain() {
        // extra level 302 without pieces: the pillar at column 2 sends it back into the left wall
        start(302, null);
        assertEquals("0,5,0 1,5,0 0,5,0 -1,5,0 CRASH", path(400));
        // Waits up to 40 frames for the crashed ball to go off, then taps the back icon at screen
        // (-0.9, 0.6), pixel (24, 160).
        for (int f = 0; f < 40 && ball().on; f++)
            host.frame();
        assertFalse(ball().on);
        host.tap(host.px(-0.9f), host.py(0.6f));
        host.frames(10);
        assertEquals(UIBox.GameScreen.MORE, host.screen());
    }

    @Test
    public void itFallsToALowerSurfaceCrashesWithoutFloorAndComesBack() {
        start(1, () -> GRenderer.level.base[3][2] = 0, 2, 5, 0, 90, 0, 2, 4, 0, 0, 1);
        assertEquals("2,5,0 2,4,1 2,3,1 FALL NORMAL 2,2,0 FALL CRASH", path(400));
        Sphere crashed = ball();
        // While the crashed ball is still current it must be fading. The loop ends once the
        // renderer swaps in a new ball, within 40 frames.
        for (int f = 0; f < 40 && ball() == crashed; f++) {
            host.frame();
            if (ball() == crashed)
                assertTrue(crashed.opacity < 1f);
        }
        assertNotSame(crashed, ball());
        assertEquals(Sphere.State.NORMAL, ball().state);
        assertFalse(ball().on);
        // The new ball waits at X = -7/8 UNIT, the spot path reports as j = 6.
        assertEquals(-7 * GRenderer.UNIT / 8, ball().X, 1e-4f);
    }

    @Test
    public void elevatorsLiftItFromTheBottomAndTakeItDownFromTheTop() {
        start(1, null, 2, 4, 0, 0, 6, 2, 3, 0, 0, 4, 2, 2, 0, 0, 6);
        assertEquals("2,5,0 2,4,0 LIFT NORMAL 2,3,2 2,2,2 LIFT NORMAL 2,1,0 2,0,0 2,-1,0 FALL CRASH", path(400));
    }

    @Test
    public void theTriggerSinksThePlatformsAndTheBallWithThem() {
        start(1, () -> {
            GRenderer.level.altmb1 = 2;
            GRenderer.level.base[2][2] = GRenderer.level.base[3][2] = GRenderer.level.base[4][2] = 2;
        }, 2, 4, 0, 90, 3, 2, 3, 2, 0, 8);
        assertEquals("2,5,0 2,4,0 2,3,2 FALL NORMAL 2,2,0 2,1,0 2,0,0 2,-1,0 FALL CRASH", path(400));
        assertTrue(GRenderer.level.button);
        // The second piece was loaded at z = 2 and now sits at z = 0, sunk with the platforms.
        assertEquals(0, GRenderer.blocks.get(1).z);
    }

    @Test
    public void aDoorLightsItsGateAndTheHoleTakesItOnlyThen() {
        // level 23: the hole at column 3, row 2; a gate from the right wall at column 1 to the left at row 2
        start(23, null, 4, 2, 0, 0, 2);
        assertEquals("4,5,0 4,4,0 4,3,0 4,2,0 3,2,0 2,2,0 1,2,0 0,2,0 -1,2,0 1,6,0 1,5,0 1,4,0 1,3,0 1,2,0 1,1,0"
                + " 1,0,0 1,-1,0 FALL CRASH", path(600));
        // The jump from -1,2 to 1,6 is the gate, and passing through it sets gatesbools[0] even
        // though this run crashes.
        assertTrue(GRenderer.gatesbools[0]);
        start(23, null, 4, 3, 0, 0, 2, 1, 3, 0, 270, 2);
        // Here the ball enters the gate at column 1 and leaves it at row 2, ending in the hole at
        // 3,2.
        assertEquals("4,5,0 4,4,0 4,3,0 3,3,0 2,3,0 1,3,0 1,4,0 1,5,0 1,6,0 -1,2,0 0,2,0 1,2,0 2,2,0 3,2,0 HOLE WON",
                path(600));
    }
}
