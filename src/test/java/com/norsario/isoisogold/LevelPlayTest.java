/*
 * Drives whole levels through a Host under Robolectric and checks the results in the static fields
 * of GRenderer: the blocks list, the space grid of cell codes, the per-piece counts in limits and
 * the laser rays. Each test builds a level on a game screen with play, lets the build run, then
 * acts through touches. slot, place, erase and the tap helpers turn panel slots, grid cells and
 * world points into screen points through host.px, host.py, host.cell and WorldToScreen. Because
 * that state is static, play makes a fresh Host for every level it opens.
 */
package com.norsario.isoisogold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.norsario.android.util.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {
    /**
     * Set by play, or directly by the last test, and used by every helper below.
     */
    private Host host;

    /** Level n on screen, built (the build animation over). */
    private void play(int n, UIBox.GameScreen screen) {
        host = new Host();
        host.renderer.initializeLevel(n);
        GRenderer.uibox.changeScreen(screen);
        // 130 frames are enough for the build: the last test finds the ball still absent after 20
        // frames and present after 130.
        host.frames(130);
    }

    private float[] slot(int s) {
        // Five slots per row: column s % 5 gives x = -0.8, -0.4, 0, 0.4 or 0.8, and row s / 5
        // gives y = -1 + 1.5 * 0.201 = -0.6985 for row 0 or -1 + 0.5 * 0.201 = -0.8995 for row 1.
        // Slot 9 is therefore at (0.8, -0.8995).
        return new float[] {host.px(-0.8f + 0.4f * (s % 5)), host.py(-1f + (1 - s / 5 + 0.5f) * 0.201f)};
    }

    /** Picks panel slot s and drags the piece to cell (i, j) seen at layer k. */
    private void place(int s, int i, int j, int k) {
        float[] from = slot(s), to = host.cell(i, j, k);
        // The press, the drag and the release each get their own frame, and two more frames follow
        // the release before the test reads the grid.
        host.touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        host.frame();
        host.touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
        host.frame();
        host.touch(MotionEvent.ACTION_UP, to[0], to[1]);
        host.frames(2);
    }

    private void tap(float[] p) {
        host.tap(p[0], p[1]);
    }

    /** Taps the middle of a triangle. */
    private void tapTriangle(Vector2 a, Vector2 b, Vector2 c) {
        // The centroid of the three corners is always inside the triangle, so the tap lands on the
        // shape whatever its size.
        host.tap(host.px((a.x + b.x + c.x) / 3f), host.py((a.y + b.y + c.y) / 3f));
    }

    private void erase(int i, int j, int k) {
        // The two surface points give a right triangle whose corner is (l2.x, h.y). It is tapped
        // before the double tap on the cell, which is the sequence that removes a block in these
        // tests.
        Vector2 l2 = host.renderer.WorldToScreen(GRenderer.BIGUNIT + GRenderer.UNIT / 4f, 0, GRenderer.Zsurface);
        Vector2 h = host.renderer.WorldToScreen(GRenderer.BIGUNIT, GRenderer.BIGUNIT, GRenderer.Zsurface);
        tapTriangle(l2, new Vector2(l2.x, h.y), h);
        tap(host.cell(i, j, k));
        tap(host.cell(i, j, k));
    }

    @Test
    public void aPieceTurnedOnItsSlotIsPlacedOnAFloorCellAndNotOverAGap() {
        play(1, UIBox.GameScreen.GAME1);
        // Level 1 starts with two copies of piece 2.
        assertEquals(2, host.renderer.limits[2]);
        // Cell (0, 0) takes no piece, so neither the block list nor the count changes.
        place(2, 0, 0, 0);
        assertEquals(0, GRenderer.blocks.size());
        assertEquals(2, host.renderer.limits[2]);
        // Two taps on the slot turn the piece, and the block it drops then has dir 2.
        tap(slot(2));
        tap(slot(2));
        place(2, 2, 1, 0);
        assertEquals(1, GRenderer.blocks.size());
        assertEquals(2, GRenderer.blocks.get(0).dir);
        assertEquals(12, GRenderer.space[2][1][0]);
        // Only the successful drop uses a copy, so the count goes from 2 to 1.
        assertEquals(1, host.renderer.limits[2]);
    }

    @Test
    public void erasingABlockGivesItsCopyBackAndDropsWhatStoodOnIt() {
        play(17, UIBox.GameScreen.GAME1);
        place(9, 4, 1, 0);
        place(1, 4, 1, 1);
        assertEquals(2, GRenderer.blocks.size());
        erase(4, 1, 1);
        // The extra frames let the block above fall before the grid and the counts are read.
        host.frames(3);
        assertEquals(0, GRenderer.blocks.size());
        assertEquals(0, GRenderer.space[4][1][0]);
        assertEquals(0, GRenderer.space[4][1][1]);
        assertEquals(3, host.renderer.limits[9]);
        assertEquals(1, host.renderer.limits[1]);
    }

    @Test
    public void clearTakesEveryBlockAwayAndGivesTheCopiesBack() {
        play(1, UIBox.GameScreen.GAME1);
        place(2, 2, 3, 0);
        place(2, 2, 4, 0);
        assertEquals(0, host.renderer.limits[2]);
        // Both points lie 12 HUNIT above the surface. The triangle they span is tapped in the same
        // way as erase's triangle, and this tap removes every block at once.
        float z = GRenderer.Zsurface + 12 * GRenderer.HUNIT;
        Vector2 rm = host.renderer.WorldToScreen(0, 0, z);
        Vector2 rl = host.renderer.WorldToScreen(0, GRenderer.BIGUNIT + GRenderer.UNIT / 4f, z);
        tapTriangle(rm, new Vector2(rl.x, rm.y), rl);
        assertEquals(0, GRenderer.blocks.size());
        // Both copies placed earlier come back, so the count for piece 2 returns from 0 to 2.
        assertEquals(2, host.renderer.limits[2]);
        assertEquals(0, GRenderer.space[2][3][0]);
    }

    @Test
    public void sandboxBlocksComeBackWhenTheSandboxIsOpenedAgain() {
        play(201, UIBox.GameScreen.GAME2);
        place(2, 2, 1, 0);
        // Pausing, stopping and destroying the controller ends the first session. loadBlocks on
        // the second session then finds the arrow under this key, in the same cell and with the
        // same code 10.
        host.controller.pause().stop().destroy();
        play(201, UIBox.GameScreen.GAME2);
        host.renderer.loadBlocks("isoballsandbox2201");
        assertEquals(1, GRenderer.blocks.size());
        assertEquals(Block.BlockType.ARROW, GRenderer.blocks.get(0).type);
        assertEquals(10, GRenderer.space[2][1][0]);
    }

    @Test
    public void twoGreenBlocksInLineLightABridgeThatGoesWithOneOfThem() {
        play(17, UIBox.GameScreen.GAME1);
        place(9, 2, 4, 0);
        place(9, 2, 1, 0);
        // Two slot-9 blocks in the same column, at y = 4 and y = 1, make one ray, and the two
        // cells between them change from code 9 to 5.
        assertEquals(1, host.renderer.laserbox.rays.size());
        assertEquals(5, GRenderer.space[2][3][0]);
        assertEquals(5, GRenderer.space[2][2][0]);
        // Erasing one end removes the ray and returns both cells between them to 9, while the
        // other block stays.
        erase(2, 1, 1);
        host.frames(2);
        assertEquals(1, GRenderer.blocks.size());
        assertEquals(0, host.renderer.laserbox.rays.size());
        assertEquals(9, GRenderer.space[2][3][0]);
        assertEquals(9, GRenderer.space[2][2][0]);
    }

    @Test
    public void aGreenBlockLightsTheWayToADoorButTwoDoorsAreNeverJoined() {
        play(31, UIBox.GameScreen.GAME1);
        place(9, 4, 3, 0);
        assertEquals(5, GRenderer.space[4][4][0]);
        assertEquals(5, GRenderer.space[4][5][0]);
        // A second play replaces the level. Level 35 opens with no rays, so its doors are not
        // joined to each other.
        play(35, UIBox.GameScreen.GAME1);
        assertTrue(host.renderer.laserbox.rays.isEmpty());
    }

    @Test
    public void aBridgeFallsWhenTheHalfStairHoldingItIsErased() {
        play(7, UIBox.GameScreen.GAME1);
        // One tap turns the slot-0 piece before it is placed at (3, 3).
        tap(slot(0));
        place(0, 3, 3, 0);
        place(5, 3, 2, 0);
        assertEquals(2, GRenderer.blocks.size());
        assertEquals(7, GRenderer.space[3][2][0]);
        // Erasing the stack at (3, 3) also removes the slot-5 block at (3, 2) that rested on it,
        // and its copy goes back, so the count reads 2.
        erase(3, 3, 1);
        host.frames(3);
        assertEquals(0, GRenderer.blocks.size());
        assertEquals(9, GRenderer.space[3][2][0]);
        assertEquals(2, host.renderer.limits[5]);
    }

    @Test
    public void theBallComesOnlyOnceTheLevelIsBuiltAndTheWinWaitsForItToLeave() {
        // play is not used, so the screen can be checked before its 130 frames are over.
        host = new Host();
        host.renderer.initializeLevel(1);
        GRenderer.uibox.changeScreen(UIBox.GameScreen.GAME1);
        host.frames(20);
        assertFalse(GRenderer.initball);
        // Entry 35 of gradtab has a positive distance while the level is still being built and
        // reaches exactly 0 once the ball has come.
        assertTrue(GRenderer.gradtab.tab[35].getDistance() > 0);
        host.frames(110);
        assertTrue(GRenderer.initball);
        assertEquals(0f, GRenderer.gradtab.tab[35].getDistance(), 0f);
        Sphere.gamewon = true;
        // After gamewon is set, the screen stays GAME1 for 100 frames and is CONTINUE by 140, so
        // the win screen waits.
        host.frames(100);
        assertEquals(UIBox.GameScreen.GAME1, host.screen());
        host.frames(40);
        assertEquals(UIBox.GameScreen.CONTINUE, host.screen());
    }
}
