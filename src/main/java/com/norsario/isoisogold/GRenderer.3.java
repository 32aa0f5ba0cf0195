package com.norsario.isoisogold;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import com.norsario.android.util.Vector2;
import com.norsario.gameframework.Sound;
import java.util.ArrayList;

/**
 * Renderer whose level state (level, gates, walls, blocks, tunnel) lives in static fields, so each
 * initializeLevel call replaces it for every reader, not just this instance.
 */
public class GRenderer implements GLSurfaceView.Renderer {

    public static Level level;
    /**
     * Set only at the end of initializeLevel: true when the level has no gates, false otherwise.
     */
    public static boolean GATEOPEN;
    public static int gatecount;
    public static boolean[] gatesbools;
    public static int[][][] space;
    /**
     * One row per gate as {x, z, wall, x, z, wall}, where wall 0 means a brick from wallr
     * (grille1) and 1 means one from walll (grille2).
     */
    public static int[][] gates;
    public static int levelnumber;

    ArrayList<BBlock> buttons;
    static ArrayList<Block> blocks;
    /**
     * Layout {Z on grille1 or -1, Z on grille2 or -1, X, wall flag}. If no tunnel is found it
     * stays all zeros, which can be told apart because neither of the first two entries is -1.
     */
    private static int[] tunnel ;
    public static boolean initball;
    static Wall wallr;
    static Wall walll;
    int[] limits;
    int[] earth;
    boolean init;
    private boolean camera;
    private boolean cameraon;
    private boolean toMenu;

    LaserBox laserbox = new LaserBox();

    private boolean scoreset;
    private boolean erase;
    int[][][] spacesimp;
    int[][] touch;
    private long startTime;
    private int menucount;
    static GradTab gradtab;
    private int ballt;
    Vector2 touchPos;
    Vector2 touchPos2;
    private int a;
    private Sound beginsound;
    private Sphere ball;

    void initializeLevel(int n){
        // floor(6 * random()) is always 0..5, so earth must hold at least six entries.
        ballt = earth[(int) Math.floor(6 * Math.random()) ];
        beginsound.play(getSFXV());
        scoreset=false;
        space = new int[6][6][24];
        spacesimp = new int[6][6][24];
        touch = new int[24][2];
        camera = false;
        cameraon=false;
        buttons = new ArrayList<BBlock>();
        blocks = new ArrayList<Block>();
        init = false;
        initball = false;
        toMenu=false;
        menucount=0;
        Sphere.gamewon=false;
        erase=false;
        gradtab = new GradTab(3,36);
        ball.state = Sphere.State.PAUSED;
        touchPos2 = new Vector2(-10,-10);
        touchPos = new Vector2(-10,-10);
        laserbox = new LaserBox();
        level = new Level(n);
        levelnumber=n;
        a = 0;
        startTime=System.currentTimeMillis();
        setView(a);
        limits = new int[10];

        // Copies the first ten limits, so level.limits needs at least ten. Index Z also picks the
        // button type below.
        for (int Z = 0; Z < 10; Z++) {
            limits[Z] = level.limits[Z];
        }

        for (int Z = 0; Z < 10; Z++) {
            switch (Z) {
                case 0:
                    // Z always equals the list's current size here, so add(Z, ...) appends. Button
                    // index Z keeps matching limits[Z].
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.HSCALIER));
                    break;

                case 1:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.HSQUARE));
                    break;

                case 2:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.ARROW));
                    break;

                case 3:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.SCALIER));
                    break;

                case 4:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.SQUARE));
                    break;

                case 5:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.BRIDGE));
                    break;

                case 6:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.ELEVATOR));
                    break;

                case 7:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.GLISSE));
                    break;

                case 8:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.BOUTON));
                    break;

                case 9:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.GREEN));
                    break;
                default:
                    break;
            }
        }

        initspace();

        // X runs to 10 and reads X + 1, so both grids need at least 12 rows of 6 columns. A later
        // pair in scan order overwrites an earlier one. At the same cell, a grille2 pair wins over
        // a grille1 pair.
        tunnel = new int[4];
        for (int X=0;X<11;X++) {
            for (int Z=0;Z<6;Z++) {
                if(level.grille1[X][Z]==3){
                    if(level.grille1[X+1][Z]==3){
                        tunnel[0]=Z;
                        tunnel[1]=-1;
                        tunnel[2]=X;
                        tunnel[3]=0;
                    }
                }
                    if(level.grille2[X][Z]==3){
                        if(level.grille2[X+1][Z]==3){
                            tunnel[0]=-1;
                            tunnel[1]=Z;
                            tunnel[2]=X;
                            tunnel[3]=1;
                        }
                    }
                }
            }

        // Green and blue are dimmed to 80% and alpha is fixed at 0.5. For example, a colour of (1,
        // 1, 1) clears as (1, 0.8, 0.8, 0.5). As a GLES20 call, this needs a current GL context,
        // so initializeLevel has to run on the GL thread.
        GLES20.glClearColor(level.two.r, ((float) 0.8) * level.two.g, ((float) 0.8) * level.two.b, (float) 0.5);

        wallr = new Wall(level.grille1);
        walll = new Wall(level.grille2);
        gatecount = 0;
        for (Wall.Brick brick :wallr.bricks){
            if(brick.type == Wall.BrickType.GATE1|brick.type == Wall.BrickType.GATE2 |brick.type == Wall.BrickType.GATE3 |brick.type == Wall.BrickType.GATE4 |brick.type == Wall.BrickType.GATE5 ){
                gatecount++;
            }
        }
        for (Wall.Brick brick : walll.bricks){
            if(brick.type == Wall.BrickType.GATE1|brick.type == Wall.BrickType.GATE2 |brick.type == Wall.BrickType.GATE3 |brick.type == Wall.BrickType.GATE4 |brick.type == Wall.BrickType.GATE5 ){
                gatecount++;
            }
        }
        // two gate bricks make one gate
        gatecount = gatecount/2;
        // Integer division, so an unpaired brick is dropped: 5 gate bricks give 2 gates. Rows are
        // indexed by gate number, with GATEk stored in row k-1, so every gate number a level uses
        // needs its row to exist within gatecount.
        gates = new int[gatecount][6];
        // Every entry starts false.
        gatesbools= new boolean[gatecount];
        int g1=0;
        int g2=0;
        int g3=0;
        int g4=0;
        int g5=0;
        for (Wall.Brick brick :wallr.bricks){
            if(brick.type == Wall.BrickType.GATE1){
                // The node sits at second coordinate 6, one past the 0..5 range of space. zz is
                // shifted down by one, so a brick at zz = 1 lands on layer 0.
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
                // On this wall, the first brick of a gate number fills columns 0-2 and any later
                // one fills 3-5. A third brick with the same number overwrites 3-5.
                if(g1==0) {
                    gates[0][0]=brick.xx;
                    gates[0][1]=brick.zz;
                    gates[0][2]=0;
                }
                else {
                    gates[0][3]=brick.xx;
                    gates[0][4]=brick.zz;
                    gates[0][5]=0;
                }
                g1++;
            }
            if(brick.type == Wall.BrickType.GATE2){
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
                if(g2==0) {
                    gates[1][0]=brick.xx;
                    gates[1][1]=brick.zz;
                    gates[1][2]=0;
                }
                else {
                    gates[1][3]=brick.xx;
                    gates[1][4]=brick.zz;
                    gates[1][5]=0;
                }
                g2++;
            }
            if(brick.type == Wall.BrickType.GATE3){
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
                if(g3==0) {
                    gates[2][0]=brick.xx;
                    gates[2][1]=brick.zz;
                    gates[2][2]=0;
                }
                else {
                    gates[2][3]=brick.xx;
                    gates[2][4]=brick.zz;
                    gates[2][5]=0;
                }
                g3++;
            }
            if(brick.type == Wall.BrickType.GATE4){
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
                if(g4==0) {
                    gates[3][0]=brick.xx;
                    gates[3][1]=brick.zz;
                    gates[3][2]=0;
                }
                else {
                    gates[3][3]=brick.xx;
                    gates[3][4]=brick.zz;
                    gates[3][5]=0;
                }
                g4++;
            }
            if(brick.type == Wall.BrickType.GATE5){
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
                if(g5==0) {
                    gates[4][0]=brick.xx;
                    gates[4][1]=brick.zz;
                    gates[4][2]=0;
                }
                else {
                    gates[4][3]=brick.xx;
                    gates[4][4]=brick.zz;
                    gates[4][5]=0;
                }
                g5++;
            }
        }

        // The counters must start again at zero. Otherwise the first left-wall brick of a gate
        // already seen on the right wall would go to columns 0-2 and overwrite the right-wall
        // brick.
        g1=0;
        g2=0;
        g3=0;
        g4=0;
        g5=0;
        // The left wall fills in the opposite order: first brick into columns 3-5, later ones into
        // 0-2. A gate with one brick on each wall therefore always has its right-wall brick in 0-2
        // and its left-wall brick in 3-5.
        for (Wall.Brick brick : walll.bricks){
            if(brick.type == Wall.BrickType.GATE1){
                // Mirrored onto the first coordinate -1, one below the 0..5 range, with xx
                // reversed: xx = 0 maps to 5 and xx = 5 maps to 0.
                laserbox.addNode(-1, 5-brick.xx, brick.zz - 1);
                if(g1==0) {
                    gates[0][3]=brick.xx;
                    gates[0][4]=brick.zz;
                    gates[0][5]=1;
                }
                else {
                    gates[0][0]=brick.xx;
                    gates[0][1]=brick.zz;
                    gates[0][2]=1;
                }
                g1++;
            }
            if(brick.type == Wall.BrickType.GATE2){
                laserbox.addNode(-1, 5-brick.xx, brick.zz - 1);
                if(g2==0) {
                    gates[1][3]=brick.xx;
                    gates[1][4]=brick.zz;
                    gates[1][5]=1;
                }
                else {
                    gates[1][0]=brick.xx;
                    gates[1][1]=brick.zz;
                    gates[1][2]=1;
                }
                g2++;
            }
            if(brick.type == Wall.BrickType.GATE3){
                laserbox.addNode(-1, 5-brick.xx, brick.zz - 1);
                if(g3==0) {
                    gates[2][3]=brick.xx;
                    gates[2][4]=brick.zz;
                    gates[2][5]=1;
                }
                else {
                    gates[2][0]=brick.xx;
                    gates[2][1]=brick.zz;
                    gates[2][2]=1;
                }
                g3++;
            }
            if(brick.type == Wall.BrickType.GATE4){
                laserbox.addNode(-1, 5-brick.xx, brick.zz - 1);
                if(g4==0) {
                    gates[3][3]=brick.xx;
                    gates[3][4]=brick.zz;
                    gates[3][5]=1;
                }
                else {
                    gates[3][0]=brick.xx;
                    gates[3][1]=brick.zz;
                    gates[3][2]=1;
                }
                g4++;
            }
            if(brick.type == Wall.BrickType.GATE5){
                laserbox.addNode(-1, 5-brick.xx, brick.zz - 1);
                if(g5==0) {
                    gates[4][3]=brick.xx;
                    gates[4][4]=brick.zz;
                    gates[4][5]=1;
                }
                else {
                    gates[4][0]=brick.xx;
                    gates[4][1]=brick.zz;
                    gates[4][2]=1;
                }
                g5++;
            }
        }
        // A level without gates starts open. Any gate keeps it closed until the state changes
        // elsewhere.
        if (gatecount!=0) {
            GATEOPEN=false;
        }
        else {
            GATEOPEN=true;
        }
    }


    /**
     * Same rebuild as initializeLevel(int), except that it leaves ballt, the begin sound, camera,
     * cameraon, toMenu, menucount, erase, ball.state, touchPos and touchPos2 as they were before
     * the call.
     */
    void initializeLevel(int n,boolean fromMenu) {
         scoreset = false;
        space = new int[6][6][24];
        spacesimp = new int[6][6][24];
        touch = new int[24][2];

        buttons = new ArrayList<BBlock>();
        blocks = new ArrayList<Block>();
        init = false;
        initball = false;
        Sphere.gamewon = false;
        gradtab = new GradTab(3, 36);
        laserbox = new LaserBox();
        level = new Level(n);
        levelnumber = n;
        a = 0;
        startTime = System.currentTimeMillis();
        setView(a);
        limits = new int[10];

        for (int Z = 0; Z < 10; Z++) {
            limits[Z] = level.limits[Z];
        }

        for (int Z = 0; Z < 10; Z++) {
            switch (Z) {
                case 0:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.HSCALIER));
                    break;

                case 1:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.HSQUARE));
                    break;

                case 2:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.ARROW));
                    break;

                case 3:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.SCALIER));
                    break;

                case 4:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.SQUARE));
                    break;

                case 5:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.BRIDGE));
                    break;

                case 6:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.ELEVATOR));
                    break;

                case 7:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.GLISSE));
                    break;

                case 8:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.BOUTON));
                    break;

                case 9:
                    buttons.add(Z, new BBlock(limits[Z], BBlock.BlockType.GREEN));
                    break;
                default:
                    break;
            }
        }

        initspace();

        // Same tunnel scan as the other overload, with the same 12-by-6 grid requirement and the
        // same last-match-wins order.
        tunnel = new int[4];
        for (int X = 0; X < 11; X++) {
            for (int Z = 0; Z < 6; Z++) {
                if (level.grille1[X][Z] == 3) {
                    if (level.grille1[X + 1][Z] == 3) {
                        tunnel[0] = Z;
                        tunnel[1] = -1;
                        tunnel[2] = X;
                        tunnel[3] = 0;
                    }
                }
                if (level.grille2[X][Z] == 3) {
                    if (level.grille2[X + 1][Z] == 3) {
                        tunnel[0] = -1;
                        tunnel[1] = Z;
                        tunnel[2] = X;
                        tunnel[3] = 1;
                    }
                }
            }
        }

        GLES20.glClearColor(level.two.r, ((float) 0.8) * level.two.g, ((float) 0.8) * level.two.b, (float) 0.5);

        wallr = new Wall(level.grille1);
        walll = new Wall(level.grille2);
        gatecount = 0;
        for (Wall.Brick brick : wallr.bricks) {
            if (brick.type == Wall.BrickType.GATE1 | brick.type == Wall.BrickType.GATE2 | brick.type == Wall.BrickType.GATE3 | brick.type == Wall.BrickType.GATE4 | brick.type == Wall.BrickType.GATE5) {
                gatecount++;
            }
        }
        for (Wall.Brick brick : walll.bricks) {
            if (brick.type == Wall.BrickType.GATE1 | brick.type == Wall.BrickType.GATE2 | brick.type == Wall.BrickType.GATE3 | brick.type == Wall.BrickType.GATE4 | brick.type == Wall.BrickType.GATE5) {
                gatecount++;
            }
        }
        // two gate bricks make one gate
        gatecount = gatecount / 2;
        // GATEk goes to row k-1 regardless of gatecount, as in the other overload.
        gates = new int[gatecount][6];
        gatesbools = new boolean[gatecount];
        int g1 = 0;
        int g2 = 0;
        int g3 = 0;
        int g4 = 0;
        int g5 = 0;
        for (Wall.Brick brick : wallr.bricks) {
            if (brick.type == Wall.BrickType.GATE1) {
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
                if (g1 == 0) {
                    gates[0][0] = brick.xx;
                    gates[0][1] = brick.zz;
                    gates[0][2] = 0;
                } else {
                    gates[0][3] = brick.xx;
                    gates[0][4] = brick.zz;
                    gates[0][5] = 0;
                }
                g1++;
            }
            if (brick.type == Wall.BrickType.GATE2) {
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
                if (g2 == 0) {
                    gates[1][0] = brick.xx;
                    gates[1][1] = brick.zz;
                    gates[1][2] = 0;
                } else {
                    gates[1][3] = brick.xx;
                    gates[1][4] = brick.zz;
                    gates[1][5] = 0;
                }
                g2++;
            }
            if (brick.type == Wall.BrickType.GATE3) {
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
                if (g3 == 0) {
                    gates[2][0] = brick.xx;
                    gates[2][1] = brick.zz;
                    gates[2][2] = 0;
                } else {
                    gates[2][3] = brick.xx;
                    gates[2][4] = brick.zz;
                    gates[2][5] = 0;
                }
                g3++;
            }
            if (brick.type == Wall.BrickType.GATE4) {
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
                if (g4 == 0) {
                    gates[3][0] = brick.xx;
                    gates[3][1] = brick.zz;
                    gates[3][2] = 0;
                } else {
                    gates[3][3] = brick.xx;
                    gates[3][4] = brick.zz;
                    gates[3][5] = 0;
                }
                g4++;
            }
            if (brick.type == Wall.BrickType.GATE5) {
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
                if (g5 == 0) {
                    gates[4][0] = brick.xx;
                    gates[4][1] = brick.zz;
                    gates[4][2] = 0;
                } else {
                    gates[4][3] = brick.xx;
                    gates[4][4] = brick.zz;
                    gates[4][5] = 0;
                }
                g5++;
            }
        }

        // Reset so the left wall's first brick of each gate number goes to columns 3-5.
        g1 = 0;
        g2 = 0;
        g3 = 0;
        g4 = 0;
        g5 = 0;
        for (Wall.Brick brick : walll.bricks) {
            if (brick.type == Wall.BrickType.GATE1) {
                // Same mirroring as the other overload: 5 - xx reverses the left wall, and zz - 1
                // shifts the layer down by one.
                laserbox.addNode(-1, 5 - brick.xx, brick.zz - 1);
                if (g1 == 0) {
                    gates[0][3] = brick.xx;
                    gates[0][4] = brick.zz;
                    gates[0][5] = 1;
                } else {
                    gates[0][0] = brick.xx;
                    gates[0][1] = brick.zz;
                    gates[0][2] = 1;
                }
                g1++;
            }
            if (brick.type == Wall.BrickType.GATE2) {
                laserbox.addNode(-1, 5 - brick.xx, brick.zz - 1);
                if (g2 == 0) {
                    gates[1][3] = brick.xx;
                    gates[1][4] = brick.zz;
                    gates[1][5] = 1;
                } else {
                    gates[1][0] = brick.xx;
                    gates[1][1] = brick.zz;
                    gates[1][2] = 1;
                }
                g2++;
            }
            if (brick.type == Wall.BrickType.GATE3) {
                laserbox.addNode(-1, 5 - brick.xx, brick.zz - 1);
                if (g3 == 0) {
                    gates[2][3] = brick.xx;
                    gates[2][4] = brick.zz;
                    gates[2][5] = 1;
                } else {
                    gates[2][0] = brick.xx;
                    gates[2][1] = brick.zz;
                    gates[2][2] = 1;
                }
                g3++;
            }
            if (brick.type == Wall.BrickType.GATE4) {
                laserbox.addNode(-1, 5 - brick.xx, brick.zz - 1);
                if (g4 == 0) {
                    gates[3][3] = brick.xx;
                    gates[3][4] = brick.zz;
                    gates[3][5] = 1;
                } else {
                    gates[3][0] = brick.xx;
                    gates[3][1] = brick.zz;
                    gates[3][2] = 1;
                }
                g4++;
            }
            if (brick.type == Wall.BrickType.GATE5) {
                laserbox.addNode(-1, 5 - brick.xx, brick.zz - 1);
                if (g5 == 0) {
                    gates[4][3] = brick.xx;
                    gates[4][4] = brick.zz;
                    gates[4][5] = 1;
                } else {
                    gates[4][0] = brick.xx;
                    gates[4][1] = brick.zz;
                    gates[4][2] = 1;
                }
                g5++;
            }
        }

        if (gatecount != 0) {
            GATEOPEN = false;
        } else {
            GATEOPEN = true;
        }
    }
}
