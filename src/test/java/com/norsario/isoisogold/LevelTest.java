/*
 * Checks the static data of every reachable level without a device. Each Level is built by number,
 * and its floor codes in base and its two gate grids grille1 and grille2 are walked. The test
 * asserts codes in range, exactly one hole, exactly one tunnel set at the height of the floor it
 * opens onto, and gates that come in pairs numbered without gaps. height maps a floor code to
 * layers through the Level's own altitude fields.
 */
package com.norsario.isoisogold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {
    /** Every level number the program reaches: from the menus, the tutorials and the sandboxes. */
    static int[] reached() {
        // The four ranges hold 75 + 7 + 6 + 36 = 124 numbers, so the array is filled exactly.
        int[] n = new int[124];
        int c = 0;
        for (int[] range : new int[][] {{1, 75}, {101, 107}, {201, 206}, {301, 336}})
            for (int v = range[0]; v <= range[1]; v++)
                n[c++] = v;
        return n;
    }

    /** The layers a floor code raises the surface of its cell to; -1 for no floor or a hole. */
    static int height(Level l, int b) {
        // Codes 3 and 8 count their solid field twice, and 4 counts hsolid once. Code 0 and any
        // unlisted code give -1, which the caller handles on its own.
        switch (b) {
            case 1: return 0;
            case 2: return l.altmb1;
            case 5: return l.altmb2;
            case 6: return l.altmb3;
            case 3: return 2 * l.solid;
            case 8: return 2 * l.solid2;
            case 4: return l.hsolid;
            default: return -1;
        }
    }

    @Test
    public void everyReachedLevelHasOneTunnelOntoItsFloorOneHoleWholeGatesAndCodesInRange() {
        for (int n : reached()) {
            Level l = new Level(n);
            String at = "level " + n;
            int holes = 0;
            for (int[] row : l.base)
                for (int b : row) {
                    // A floor code must have a height, be 0, lie in 100..119, or exceed 200 and
                    // equal 200 + altmb1.
                    assertTrue(at, height(l, b) >= 0 || b == 0 || b >= 100 && b < 120
                            || b > 200 && b == 200 + l.altmb1);
                    // Every code of 100 or more counts as a hole, including the codes above 200,
                    // so each level has exactly one such cell.
                    if (b >= 100)
                        holes++;
                }
            assertEquals(at, 1, holes);
            for (int s : l.limits)
                assertTrue(at, s >= 0 && s < 100);
            int tunnels = 0;
            int[] doors = new int[9];
            // Pass 0 walks grille1 and pass 1 walks grille2, each indexed [X][Z] over 12 by 6
            // cells.
            for (int w = 0; w < 2; w++) {
                int[][] g = w == 0 ? l.grille1 : l.grille2;
                for (int Z = 0; Z < 6; Z++)
                    for (int X = 0; X < 12; X++) {
                        int v = g[X][Z];
                        // The allowed values are 0, 1, 3..8, and the two-digit codes 11..13 and
                        // 21..23.
                        assertTrue(at, v == 0 || v == 1 || v >= 3 && v <= 8 || v % 10 > 0 && v % 10 < 4
                                && (v / 10 == 1 || v / 10 == 2));
                        // Only the first cell of a run of a code 3..8 is checked, and the next
                        // cell must repeat the code. A gate or tunnel therefore always spans at
                        // least two cells.
                        if (v < 3 || v > 8 || X > 0 && g[X - 1][Z] == v)
                            continue;
                        assertEquals(at, v, g[X + 1][Z]);
                        if (v == 3) {
                            tunnels++;
                            // A tunnel in grille1 opens onto base row 0 at column Z, and one in
                            // grille2 onto column 0 at row Z. Its X must equal that floor's
                            // height.
                            int b = w == 0 ? l.base[0][Z] : l.base[Z][0];
                            // a tutorial's tunnel opens onto the pieces its recording places
                            if (n < 101 || n > 107)
                                assertEquals(at + " tunnel", X, height(l, b));
                        } else
                            doors[v - 4]++;
                    }
            }
            assertEquals(at, 1, tunnels);
            int gates = 0;
            // gates counts the leading codes that have exactly two gates, and every code after
            // them must have none. Counts {2, 2, 0, ...} pass with gates = 2, while {2, 0, 2, ...}
            // fail at gate 3.
            while (doors[gates] == 2)
                gates++;
            for (int d = gates; d < doors.length; d++)
                assertEquals(at + " gate " + (d + 1), 0, doors[d]);
        }
    }
}
