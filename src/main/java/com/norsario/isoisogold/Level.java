/*
 * Builds one level from its number in the constructor. 0 is the menu backdrop, 101..107 are
 * tutorial layouts, 201..206 are sandboxes drawn from the layout table, and any other number gets
 * one of the 18 layouts, possibly flipped, through layout. layout fills base, the walls, limits
 * and spare together; the constructor then adds spare only below 37 and picks the colour triple.
 * Every field is public and mutable and nothing is checked: a floor code and its height fields
 * must agree, and open needs layer + 1 below 12.
 */
package com.norsario.isoisogold;

/**
 * A level's data. base[r][c] is the floor under cell (i = c, j = 5 - r): 0 no floor, 1 floor,
 * 2/5/6 mover platforms 1/2/3 (altmb1..3 layers high; platform 1 sinks only to downlimit),
 * 3/8/4 pillars of solid*2, solid2*2, hsolid layers, 100+n the exit hole on an n-layer pillar,
 * 200+n the hole on platform 1 (n = altmb1). Walls: grille1 the right wall (place = column i),
 * grille2 the left wall (place = row 5 - j); their codes are in Wall. limits: copies per panel
 * slot {half stair, half square, arrow, stair, square, bridge, elevator, slide, trigger, green}.
 * In the layouts the right wall runs along the top (row r = 0, the ball comes in moving down)
 * and the left wall along the left side (column c = 0, the ball comes in moving right).
 */
public class Level {
    /**
     * The level number as passed in, whichever branch it took.
     */
    public int N;
    public int[][] base;
    /**
     * Indexed [layer][place]: 12 layers of 6 places, as open writes them.
     */
    public int[][] grille1 = new int[12][6], grille2 = new int[12][6];
    /**
     * Stays all zero unless a branch sets it; the menu backdrop and the last tutorials leave it
     * so.
     */
    public int[] limits = new int[10];
    public GColor one, two, three;
    public int altmb1, altmb2, altmb3, downlimit, solid, solid2, hsolid;
    public boolean button;

    /**
     * Picked by n % 4, so levels 4 apart share a triple: level 5 gets the second row.
     */
    static final GColor[][] COLORS = {
            {new GColor(0.9f, 0.6f, 0.3f), new GColor(0.5f, 0.7f, 0.9f), new GColor(0.9f, 0.9f, 0.8f)},
            {new GColor(0.4f, 0.8f, 0.5f), new GColor(0.9f, 0.8f, 0.5f), new GColor(0.8f, 0.9f, 0.9f)},
            {new GColor(0.8f, 0.4f, 0.5f), new GColor(0.6f, 0.6f, 0.8f), new GColor(1f, 0.9f, 0.7f)},
            {new GColor(0.5f, 0.5f, 0.9f), new GColor(0.7f, 0.9f, 0.7f), new GColor(0.9f, 0.8f, 0.9f)}};

    public Level(int n) {
        N = n;
        // Gives every place the plain wall code 1 on layers 0..5. Layers 6..11 keep 0, and open
        // then overwrites single cells.
        for (int X = 0; X < 6; X++)
            for (int Z = 0; Z < 6; Z++)
                grille1[X][Z] = grille2[X][Z] = 1;
        if (n == 0) {
            // the menus' backdrop
            base = new int[][]{
                    {1, 1, 1, 1, 1, 1},
                    {1, 1, 1, 1, 1, 1},
                    {1, 1, 1, 1, 1, 1},
                    {1, 1, 1, 1, 1, 1},
                    {1, 1, 1, 1, 1, 1},
                    {1, 1, 1, 1, 1, 1}};
        } else if (n > 100 && n < 108) {
            // tutorial layouts, each for the cells its recording
            // taps (GRenderer's handlers); pieces as (cell i, j, layer), stair directions as dir
            switch (n) {
                case 101:
                    // half square (0, 3, 0), half stairs (1, 3, 0) and (0, 3, 1) dir 0 lead the
                    // ball down from the left tunnel to the hole
                    base = new int[][]{
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 100, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1}};
                    // A tunnel (code 3) in the left wall at place 2 on layers 2 and 3, so the ball
                    // enters two layers up along row 2.
                    open(grille2, 3, 2, 2);
                    // Two half stairs and one half square, matching the three pieces named above;
                    // every other slot is 0.
                    limits = new int[]{2, 1, 0, 0, 0, 0, 0, 0, 0, 0};
                    break;
                case 102:
                    // from the given square (2, 5, 0) a bridge (2, 4, 1) over the gap, then a
                    // stair (2, 3, 0) dir 3 down to the hole
                    base = new int[][]{
                            {1, 1, 1, 1, 1, 1},
                            {0, 0, 0, 0, 0, 0},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 100, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1}};
                    // A tunnel in the right wall over column 2 on layers 2 and 3, above the gap in
                    // row 1.
                    open(grille1, 3, 2, 2);
                    limits = new int[]{0, 0, 0, 1, 0, 1, 0, 0, 0, 0};
                    break;
                case 103:
                    // elevators (2, 2, 0), (2, 2, 2), (2, 2, 4) lift the ball to the given
                    // bridges, which the hole's pillar holds
                    base = new int[][]{
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 0, 0, 106},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1}};
                    // The ball enters along row 3 on layer 0. Code 106 puts the hole six layers up
                    // at the row's end, the height that three elevators of two layers each reach.
                    open(grille2, 3, 3, 0);
                    limits = new int[]{0, 0, 0, 0, 0, 0, 3, 0, 0, 0};
                    break;
                case 104:
                    // down the given stair (1, 5, 0) onto a trigger (1, 4, 0): platform 2 sinks
                    // out of the way to the hole
                    base = new int[][]{
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 5, 1, 1, 1, 1},
                            {1, 100, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1}};
                    // Platform 2 stands two layers high at row 3, column 1, between the trigger's
                    // row and the hole at (4, 1).
                    altmb2 = 2;
                    open(grille1, 3, 1, 2);
                    limits = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 0};
                    break;
                case 105:
                    // greens (4, 4, 0), (1, 4, 0), (4, 2, 0): energy bridges over the gaps, one
                    // on the way to the hole
                    base = new int[][]{
                            {1, 1, 1, 1, 4, 1},
                            {1, 1, 0, 0, 1, 1},
                            {1, 1, 1, 1, 0, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 101, 1},
                            {1, 1, 1, 1, 1, 1}};
                    // The 4 at row 0, column 4 is a one-layer pillar, level with the tunnel on
                    // layers 1 and 2 above it; code 101 raises the hole one layer too.
                    hsolid = 1;
                    open(grille1, 3, 4, 1);
                    limits = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 3};
                    break;
                default:
                    // the camera and erasing ones: floor under the blocks the renderer stacks
                    base = new int[][]{
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 1},
                            {1, 1, 1, 1, 1, 100}};
                    // The hole is in the far corner and the tunnel is on the left wall at row 5;
                    // limits stays zero, so no pieces are allowed.
                    open(grille2, 3, 5, 0);
                    break;
            }
        } else if (n > 200 && n < 207) {
            // sandboxes: every piece, no counts shown
            layout(SANDBOX[n - 201], false);
            // Six of each piece, but only two triggers.
            limits = new int[]{6, 6, 6, 6, 6, 6, 6, 6, 2, 6};
        } else {
            // levels 1..36 with spare pieces, 37..75 and the extra ones with just enough
            int k = n > 300 ? (n - 301 + 18) % 36 : (n - 1) % 36;
            layout(k / 2, k % 2 == 1);
            // Levels below 37 get the layout's spare pieces on top: level 1 has 1 + 1 = 2 arrows,
            // while level 37, on the same layout, has only 1.
            if (n < 37)
                for (int s = 0; s < 10; s++)
                    limits[s] += spare[s];
        }
        // Every level using this row shares the same GColor objects.
        GColor[] p = COLORS[n % COLORS.length];
        one = p[0];
        two = p[1];
        three = p[2];
    }

    /**
     * Layout ids for sandboxes 201..206, always unflipped: 201 uses layout 0, and 203 uses layout
     * 7.
     */
    static final int[] SANDBOX = {0, 6, 7, 12, 11, 8};
    /** Pieces a layout allows beyond what it needs. */
    private int[] spare = new int[10];

    /**
     * Lays out layout id; flipped, the floor is transposed and the walls swap (the gate lights stay
     * on the left wall), so a solution's directions turn 1 <-> 2 and 0 <-> 3. Each case gives the
     * pieces its solution needs in limits; the solution is in the comment, as piece (r, c, layer,
     * direction) in base coordinates, direction 0 left, 1 down, 2 right, 3 up.
     */
    void layout(int id, boolean flip) {
        // Each case also sets spare, which only the constructor reads. Cases set solid, solid2,
        // hsolid and the altmb fields only where their floor codes occur, leaving the rest at 0.
        switch (id) {
            case 0:
                // arrow (4, 2, 0, 2)
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 100, 1},
                        {0, 0, 1, 1, 1, 1}};
                // Tunnel over column 2: the ball runs down column 2 to the arrow at row 4, turns
                // right, and rolls through (4, 3) into the hole at (4, 4).
                open(grille1, 3, 2, 0);
                limits = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
                spare = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
                break;
            case 1:
                // arrows (2, 0, 0, 2), (2, 4, 0, 1)
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 0},
                        {1, 1, 1, 1, 1, 1},
                        {0, 1, 1, 1, 1, 1},
                        {0, 1, 1, 1, 100, 0}};
                // The ball runs down column 0 to the arrow at row 2, right along row 2 to the
                // arrow at column 4, then down to the hole at (5, 4). The second arrow keeps it
                // from reaching the gap at (2, 5).
                open(grille1, 3, 0, 0);
                limits = new int[]{0, 0, 2, 0, 0, 0, 0, 0, 0, 0};
                spare = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
                break;
            case 2:
                // arrows (0, 4, 0, 1), (4, 4, 0, 0), (4, 2, 0, 3)
                base = new int[][]{
                        {1, 1, 1, 1, 1, 0},
                        {1, 1, 0, 1, 1, 1},
                        {1, 1, 100, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 0, 1, 1, 1, 1},
                        {1, 1, 1, 1, 0, 1}};
                // The ball enters along row 0 from the left wall. It turns down at column 4,
                // before the gap at (0, 5), then left at row 4, then up at column 2 into the hole
                // at (2, 2).
                open(grille2, 3, 0, 0);
                limits = new int[]{0, 0, 3, 0, 0, 0, 0, 0, 0, 0};
                spare = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
                break;
            case 3:
                // floor gap: half stair (2, 3, 0, 1), bridge (3, 3, 0)
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {0, 0, 0, 0, 0, 0},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 100, 1, 1}};
                // The ball runs down column 3; the half stair at row 2 and the bridge at row 3
                // carry it over the empty row, on to the hole at (5, 3).
                open(grille1, 3, 3, 0);
                limits = new int[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0};
                spare = new int[]{1, 0, 1, 0, 0, 1, 0, 0, 0, 0};
                break;
            case 4:
                // raised hole: arrow (3, 1, 0, 2), half stair (3, 3, 0, 2)
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 101, 0},
                        {1, 1, 1, 1, 1, 1},
                        {1, 0, 1, 1, 1, 1}};
                // The ball runs down column 1 and turns right at row 3. The half stair at (3, 3)
                // takes it up onto 101, the hole on a one-layer pillar; the gap at (5, 1) lies
                // past the arrow.
                open(grille1, 3, 1, 0);
                limits = new int[]{1, 0, 1, 0, 0, 0, 0, 0, 0, 0};
                spare = new int[]{1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
                break;
            case 5:
                // wide floor gap: half stair (2, 1, 0, 2), bridges (2, 2, 0), (2, 3, 0)
                base = new int[][]{
                        {1, 1, 0, 0, 1, 1},
                        {1, 1, 0, 0, 1, 1},
                        {1, 1, 0, 0, 1, 100},
                        {1, 1, 0, 0, 1, 1},
                        {1, 1, 0, 0, 1, 1},
                        {1, 1, 0, 0, 1, 1}};
                // The ball enters along row 2 from the left: a half stair at column 1, bridges
                // over the empty columns 2 and 3, and the hole at (2, 5).
                open(grille2, 3, 2, 0);
                limits = new int[]{1, 0, 0, 0, 0, 2, 0, 0, 0, 0};
                spare = new int[]{1, 0, 1, 0, 0, 1, 0, 0, 0, 0};
                break;
            case 6:
                // hole on a pillar: arrow (4, 3, 0, 3), stair (2, 3, 0, 3)
                base = new int[][]{
                        {1, 1, 1, 0, 1, 1},
                        {1, 1, 1, 102, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 0},
                        {1, 1, 1, 1, 1, 1}};
                // The ball runs along row 4 from the left, then up column 3 via the arrow and the
                // stair to 102, the hole on a two-layer pillar at (1, 3), short of the gap at (0,
                // 3).
                open(grille2, 3, 4, 0);
                limits = new int[]{0, 0, 1, 1, 0, 0, 0, 0, 0, 0};
                spare = new int[]{2, 0, 1, 1, 0, 0, 0, 0, 0, 0};
                break;
            case 7:
                // ridge of pillars from a raised tunnel: arrow (2, 1, 2, 2), bridge (2, 2, 1)
                base = new int[][]{
                        {1, 3, 1, 1, 1, 1},
                        {1, 3, 1, 1, 1, 1},
                        {1, 3, 0, 3, 102, 0},
                        {1, 1, 0, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1}};
                // solid = 1 makes each 3 a two-layer pillar; the tunnel on layers 2 and 3 lets the
                // ball out onto the top of the ridge in column 1.
                solid = 1;
                open(grille1, 3, 1, 2);
                limits = new int[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0};
                spare = new int[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0};
                break;
            case 8:
                // energy bridge over a gap: green (1, 2, 0), green (4, 2, 0)
                base = new int[][]{
                        {1, 1, 4, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 0, 0, 0, 1, 1},
                        {1, 0, 0, 0, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 101, 1, 1, 1}};
                // hsolid = 1 makes the 4 at (0, 2) a one-layer pillar under the tunnel on layers 1
                // and 2. The greens at rows 1 and 4 of column 2 face each other across the gap in
                // rows 2 and 3, which their ray fills.
                hsolid = 1;
                open(grille1, 3, 2, 1);
                limits = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 2};
                spare = new int[]{0, 1, 0, 0, 0, 0, 0, 0, 0, 1};
                break;
            case 9:
                // pillars 4, 3, 8: half stairs (1, 0, 0, 1), (2, 0, 1, 1), stair (3, 0, 2, 1)
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 0, 1, 1},
                        {4, 1, 1, 1, 1, 1},
                        {3, 1, 1, 1, 0, 1},
                        {8, 1, 1, 1, 1, 1},
                        {104, 1, 1, 1, 1, 1}};
                // Column 0 climbs: the 4 is one layer, the 3 two, the 8 four, and 104 a hole on
                // four layers. The two half stairs gain a layer each and the stair gains two.
                hsolid = 1;
                solid = 1;
                solid2 = 2;
                open(grille1, 3, 0, 0);
                limits = new int[]{2, 0, 0, 1, 0, 0, 0, 0, 0, 0};
                spare = new int[]{1, 1, 0, 1, 1, 0, 0, 0, 0, 0};
                break;
            case 10:
                // mover platform 2 across the way: trigger (0, 2, 0)
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {5, 5, 5, 5, 5, 5},
                        {1, 1, 1, 1, 1, 1},
                        {0, 1, 100, 1, 1, 0}};
                // altmb2 = 2 makes row 3 a two-layer wall of platform 2; the trigger in column 2's
                // first cell makes it sink out of the way.
                altmb2 = 2;
                open(grille1, 3, 2, 0);
                limits = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 0};
                spare = new int[]{0, 0, 2, 0, 0, 0, 0, 0, 0, 0};
                break;
            case 11:
                // a gate: arrows (2, 4, 0, 0), (2, 1, 0, 3); the ball leaves by the left door at
                // row 3 and rolls to the hole
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 100, 1, 0},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 0, 1}};
                // Doors with the same code pair up across the walls: code 4 on the right wall over
                // column 1 and on the left wall at row 3, and the arrow at (2, 1) sends the ball
                // up into it. Light code 21 goes on the left wall, one per gate, as the 21 and 22
                // of the default case show.
                open(grille1, 3, 4, 0);
                open(grille1, 4, 1, 0);
                open(grille2, 4, 3, 0);
                open(grille2, 21, 0, 2);
                limits = new int[]{0, 0, 2, 0, 0, 0, 0, 0, 0, 0};
                spare = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
                break;
            case 12:
                // elevators (2, 3, 0), (2, 3, 2), (2, 3, 4) up to the hole
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 0, 1, 1, 1},
                        {1, 1, 1, 1, 106, 0},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 0, 1, 1},
                        {1, 1, 1, 1, 1, 1}};
                // The ball runs along row 2 from the left. The elevators at (2, 3) on layers 0, 2
                // and 4 reach the six-layer hole 106 at (2, 4), with the gap at (2, 5) beyond it.
                open(grille2, 3, 2, 0);
                limits = new int[]{0, 0, 0, 0, 0, 0, 3, 0, 0, 0};
                spare = new int[]{0, 0, 1, 1, 0, 0, 1, 0, 0, 0};
                break;
            case 13:
                // the hole on platform 1 comes down: trigger (3, 1, 0)
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 2, 1},
                        {1, 1, 1, 1, 202, 2},
                        {1, 1, 1, 1, 2, 1},
                        {1, 1, 0, 1, 1, 1}};
                // Platform 1 (the 2s around the hole) stands two layers high with the hole 202 on
                // it; the trigger at (3, 1) on the ball's way in brings it down.
                altmb1 = 2;
                open(grille2, 3, 3, 0);
                limits = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 0};
                spare = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
                break;
            case 14:
                // platform 1 sinks to the ridge: trigger (0, 3, 2)
                base = new int[][]{
                        {1, 1, 1, 3, 1, 1},
                        {1, 1, 1, 3, 1, 1},
                        {1, 1, 1, 3, 1, 1},
                        {1, 1, 1, 2, 1, 1},
                        {1, 1, 1, 3, 1, 1},
                        {1, 1, 1, 102, 1, 1}};
                // Platform 1 starts four layers up, as one cell in the ridge of two-layer pillars
                // down column 3. downlimit = 2 stops it level with the ridge's top, where the
                // tunnel on layers 2 and 3 brings the ball in.
                solid = 1;
                altmb1 = 4;
                downlimit = 2;
                open(grille1, 3, 3, 2);
                limits = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 0};
                spare = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
                break;
            case 15:
                // a raised door: arrow (1, 1, 0, 0) into the left door; the ball comes out of the
                // right door at place 4 on layer 1, over an energy bridge from green (2, 4, 0)
                base = new int[][]{
                        {1, 1, 1, 1, 0, 1},
                        {1, 1, 1, 1, 0, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 100, 1},
                        {1, 0, 1, 1, 1, 1}};
                // Code 4 pairs the left-wall door at row 1, layer 0, with the right-wall door over
                // column 4 on layers 1 and 2, above the gaps at rows 0 and 1 of that column.
                open(grille1, 3, 1, 0);
                open(grille1, 4, 4, 1);
                open(grille2, 4, 1, 0);
                open(grille2, 21, 0, 2);
                limits = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 1};
                spare = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 1};
                break;
            case 16:
                // platform 3 gives way under the ridge once triggered, platform 2 must sink before
                // the ball gets there: trigger (2, 2, 2), not before the trapdoor at (2, 1)
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {3, 6, 3, 3, 5, 100},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1}};
                // Along row 2 the pillars are two layers high, platform 3 is two and platform 2 is
                // three, one layer above the ball entering on layer 2.
                solid = 1;
                altmb2 = 3;
                altmb3 = 2;
                open(grille2, 3, 2, 2);
                limits = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 0};
                spare = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
                break;
            default:
                // two gates: arrows (0, 2, 0, 3) into gate 1 (out at row 5), (5, 3, 0, 3) into
                // gate 2 (out at row 2), then straight to the hole
                base = new int[][]{
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 100, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 0}};
                // Codes 4 and 5 form two gates, at right-wall columns 2 and 3 and left-wall rows 5
                // and 2, with lights 21 and 22 on the left wall.
                open(grille2, 3, 0, 0);
                open(grille1, 4, 2, 0);
                open(grille2, 4, 5, 0);
                open(grille1, 5, 3, 0);
                open(grille2, 5, 2, 0);
                open(grille2, 21, 0, 2);
                open(grille2, 22, 1, 2);
                limits = new int[]{0, 0, 2, 0, 0, 0, 0, 0, 0, 0};
                spare = new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
                break;
        }
        // Transposing swaps rows and columns, so a right-wall opening over column c becomes a
        // left-wall one at row c, as the swapped grilles need. Level 2 therefore sees layout 0's
        // tunnel enter along row 2 from the left.
        if (flip) {
            int[][] b = new int[6][6];
            for (int r = 0; r < 6; r++)
                for (int c = 0; c < 6; c++)
                    b[r][c] = base[c][r];
            base = b;
            int[][] g = grille1;
            grille1 = grille2;
            grille2 = g;
            // After the swap, grille1 holds the old left wall; any code above 10 there (the
            // lights) moves back to grille2 and leaves the plain code 1 behind.
            for (int X = 0; X < 12; X++)
                for (int Z = 0; Z < 6; Z++)
                    if (grille1[X][Z] > 10) {
                        grille2[X][Z] = grille1[X][Z];
                        grille1[X][Z] = 1;
                    }
        }
    }

    /** Puts a two-layer code (tunnel 3, door 4..8, lights 21..23) in a wall at place and layer. */
    static void open(int[][] grille, int code, int place, int layer) {
        // Writes two layers, so with 12 layers the given layer must be at most 10; place is a
        // column on grille1 and a base row on grille2.
        grille[layer][place] = code;
        grille[layer + 1][place] = code;
    }
}
