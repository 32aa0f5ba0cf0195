/*
 * Derives the segment heights from the floor code alone. Code 104 gives n = 4 and alts HUNIT,
 * 3·HUNIT; code 103 gives n = 3 and alts HUNIT, 2.5·HUNIT; a code ending in 00 gives none.
 */
package com.norsario.isoisogold;

/**
 * The pillar under an exit hole of floor code b (100 + n, or 200 + n on platform 1): n layers in
 * 2 * HUNIT segments, with a last HUNIT segment when n is odd.
 */
public class HoleT {
    public boolean pair;
    /** Centre heights above Zsurface of the pillar's segments. */
    public float[] alts;

    public HoleT(int b) {
        int n = b % 100;
        pair = n % 2 == 0;
        alts = new float[(n + 1) / 2];
        for (int s = 0; s < n / 2; s++)
            alts[s] = GRenderer.HUNIT + s * 2 * GRenderer.HUNIT;
        if (!pair)
            alts[alts.length - 1] = (n - 1) * GRenderer.HUNIT + GRenderer.HUNIT / 2f;
    }
}
