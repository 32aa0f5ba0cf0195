/*
 * Builds interleaved vertex arrays on the CPU and draws them with GLES20. A caller first calls
 * place to set an origin and a turn, then appends geometry through vertex, rect, boxFace,
 * cylinder, disc or mesh, and all of these pass through vertex, which applies that frame. face
 * records where each face's vertices begin, so endBatchx can give every face its own texture, and
 * endBatchStr can alternate colours. Every endBatch* copies the pending floats into a direct
 * buffer, points the shader's three attributes at it, draws, and resets the pending counts. take
 * returns and resets the pending floats instead, which is how prebuilt meshes are made; the frame
 * itself survives a reset.
 */
package com.norsario.android.util;

import android.opengl.GLES20;
import com.norsario.gameframework.android.programs.ColoredTextureShaderProgram;
import com.norsario.isoisogold.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * Gathers triangles and hands them to GLES20. A vertex is eight floats: position x, y, z, texture
 * u, v and normal x, y, z (zero on screen sprites).
 * <p>
 * A world shape is given by its centre (x, y, z), its sizes (w along x, h along y, d along z) and
 * an angle in degrees about the vertical through its centre, counter-clockwise seen from above. At
 * angle 0 a piece leads to -x, so the renderer's angle 90·d + 90 turns it toward its direction d.
 * Shapes are made of faces; endBatchx gives face f the texture textures[f]. Box faces, in the
 * shape's own frame: 0 top, 1 bottom, 2 -x, 3 +x, 4 -y, 5 +y; each draw* says which it adds, in
 * order. The viewer looks from +x, +y, above.
 * <p>
 * The meshes build their vertex arrays with the same helpers (place, vertex, rect, cylinder, disc,
 * take); batch* draws them at a place and angle, transformed here.
 */
public class GL2SpriteBatcher {
    /**
     * Floats per vertex. Every offset into vertices is divided by it to get a vertex index, and
     * every draw count is too.
     */
    static final int STRIDE = 8;
    /** Half the side of the square opening of a holed box, as a part of its half size. */
    private static final float HOLE = 0.9f;
    // Per box face: the direction of its centre, its u axis and its v axis (up in the texture).
    private static final float[][] BOX = {{0, 0, 1, 1, 0, 0, 0, 1, 0}, {0, 0, -1, 1, 0, 0, 0, -1, 0},
            {-1, 0, 0, 0, -1, 0, 0, 0, 1}, {1, 0, 0, 0, 1, 0, 0, 0, 1}, {0, -1, 0, 1, 0, 0, 0, 0, 1},
            {0, 1, 0, -1, 0, 0, 0, 0, 1}};
    /** The pending vertices: count floats of them. */
    private float[] vertices;
    /**
     * Floats, not vertices, appended since the last clear; the backing array may be longer.
     */
    private int count;
    /** Where each face starts in vertices. */
    private int[] faces = new int[16];
    /**
     * Faces recorded since the last clear; faces[0..faceCount) are float offsets in ascending
     * order.
     */
    private int faceCount;
    /**
     * A direct native-order buffer reused across batches; upload regrows it when it is too small.
     */
    private FloatBuffer buffer;
    /**
     * The frame set by place. cos starts at 1 and everything else at 0, so before any place the
     * frame is the identity.
     */
    private float ox, oy, oz, cos = 1, sin;
    /** How far the pieces of a crashing ball have flown. */
    private float burst;

    /**
     * Sizes the array for initialSprites quads of two triangles, six vertices each; vertex doubles
     * it when it fills.
     */
    public GL2SpriteBatcher(int initialSprites) {
        vertices = new float[initialSprites * 6 * STRIDE];
    }

    /** Puts the frame of the next vertices at (x, y, z), turned by angle degrees about the vertical. */
    public void place(float x, float y, float z, float angle) {
        ox = x;
        oy = y;
        oz = z;
        // Angles are in degrees. For example, 90 gives cos about 0 and sin 1, which turns local +x
        // to world +y.
        double a = Math.toRadians(angle);
        cos = (float) Math.cos(a);
        sin = (float) Math.sin(a);
    }

    /** Appends one vertex given in the current frame. */
    public void vertex(float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        // Grows before writing, so this one check covers all eight floats of the vertex.
        if (count + STRIDE > vertices.length)
            vertices = Arrays.copyOf(vertices, vertices.length * 2);
        float[] a = vertices;
        int i = count;
        // Rotates (x, y) by the frame's angle about the vertical, then offsets it; z is only
        // offset. For example, at angle 90 with origin (ox, oy) the local point (1, 0) lands at
        // (ox, oy + 1).
        a[i] = ox + x * cos - y * sin;
        a[i + 1] = oy + x * sin + y * cos;
        a[i + 2] = oz + z;
        a[i + 3] = u;
        a[i + 4] = v;
        // Normals take the same rotation but no offset, so they stay directions.
        a[i + 5] = nx * cos - ny * sin;
        a[i + 6] = nx * sin + ny * cos;
        a[i + 7] = nz;
        count += STRIDE;
    }

    /** Starts a face: endBatchx gives it the next texture. */
    public void face() {
        if (faceCount == faces.length)
            faces = Arrays.copyOf(faces, faceCount * 2);
        // Stores the float offset where this face starts. A face runs to the next face's start or,
        // for the last face, to count.
        faces[faceCount++] = count;
    }

    /**
     * A parallelogram centred at c with half axes p and q, normal n: texture u runs from u0 at -p to
     * u1 at +p, v from v1 at -q to v0 at +q.
     */
    public void rect(float cx, float cy, float cz, float px, float py, float pz, float qx, float qy, float qz,
                     float nx, float ny, float nz, float u0, float u1, float v0, float v1) {
        // Two triangles over the corners (-p-q, +p-q, +p+q) and (-p-q, +p+q, -p+q), sharing the
        // diagonal from -p-q to +p+q.
        vertex(cx - px - qx, cy - py - qy, cz - pz - qz, u0, v1, nx, ny, nz);
        vertex(cx + px - qx, cy + py - qy, cz + pz - qz, u1, v1, nx, ny, nz);
        vertex(cx + px + qx, cy + py + qy, cz + pz + qz, u1, v0, nx, ny, nz);
        vertex(cx - px - qx, cy - py - qy, cz - pz - qz, u0, v1, nx, ny, nz);
        vertex(cx + px + qx, cy + py + qy, cz + pz + qz, u1, v0, nx, ny, nz);
        vertex(cx - px + qx, cy - py + qy, cz - pz + qz, u0, v0, nx, ny, nz);
    }

    /** Face f of a box with half sizes a, b, c about the frame's origin; s = -1 turns its normal inward. */
    public void boxFace(int f, float a, float b, float c, float s) {
        float[] t = BOX[f];
        // Each row's directions are scaled per axis by a, b and c. For face 3 with half sizes 1, 2
        // and 3, the centre is (1, 0, 0), p is (0, 2, 0), q is (0, 0, 3) and the normal is (s, 0,
        // 0); the whole texture, 0 to 1, covers the face.
        rect(t[0] * a, t[1] * b, t[2] * c, t[3] * a, t[4] * b, t[5] * c, t[6] * a, t[7] * b, t[8] * c,
                s * t[0], s * t[1], s * t[2], 0, 1, 0, 1);
    }

    /**
     * Puts the frame at the box's centre, then opens one face per entry of order. A face's index
     * in endBatchx therefore follows the order given, not the face number.
     */
    private void box(float x, float y, float z, float w, float h, float d, float angle, float s, int... order) {
        place(x, y, z, angle);
        for (int f : order) {
            face();
            boxFace(f, w / 2, h / 2, d / 2, s);
        }
    }

    /**
     * The side of a cylinder of radius r from angle t0 to t1 (degrees) in n steps, from lo to hi
     * along its axis: the vertical through (p, q) or, when not vertical, the line along y through
     * x = p, z = q. Texture u runs round it, v along it; s = -1 turns the normals inward.
     */
    public void cylinder(boolean vertical, float p, float q, float r, float lo, float hi, float t0, float t1,
                         int n, float s) {
        for (int i = 0; i < n; i++) {
            // Segment i spans angles a to b and u from i/n to (i+1)/n. For example, t0 0, t1 180
            // and n 4 give steps of 45 degrees and u 0, 0.25, 0.5, 0.75 and 1.
            float a = t0 + (t1 - t0) * i / n, b = t0 + (t1 - t0) * (i + 1) / n;
            float u0 = (float) i / n, u1 = (i + 1f) / n;
            // Two triangles per segment, with v 1 at lo and 0 at hi. The normal is s times the
            // radial direction, with no part along the axis.
            round(vertical, p, q, r, a, lo, u0, 1, s, 0);
            round(vertical, p, q, r, b, lo, u1, 1, s, 0);
            round(vertical, p, q, r, b, hi, u1, 0, s, 0);
            round(vertical, p, q, r, a, lo, u0, 1, s, 0);
            round(vertical, p, q, r, b, hi, u1, 0, s, 0);
            round(vertical, p, q, r, a, hi, u0, 0, s, 0);
        }
    }

    /** A ring from radius r1 to r2 (a disc when r1 is 0) across the same axis at `at`, normal s along it. */
    public void disc(boolean vertical, float p, float q, float r1, float r2, float at, float t0, float t1, int n,
                     float s) {
        for (int i = 0; i < n; i++) {
            float a = t0 + (t1 - t0) * i / n, b = t0 + (t1 - t0) * (i + 1) / n;
            // Each segment is a quad from r1 to r2. When r1 is 0, its inner corners coincide on
            // the axis, so one of its triangles has no area.
            flat(vertical, p, q, r1, a, at, r2, s);
            flat(vertical, p, q, r2, a, at, r2, s);
            flat(vertical, p, q, r2, b, at, r2, s);
            flat(vertical, p, q, r1, a, at, r2, s);
            flat(vertical, p, q, r2, b, at, r2, s);
            flat(vertical, p, q, r1, b, at, r2, s);
        }
    }

    private void flat(boolean vertical, float p, float q, float r, float t, float at, float big, float s) {
        // The texture maps radius big to a circle of radius 0.5 about (0.5, 0.5). For example, r =
        // big at 0 degrees gives u 1 and v 0.5. The radial normal is 0 and the axial part is s, so
        // the normal lies along the axis.
        double a = Math.toRadians(t);
        round(vertical, p, q, r, t, at, 0.5f + r * (float) Math.cos(a) / (2 * big),
                0.5f - r * (float) Math.sin(a) / (2 * big), 0, s);
    }

    /** A point at radius r, angle t round the axis, `at` along it; normal nr outward plus na along the axis. */
    private void round(boolean vertical, float p, float q, float r, float t, float at, float u, float v, float nr,
                       float na) {
        double a = Math.toRadians(t);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        // When vertical, the circle lies in x-y about (p, q) at height `at`. Otherwise it lies in
        // x-z about x = p, z = q at y = `at`, and the axial normal goes into y.
        if (vertical)
            vertex(p + r * c, q + r * s, at, u, v, nr * c, nr * s, na);
        else
            vertex(p + r * c, at, q + r * s, u, v, nr * c, na, nr * s);
    }

    /** The vertices gathered so far, which are then dropped: how the meshes build their arrays. */
    public float[] take() {
        // Copies only the count floats in use; clear then resets the counts but keeps the backing
        // array for the next mesh.
        float[] m = Arrays.copyOf(vertices, count);
        clear();
        return m;
    }

    /** Appends a mesh in the current frame, its texture coordinates taken from uv (pairs from uv[at]) if given. */
    public void mesh(float[] m, float[] uv, int at) {
        // i steps eight floats and j two, so uv holds one (u, v) pair per vertex starting at index
        // `at`. Positions and normals go through vertex, so the current frame applies to them.
        for (int i = 0, j = at; i < m.length; i += STRIDE, j += 2)
            vertex(m[i], m[i + 1], m[i + 2], uv == null ? m[i + 3] : uv[j], uv == null ? m[i + 4] : uv[j + 1],
                    m[i + 5], m[i + 6], m[i + 7]);
    }

    /** A sprite in screen units centred at (x, y), depth z; u from u1 (left) to u2, v from v1 (bottom) to v2. */
    public void drawSprite(float x, float y, float z, float w, float h, float u1, float u2, float v1, float v2) {
        place(x, y, z, 0);
        face();
        // p runs along x and q along y, with a zero normal. Passing v2 as rect's v0 puts v1 on the
        // bottom edge (-q) and v2 on the top edge.
        rect(0, 0, 0, w / 2, 0, 0, 0, h / 2, 0, 0, 0, 0, u1, u2, v2, v1);
    }

    /** A triangle in screen units: (x1, y1) takes (u1, v1), (x2, y2) takes (u2, v1), (x3, y3) takes (u2, v2). */
    public void drawHalfSprite(float x1, float y1, float x2, float y2, float x3, float y3, float z, float u1, float u2, float v1, float v2) {
        // The frame has only a depth, so the three corners are used as given.
        place(0, 0, z, 0);
        face();
        vertex(x1, y1, 0, u1, v1, 0, 0, 0);
        vertex(x2, y2, 0, u2, v1, 0, 0, 0);
        vertex(x3, y3, 0, u2, v2, 0, 0, 0);
    }

    /** A box: top, bottom, -x, +x, -y, +y. */
    public void drawParallelogram(float x, float y, float z, float w, float h, float d, float angle) {
        // After angle come s = 1 (outward normals) and then the face order.
        box(x, y, z, w, h, d, angle, 1, 0, 1, 2, 3, 4, 5);
    }

    /** The faces of a box seen at angle 0: top, +x, +y. */
    public void drawParallelogramBase(float x, float y, float z, float w, float h, float d, float angle) {
        box(x, y, z, w, h, d, angle, 1, 0, 3, 5);
    }

    /** Top, +x, -y: the faces seen at angle 90 (top, +y, +x of the world), for the left wall. */
    public void drawParallelogramSide(float x, float y, float z, float w, float h, float d, float angle) {
        box(x, y, z, w, h, d, angle, 1, 0, 3, 4);
    }

    /** A see-through box drawn back to front: bottom, -x, -y, +x, +y, top. */
    public void drawParallelogramO(float x, float y, float z, float w, float h, float d, float angle) {
        box(x, y, z, w, h, d, angle, 1, 1, 2, 4, 3, 5, 0);
    }

    /**
     * A box with a square opening down through it (the exit hole's pillar): 0 the top round the
     * opening, 1 the opening's inside, 2 +x, 3 the hidden bottom, -x and -y, 4 +y. Type 0, the one
     * the renderer draws, is the only kind.
     */
    public void drawParallelogramHoled(float x, float y, float z, float w, float h, float d, float angle, int type) {
        float a = w / 2, b = h / 2, c = d / 2;
        place(x, y, z, angle);
        // The faces are opened in this order, so textures[0..4] follow the layout described above.
        // Face 3 gets three box faces with no face() between them, so they share one texture.
        face();
        float e = ring(a, b, c);
        face();
        shaft(e, c);
        face();
        boxFace(3, a, b, c, 1);
        face();
        boxFace(1, a, b, c, 1);
        boxFace(2, a, b, c, 1);
        boxFace(4, a, b, c, 1);
        face();
        boxFace(5, a, b, c, 1);
    }

    /** The top at c round a square opening; gives the opening's half side. */
    private float ring(float a, float b, float c) {
        // e is HOLE times the smaller half size. The top is cut into two strips beyond ±e along x,
        // then two strips along y between them. ua and vb convert e into texture units so the cut
        // matches a plain top's texture; for example, a = b = 1 gives e 0.9 and ua 0.45, so the
        // opening spans u 0.05 to 0.95.
        float e = HOLE * Math.min(a, b), ua = e / (2 * a), vb = e / (2 * b);
        rect(-(a + e) / 2, 0, c, (a - e) / 2, 0, 0, 0, b, 0, 0, 0, 1, 0, 0.5f - ua, 0, 1);
        rect((a + e) / 2, 0, c, (a - e) / 2, 0, 0, 0, b, 0, 0, 0, 1, 0.5f + ua, 1, 0, 1);
        rect(0, -(b + e) / 2, c, e, 0, 0, 0, (b - e) / 2, 0, 0, 0, 1, 0.5f - ua, 0.5f + ua, 0.5f + vb, 1);
        rect(0, (b + e) / 2, c, e, 0, 0, 0, (b - e) / 2, 0, 0, 0, 1, 0.5f - ua, 0.5f + ua, 0, 0.5f - vb);
        return e;
    }

    /** The inside of the square opening of half side e, from c down to -c. */
    private void shaft(float e, float c) {
        // Faces 2 to 5 of a box with half sides e, e and c, with inward normals, line the walls of
        // the opening.
        for (int f = 2; f < 6; f++)
            boxFace(f, e, e, c, -1);
    }

    /** A wedge (stairs) rising toward -x: bottom, the high end, the slope, the two sides. */
    public void drawHalfPar(float x, float y, float z, float w, float h, float d, float angle) {
        // l is the length of (a, c) and normalises the slope's normal (c, 0, a).
        float a = w / 2, b = h / 2, c = d / 2, l = (float) Math.hypot(a, c);
        // The bottom and the -x face come from box, each as its own face, and box also sets the
        // frame that the slope and sides use.
        box(x, y, z, w, h, d, angle, 1, 1, 2);
        face();
        // The slope's axis p runs from the top edge at x = -a, z = c to the bottom edge at x = a,
        // z = -c. Its normal (c, 0, a)/l is perpendicular to p and points up and toward +x.
        rect(0, 0, 0, a, 0, -c, 0, b, 0, c / l, 0, a / l, 0, 1, 0, 1);
        face();
        // One triangle per side, first at y = -b and then at y = +b, both in the same face so they
        // share a texture. The corners are the two bottom corners and the top of the high end.
        for (int s = -1; s <= 1; s += 2) {
            vertex(-a, s * b, -c, 0, 1, 0, s, 0);
            vertex(a, s * b, -c, 1, 1, 0, s, 0);
            vertex(-a, s * b, c, 0, 0, 0, s, 0);
        }
    }

    /** A flat quad at the box's bottom (z - d/2), facing up, its texture's +u (an arrow's point) toward -x. */
    public void drawBase(float x, float y, float z, float w, float h, float d, float angle) {
        // The negated half axes flip the quad within its plane, so u rises toward -x while the
        // normal stays (0, 0, 1).
        place(x, y, z - d / 2, angle);
        face();
        rect(0, 0, 0, -w / 2, 0, 0, 0, -h / 2, 0, 0, 0, 1, 0, 1, 0, 1);
    }

    /** The elevator's cabin: its top, then bottom, -x, +x, -y, +y seen from inside. */
    public void drawWall(float x, float y, float z, float w, float h, float d, float angle) {
        // Two boxes in the same frame: the top with outward normals, then the other five faces
        // with s = -1 so that they face inward.
        box(x, y, z, w, h, d, angle, 1, 0);
        box(x, y, z, w, h, d, angle, -1, 1, 2, 3, 4, 5);
    }

    /** A slab bridge (panel icon): top, -x, +x, -y, +y, bottom. */
    public void drawBridge(float x, float y, float z, float w, float h, float d, float angle) {
        box(x, y, z, w, h, d, angle, 1, 0, 2, 3, 4, 5, 1);
    }

    /** A passage along x, seen from inside: floor, ceiling, -y wall, +y wall. */
    public void drawTunnel(float x, float y, float z, float w, float h, float d, float angle) {
        // s = -1 turns all four normals toward the passage's inside.
        box(x, y, z, w, h, d, angle, -1, 1, 0, 4, 5);
    }

    /** A door's frame, open through y where the door sits: top, bottom, -x end, +x end. */
    public void drawCadre(float x, float y, float z, float w, float h, float d, float angle) {
        box(x, y, z, w, h, d, angle, 1, 0, 1, 2, 3);
    }

    /** The box's +y face alone (w wide, d high, at y + h/2): a plate on a wall's front. */
    public void drawFront(float x, float y, float z, float w, float h, float d, float angle) {
        box(x, y, z, w, h, d, angle, 1, 5);
    }

    /**
     * A mover platform's column, w by h and d high round the origin (endBatchStr places it): face 0
     * its top, then one face per HUNIT band of its sides from the bottom.
     */
    public void drawSlid(float w, float h, float d) {
        column(w, h, d, false);
    }

    /** The same column with a square opening down its top, for the exit hole on platform 1. */
    public void drawSlidH(float w, float h, float d) {
        column(w, h, d, true);
    }

    private void column(float w, float h, float d, boolean holed) {
        float a = w / 2, b = h / 2, c = d / 2;
        // n is the height in HUNIT units, rounded and at least 1. For example, d = 2.4 HUNIT gives
        // 2 bands.
        int n = Math.max(1, Math.round(d / GRenderer.HUNIT));
        place(0, 0, 0, 0);
        face();
        // A holed top puts ring and shaft into the single face 0, so they share one colour.
        if (holed)
            shaft(ring(a, b, c), c);
        else
            boxFace(0, a, b, c, 1);
        for (int k = 0; k < n; k++) {
            // Band k is centred at -c + (k + 0.5) d/n with half height c/n, so the bands tile -c
            // to c. For example, c 1 and n 2 put the centres at -0.5 and 0.5.
            place(0, 0, -c + (k + 0.5f) * d / n, 0);
            face();
            for (int f = 2; f < 6; f++)
                boxFace(f, a, b, c / n, 1);
        }
    }

    /** Moves texture coordinates (u, v pairs) along u: the slide's belt and rollers turn. */
    public void slideTex(float[] tex, float step) {
        // Only even indices move, which are the u of each pair; v is left unchanged.
        for (int i = 0; i < tex.length; i += 2)
            tex[i] += step;
    }

    /** Draws the pending triangles with the bound texture and starts a new batch. */
    public void endBatch(ColoredTextureShaderProgram program) {
        upload(program);
        // Draws every pending vertex in a single call, ignoring face boundaries.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count / STRIDE);
        clear();
    }

    /** Screen sprites: drawn as endBatch does. */
    public void endBatch2(ColoredTextureShaderProgram program) {
        endBatch(program);
    }

    /** Screen triangles: drawn as endBatch does. */
    public void endBatch3(ColoredTextureShaderProgram program) {
        endBatch(program);
    }

    /** Draws face f with textures[f] (cycling through them when several shapes are pending). */
    public void endBatchx(ColoredTextureShaderProgram program, int[] textures) {
        upload(program);
        for (int f = 0; f < faceCount; f++) {
            // When there are more faces than textures, f % length repeats the list. For example,
            // two drawParallelogram boxes give 12 faces, and six textures serve both boxes.
            program.setTexture(textures[f % textures.length]);
            drawFace(f);
        }
        clear();
    }

    /**
     * Draws the column of drawSlid or drawSlidH centred at (x, y, z): its top and every other band
     * in colour one, the bands between in two (the colour left set).
     */
    public void endBatchStr(ColoredTextureShaderProgram program, GColor one, GColor two, float x, float y, float z) {
        // The column was built round the origin, so its positions are moved in the pending array
        // before the upload; normals and texture coordinates are untouched.
        for (int i = 0; i < count; i += STRIDE) {
            vertices[i] += x;
            vertices[i + 1] += y;
            vertices[i + 2] += z;
        }
        upload(program);
        // Pass 0 draws the even faces in one, and pass 1 the odd faces in two. With three bands,
        // face 0 (the top) and face 2 (the second band) take one, while faces 1 and 3 (the first
        // and third bands) take two.
        for (int pass = 0; pass < 2; pass++) {
            GColor c = pass == 0 ? one : two;
            program.setColor(c.r, c.g, c.b);
            for (int f = pass; f < faceCount; f += 2)
                drawFace(f);
        }
        clear();
    }

    private void upload(ColoredTextureShaderProgram program) {
        // When the buffer is too small, it is regrown to the array's full length, not to count, so
        // it keeps up until the array doubles again.
        if (buffer == null || buffer.capacity() < count)
            buffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // clear resets position and limit, so put writes the count floats from index 0.
        buffer.clear();
        buffer.put(vertices, 0, count);
        // The three attributes share one buffer with a stride of 32 bytes, starting at float
        // offsets 0, 3 and 5.
        attribute(program.aPosition, 0, 3);
        attribute(program.aTextureCoordinates, 3, 2);
        attribute(program.aNormal, 5, 3);
    }

    private void attribute(int location, int offset, int size) {
        // glVertexAttribPointer reads from the buffer's current position, so this selects the
        // attribute's first float.
        buffer.position(offset);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, STRIDE * Float.BYTES, buffer);
        GLES20.glEnableVertexAttribArray(location);
    }

    private void drawFace(int f) {
        // A face ends where the next one begins, and the last one ends at count; float offsets are
        // divided by STRIDE to give the first vertex and the vertex count.
        int end = f + 1 < faceCount ? faces[f + 1] : count;
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, faces[f] / STRIDE, (end - faces[f]) / STRIDE);
    }

    private void clear() {
        // Only the counts are reset; the array keeps its size and its old floats, and the frame
        // stays as it is.
        count = 0;
        faceCount = 0;
    }

    /**
     * Appends the mesh in the current frame, binds the texture and flushes, so every part of a
     * compound shape is its own draw call. The frame survives clear, so the next part reuses the
     * same place.
     */
    private void draw(ColoredTextureShaderProgram program, float[] m, float[] uv, int at, int texture) {
        mesh(m, uv, at);
        program.setTexture(texture);
        endBatch(program);
    }

    /** The hole's rim with tex1 and, when inside, its throat with tex2. */
    public void batchHole(ColoredTextureShaderProgram program, Hole hole, float x, float y, float z, float angle, int tex1, int tex2, boolean inside) {
        // One place serves every part, because flushing leaves the frame set.
        place(x, y, z, angle);
        draw(program, hole.rim, null, 0, tex1);
        if (inside)
            draw(program, hole.throat, null, 0, tex2);
    }

    public void batchGate(ColoredTextureShaderProgram program, HalfCircle gate, float x, float y, float z, float angle, int tex) {
        place(x, y, z, angle);
        draw(program, gate.mesh, null, 0, tex);
    }

    /** The door's back with tex1, its passage with tex2, its face with tex3. */
    public void batchDoor(ColoredTextureShaderProgram program, Door door, float x, float y, float z, float angle, int tex1, int tex2, int tex3) {
        place(x, y, z, angle);
        draw(program, door.back, null, 0, tex1);
        draw(program, door.tunnel, null, 0, tex2);
        draw(program, door.face, null, 0, tex3);
    }

    /** The plate with tex1, the sides of its opening with tex2. */
    public void batchDoorFace(ColoredTextureShaderProgram program, DoorF door, float x, float y, float z, float angle, int tex1, int tex2) {
        place(x, y, z, angle);
        draw(program, door.face, null, 0, tex1);
        draw(program, door.reveal, null, 0, tex2);
    }

    /** The plate with tex1, the sides of its window with tex2. */
    public void batchWindowFace(ColoredTextureShaderProgram program, Window window, float x, float y, float z, float angle, int tex1, int tex2) {
        place(x, y, z, angle);
        draw(program, window.face, null, 0, tex1);
        draw(program, window.reveal, null, 0, tex2);
    }

    public void batchBridge(ColoredTextureShaderProgram program, Bridge bridge, float x, float y, float z, float angle, int tex) {
        place(x, y, z, angle);
        draw(program, bridge.mesh, null, 0, tex);
    }

    /** The belt with tex1, its underside with tex2 (both through TU), the rollers with tex3, the sides with tex4. */
    public void batchGlisse(ColoredTextureShaderProgram program, Glisse glisse, float x, float y, float z, float angle, int tex1, int tex2, int tex3, int tex4) {
        place(x, y, z, angle);
        draw(program, glisse.belt, glisse.TU, 0, tex1);
        // under's pairs in TU start after belt's: belt holds belt.length/8 vertices, whose pairs
        // take belt.length/4 floats.
        draw(program, glisse.under, glisse.TU, glisse.belt.length / 4, tex2);
        draw(program, glisse.rollers, glisse.Trcylinder, 0, tex3);
        draw(program, glisse.sides, null, 0, tex4);
    }

    /** The side with tex1, the top with tex2. */
    public void batchBouton(ColoredTextureShaderProgram program, Bouton bouton, float x, float y, float z, float angle, int tex1, int tex2) {
        place(x, y, z, angle);
        draw(program, bouton.side, null, 0, tex1);
        draw(program, bouton.top, null, 0, tex2);
    }

    /**
     * The ball's mesh as it is (the model matrix places it) with the bound texture; while crash,
     * each triangle flies out a little further along its normal every frame.
     */
    public void batchSphere(ColoredTextureShaderProgram program, Sphere sphere, boolean crash) {
        // burst grows by 0.004 per call while crash holds and returns to 0 otherwise. For example,
        // after 50 crashing frames every piece has moved about 0.2 along its normal.
        burst = crash ? burst + 0.004f : 0;
        float[] m = sphere.mesh;
        // The identity frame keeps the mesh's own coordinates.
        place(0, 0, 0, 0);
        for (int i = 0; i < m.length; i += STRIDE) {
            // t is the first float of this vertex's triangle, so all three corners move by the
            // first corner's normal and the triangle stays whole.
            int t = i - i % (3 * STRIDE);
            vertex(m[i] + burst * m[t + 5], m[i + 1] + burst * m[t + 6], m[i + 2] + burst * m[t + 7],
                    m[i + 3], m[i + 4], m[i + 5], m[i + 6], m[i + 7]);
        }
        endBatch(program);
    }
}
