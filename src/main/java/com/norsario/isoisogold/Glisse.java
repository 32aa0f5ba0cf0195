/*
 * Builds the slide's four parts as separate meshes from one batcher. It then copies the texture
 * coordinates of the belt, the underside and the rollers into TU and Trcylinder, arrays kept apart
 * from the meshes.
 */
package com.norsario.isoisogold;

import com.norsario.android.util.GL2SpriteBatcher;

/**
 * The slide, w by h and d high round its centre: a belt running along x over two rollers of radius
 * d/2 at its ends, between two side plates. TU holds the texture coordinates (u, v pairs) of the
 * belt's top and then of its underside, Trcylinder those of the rollers; u runs along the belt (+x)
 * and round the rollers, so sliding u moves the belt toward -x, the way the slide leads at angle 0.
 */
public class Glisse {
    public float[] TU, Trcylinder;
    public final float[] belt, under, rollers, sides;

    public Glisse(float w, float h, float d) {
        GL2SpriteBatcher m = new GL2SpriteBatcher(64);
        // r is the roller radius and x the distance of the roller axes from the centre, so the
        // belt's flat runs end where the rollers begin. l is the belt's half width; the side
        // plates stand at 0.45·h, outside it.
        float r = d / 2, x = w / 2 - r, l = 0.4f * h;
        m.rect(0, 0, r, x, 0, 0, 0, l, 0, 0, 0, 1, 0, x / l, 0, 1);
        belt = m.take();
        m.rect(0, 0, -r, x, 0, 0, 0, -l, 0, 0, 0, -1, 0, x / l, 0, 1);
        under = m.take();
        m.cylinder(false, -x, 0, r, -l, l, 0, 360, 12, 1);
        m.cylinder(false, x, 0, r, -l, l, 0, 360, 12, 1);
        rollers = m.take();
        for (int s = -1; s <= 1; s += 2)
            m.rect(0, s * 0.45f * h, 0, -s * w / 2, 0, 0, 0, 0, r, 0, s, 0, 0, 1, 0, 1);
        sides = m.take();
        TU = uv(belt, under);
        Trcylinder = uv(rollers);
    }

    /**
     * Each vertex takes 8 floats, with u and v at offsets 3 and 4, so a mesh of length L gives L /
     * 4 uv floats: 6 vertices, 48 floats, 12 uv floats.
     */
    private static float[] uv(float[]... meshes) {
        int n = 0;
        for (float[] mesh : meshes)
            n += mesh.length / 4;
        float[] uv = new float[n];
        int j = 0;
        for (float[] mesh : meshes)
            for (int i = 0; i < mesh.length; i += 8) {
                uv[j++] = mesh[i + 3];
                uv[j++] = mesh[i + 4];
            }
        return uv;
    }
}
