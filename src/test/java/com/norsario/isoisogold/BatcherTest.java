/*
 * Draws shapes through GL2SpriteBatcher with GLES20 shadowed by GL, which turns each glDrawArrays
 * into one float array. The array holds the texture bound at that moment, then eight floats per
 * vertex read from the buffer last given at position 0. The tests check positions, texture
 * coordinates and normals in those arrays, so they rely on that layout and on draws arriving in
 * order. The recorded draws are static and are cleared before each test.
 */
package com.norsario.isoisogold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;
import org.robolectric.RuntimeEnvironment;
import com.norsario.android.util.GL2SpriteBatcher;
import com.norsario.gameframework.android.programs.ColoredTextureShaderProgram;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** What reaches glDrawArrays: each draw as the bound texture, then eight floats a vertex. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatcherTest.GL.class)
public class BatcherTest {
    @Implements(GLES20.class)
    public static class GL extends ShadowGLES20 {
        static final List<float[]> draws = new ArrayList<>();
        static int bound;
        static FloatBuffer data;

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            bound = texture;
        }

        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
            // Pointers at a non-zero position are skipped, so data stays on the buffer's start.
            // duplicate gives it its own position, so later moves of the caller's position don't
            // shift the reads.
            if (ptr.position() == 0)
                data = ((FloatBuffer) ptr).duplicate();
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            // One slot holds the texture, then 8 per vertex: count = 6 from first = 2 copies
            // floats 16..63 into d[1..48].
            float[] d = new float[1 + 8 * count];
            d[0] = bound;
            for (int i = 0; i < 8 * count; i++)
                d[1 + i] = data.get(8 * first + i);
            draws.add(d);
        }
    }

    private final GL2SpriteBatcher sp = new GL2SpriteBatcher(10);
    private ColoredTextureShaderProgram program;

    @Before
    public void setUp() {
        program = new ColoredTextureShaderProgram(RuntimeEnvironment.getApplication());
        GL.draws.clear();
    }

    /** Vertex i's float k (0..2 position, 3..4 texture, 5..7 normal). */
    private static float at(float[] draw, int i, int k) {
        // Vertex 2's float 1, for example, is draw[18].
        return draw[1 + 8 * i + k];
    }

    /**
     * Positions are rounded to three places in a sorted set, so vertices shared by several
     * triangles count once and their order doesn't matter.
     */
    private static Set<String> corners(float[] draw) {
        Set<String> set = new TreeSet<>();
        for (int i = 0; i < (draw.length - 1) / 8; i++)
            set.add(String.format("%.3f %.3f %.3f", at(draw, i, 0), at(draw, i, 1), at(draw, i, 2)));
        return set;
    }

    /**
     * A flat face has the right texture and every vertex at value on that axis, e.g. axis 2 at 1
     * for the top of a 2-unit shape centred at 0.
     */
    private static void assertFace(int texture, int axis, float value, float[] draw) {
        assertEquals(texture, (int) draw[0]);
        for (int i = 0; i < (draw.length - 1) / 8; i++)
            assertEquals(value, at(draw, i, axis), 1e-5f);
    }

    @Test
    public void shapesSitAtTheirCentreTurnedTowardTheirDirection() {
        // turned 90 degrees, w lies along y and h along x
        sp.drawParallelogram(1f, 2f, 3f, 0.4f, 0.2f, 0.6f, 90f);
        sp.endBatch(program);
        // With centre (1, 2, 3) and sizes 0.4, 0.2, 0.6 turned 90, 0.4 gives y 1.8..2.2, 0.2 gives
        // x 0.9..1.1, and 0.6 gives z 2.7..3.3 unchanged.
        Set<String> expected = new TreeSet<>();
        for (float x : new float[] {0.9f, 1.1f})
            for (float y : new float[] {1.8f, 2.2f})
                for (float z : new float[] {2.7f, 3.3f})
                    expected.add(String.format("%.3f %.3f %.3f", x, y, z));
        assertEquals(expected, corners(GL.draws.get(0)));

        // a stair for d = 2 (angle 270) rises toward column i + 1, that is +y
        sp.drawHalfPar(0f, 0f, 0f, 0.2f, 0.2f, 0.3f, 270f);
        sp.endBatch(program);
        float[] stair = GL.draws.get(1);
        // With sizes 0.2, 0.2, 0.3, every vertex above z 0.1 lies at y 0.1, the +y edge, so the
        // high side faces +y.
        for (int i = 0; i < (stair.length - 1) / 8; i++)
            if (at(stair, i, 2) > 0.1f)
                assertEquals(0.1f, at(stair, i, 1), 1e-5f);

        // an arrow for d = 1 (angle 180) points to row j - 1, that is +x: the arrow's tip (u = 1) lies there
        sp.drawBase(0f, 0f, 0.5f, 0.2f, 0.2f, 0.3f, 180f);
        sp.endBatch(program);
        float[] arrow = GL.draws.get(2);
        // The first six vertices, the top, all sit at z 0.5 + 0.15 = 0.35, and x is 0.1 where u is
        // 1, else -0.1.
        for (int i = 0; i < 6; i++) {
            assertEquals(0.35f, at(arrow, i, 2), 1e-5f);
            assertEquals(at(arrow, i, 3) == 1f ? 0.1f : -0.1f, at(arrow, i, 0), 1e-5f);
        }
    }

    @Test
    public void endBatchxGivesEachFaceItsTextureInOrder() {
        sp.drawParallelogram(0f, 0f, 0f, 2f, 2f, 2f, 0f);
        // Six textures give six draws, +z, -z, -x, +x, -y, +y, in the order the assertions below
        // read them.
        sp.endBatchx(program, new int[] {10, 11, 12, 13, 14, 15});
        // the floor tile: top, then the +x and +y sides the viewer sees
        sp.drawParallelogramBase(0f, 0f, 0f, 2f, 2f, 2f, 0f);
        sp.endBatchx(program, new int[] {20, 21, 22});
        // the left wall, turned 90: top, then its front (+y) and its end (+x)
        sp.drawParallelogramSide(0f, 0f, 0f, 2f, 2f, 2f, 90f);
        sp.endBatchx(program, new int[] {30, 31, 32});
        sp.drawParallelogramHoled(0f, 0f, 0f, 2f, 2f, 2f, 0f, 0);
        sp.endBatchx(program, new int[] {40, 41, 42, 43, 44});
        List<float[]> d = GL.draws;
        // 6 + 3 + 3 + 5 = 17 draws, in the order the four batches were ended.
        assertEquals(6 + 3 + 3 + 5, d.size());
        assertFace(10, 2, 1f, d.get(0));
        assertFace(11, 2, -1f, d.get(1));
        assertFace(12, 0, -1f, d.get(2));
        assertFace(13, 0, 1f, d.get(3));
        assertFace(14, 1, -1f, d.get(4));
        assertFace(15, 1, 1f, d.get(5));
        assertFace(20, 2, 1f, d.get(6));
        assertFace(21, 0, 1f, d.get(7));
        assertFace(22, 1, 1f, d.get(8));
        assertFace(30, 2, 1f, d.get(9));
        assertFace(31, 1, 1f, d.get(10));
        assertFace(32, 0, 1f, d.get(11));
        assertFace(40, 2, 1f, d.get(12));
        assertEquals(41, (int) d.get(13)[0]);
        assertFace(42, 0, 1f, d.get(14));
        assertFace(44, 1, 1f, d.get(16));
    }

    @Test
    public void slideTexMovesTheBeltAndRollers() {
        Glisse g = new Glisse(0.2f, 0.2f, 0.1f);
        // The first batch gives draws 0..3, and the second, after slideTex, gives draws 4..7.
        sp.batchGlisse(program, g, 0f, 0f, 0f, 0f, 1, 2, 3, 4);
        sp.slideTex(g.TU, 0.25f);
        sp.slideTex(g.Trcylinder, -0.25f);
        sp.batchGlisse(program, g, 0f, 0f, 0f, 0f, 1, 2, 3, 4);
        List<float[]> d = GL.draws;
        assertEquals(8, d.size());
        float[] belt = d.get(0), rollers = d.get(2);
        // along the belt u grows toward +x, so a growing u carries the belt toward -x, the way it leads
        for (int i = 0; i < 6; i++)
            for (int j = 0; j < 6; j++)
                if (at(belt, i, 0) > at(belt, j, 0))
                    assertTrue(at(belt, i, 3) > at(belt, j, 3));
        for (int k = 0; k < 4; k++)
            for (int i = 0; i < (d.get(k).length - 1) / 8; i++) {
                // Draw k + 4 is draw k with u shifted: +0.25 for draws 0 and 1 (TU), -0.25 for
                // draw 2 (Trcylinder), and none for draw 3. v never moves.
                float shift = k < 2 ? 0.25f : k == 2 ? -0.25f : 0f;
                assertEquals(at(d.get(k), i, 3) + shift, at(d.get(k + 4), i, 3), 1e-5f);
                assertEquals(at(d.get(k), i, 4), at(d.get(k + 4), i, 4), 1e-5f);
            }
        assertTrue(rollers.length > 1 + 8 * 6);
    }

    @Test
    public void aGameFrameDrawsTheFloor() {
        Host host = new Host();
        host.renderer.initializeLevel(1);
        GRenderer.uibox.changeScreen(UIBox.GameScreen.GAME1);
        // Cleared after the level is built, so only the next five frames are counted.
        GL.draws.clear();
        host.frames(5);
        // every frame draws the top of each plain floor tile and pillar: a UNIT square facing up
        int expected = 0;
        // Each tile with base code 1, 3, 4 or 8 should give one top per frame, five in all.
        for (int[] row : GRenderer.level.base)
            for (int b : row)
                if (b == 1 || b == 3 || b == 4 || b == 8)
                    expected += 5;
        int tops = 0;
        for (float[] d : GL.draws) {
            // Only a six-vertex draw, two triangles, can be a single square top.
            if (d.length != 1 + 8 * 6)
                continue;
            float x0 = 9, x1 = -9, y0 = 9, y1 = -9;
            boolean up = true;
            for (int i = 0; i < 6; i++) {
                x0 = Math.min(x0, at(d, i, 0));
                x1 = Math.max(x1, at(d, i, 0));
                y0 = Math.min(y0, at(d, i, 1));
                y1 = Math.max(y1, at(d, i, 1));
                // Float 7 is the normal's z, so 1 means facing up.
                up &= at(d, i, 7) == 1f;
            }
            if (up && Math.abs(x1 - x0 - GRenderer.UNIT) < 1e-5f && Math.abs(y1 - y0 - GRenderer.UNIT) < 1e-5f)
                tops++;
        }
        // The check uses >= because any other upward UNIT square that gets drawn counts as well.
        assertTrue("floor tops drawn: " + tops, expected > 0 && tops >= expected);
    }
}
