/*
 * Runs a 6×6 isometric block puzzle as an OpenGL ES 2 GLSurfaceView renderer, covering both the
 * menu screens and the game screens. onSurfaceChanged loads scores, options, level 0 and every
 * texture, then opens the LOADING screen. Each onDrawFrame either draws the UIBox gadgets and acts
 * on their signals, or, on GAME1, GAME2 and GAME3, updates the occupancy grid space, handles
 * touches, moves the ball and draws the board, walls, blocks, lasers, block panel and HUD.
 * initializeLevel builds the grid, gates and panel counts from a Level and calls setView, which
 * must run before any projection helper is used. Static fields and the static space helpers share
 * grid and level state with other classes.
 */
package com.norsario.isoisogold;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;
import com.norsario.android.util.FPSCounter;
import com.norsario.android.util.GL2SpriteBatcher;
import com.norsario.android.util.Vector2;
import com.norsario.gameframework.Input;
import com.norsario.gameframework.Music;
import com.norsario.gameframework.Sound;
import com.norsario.gameframework.android.programs.ColoredTextureShaderProgram;
import com.norsario.gameframework.android.util.TextureHelper;
import com.norsario.gameframework.gameobjects.TouchBox;
import com.norsario.gameframework.impl.AndroidAudio;
import com.norsario.gameframework.impl.AndroidInput;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GRenderer implements GLSurfaceView.Renderer{
    /**
     * Edge length of the whole board, six UNITs; setView recomputes it whenever UNIT changes.
     */
    public static float BIGUNIT;
    public static boolean GATEOPEN;
    /**
     * Half of UNIT; the ball's entered and left cells are probed at least this far ahead of its
     * centre.
     */
    public static float HALFUNIT;
    /**
     * World height of one grid layer, fixed at about 0.15 by setView; full blocks, stairs and
     * elevators take two layers, half blocks one.
     */
    public static float HUNIT;
    /**
     * Toggled by the sound icon in the game HUD; while true getSFXV returns 0 and the music is
     * stopped.
     */
    private static boolean MUTE;
    /**
     * World width of one board cell, recomputed by setView from the camera angle.
     */
    public static float UNIT;
    /**
     * Blocks placed in the current level. onDrawFrame draws them, tests their support, removes
     * dead ones, and saves them after each change on sandbox levels.
     */
    static ArrayList<Block> blocks;
    public static Sound breaksound,bumpsound,elevatorsound,fallsound;
    /**
     * Five saved option values: [0] highest level START opens, [1] effects on (1) or off, [2]
     * music on or off, [3] effects volume and [4] music volume, both in tenths.
     */
    static int[] gamestate;
    /**
     * Number of gates, counted as half the gate bricks found on both walls together.
     */
    public static int gatecount;
    /**
     * One row per gate, GATE1..GATE5 mapping to rows 0..4. Columns 0–2 hold one end as wall
     * position xx, height zz and wall side (0 right, 1 left), and columns 3–5 hold the other end
     * in the same layout.
     */
    public static int[][] gates;
    /**
     * One flag per gate. A false flag shows the closed light texture and keeps the half-circle
     * over the hole. initSlid reallocates the array, so every flag becomes false whenever it runs.
     */
    public static boolean[] gatesbools;
    public static Sound gatesound;
    /**
     * Animation table for the 36 floor tiles; tab[i].getDistance() lowers tile i and everything
     * drawn on it.
     */
    static GradTab gradtab;
    public static String[] hints;
    public static boolean initball;
    /**
     * Number of entries that the last trophy sampling filled in pairs.
     */
    static int leng;
    public static Level level;
    public static int levelnumber;
    /**
     * Group titles for the level-select screen, indexed by levelstate.
     */
    public static String[] levels;
    /**
     * Which group of 30 level slots the level-select screen shows, copied from the Scroller gadget
     * each menu frame.
     */
    static int levelstate;
    /**
     * 99% of UNIT, so neighbouring blocks and floor pieces drawn at this size leave a thin seam.
     */
    public static float mUNIT;
    public static Music music;
    public static int score;
    /**
     * Saved best scores, 118 slots. Normal level N uses N - 1, extra level N (from 301) uses N -
     * 300 + 80, and sandbox level N (201..206) uses N - 126.
     */
    public static int[] scores;
    public static Sound slidsound;
    /**
     * Occupancy grid [x][y][layer], 6 × 6 × 24. Codes written here: 0 empty, 1 solid, 3 and 4
     * elevator top and bottom, 5 green block, 6 hole marker, 7 bridge, 9 no floor on layer 0,
     * 10+dir arrow, 20+dir stair, 30+dir half stair, 40+dir slide, 80 button, where dir is 0..3
     * from the quarter-turn.
     */
    public static int[][][] space;
    /**
     * Index 0..8 of the trophy opened from level select; picks its image in trophim.
     */
    static int troph;
    static int[] trophies;
    public static String[] trophnames;
    public static int tsc;
    /**
     * Last tunnel found in initializeLevel: wall row on the right wall (or -1), row on the left
     * wall (or -1), the X of the first tunnel cell, and the wall side (0 right, 1 left).
     */
    private static int[] tunnel;
    public static int tutN;
    public static boolean tutSC;
    public static String tutTitle;
    /**
     * Menu state and gadgets; currentScreen decides which half of onDrawFrame runs each frame.
     */
    public static UIBox uibox;
    /**
     * walll is built from level.grille2 and wallr from level.grille1; their bricks are drawn as
     * the left and right walls.
     */
    static Wall walll;
    static Wall wallr;
    /**
     * Zsurface, one unit above Zcenter, is the world height of layer 0; gridPos divides heights
     * above it by HUNIT to get a layer.
     */
    static float Zcenter = -0.7979167f;
    public static float Zsurface = Zcenter+1f;
    /**
     * Sampled trophy pixel positions, filled only up to leng.
     */
    static float[][] pairs = new float[200][2];

    /**
     * Cached screen points. A, B and C are board corners used to map touches to cells; H, L and L2
     * bound the start and erase triangles; RM, RL and RR bound the clear triangle and place the
     * clock.
     */
    private Vector2 A,B,C,H,L,L2,RL,RM,RR;
    /**
     * Camera turn in whole degrees, clamped to -44..44 and passed to setView.
     */
    private int cameraangle;
    float alpha;
    int altcount1;
    int altcount2;
    private int altcount3;
    private float altmb1,altmb2,altmb3;
    private int background;
    /**
     * The ball. It is replaced by a new Sphere at the tunnel each time a level becomes ready.
     */
    private Sphere ball;
    private int ballt;
    float bc;
    float beta;
    private int bigbutton1;
    private int bigbuttonc1;
    private float bigh;
    private float bigw;
    private Bouton boutonm;
    private int box1;
    private int box2;
    private Bridge bridge;
    private int bullet1;
    private int bullet2;
    private int bullet3;
    private int bullet4;
    private int butt1;
    private int butt2;
    private int buttc1;
    private int buttc2;
    private int butteq;
    private int butteq2;
    private int butteqc;
    /**
     * One BBlock per panel slot 0..9 in the order fixed by initializeLevel, so a list index is the
     * slot number that limits, mn and getLim also use.
     */
    ArrayList<BBlock> buttons;
    /**
     * camera is armed by the HUD camera icon; cameraon turns true once a drag begins, and from
     * then on each frame turns the view.
     */
    private boolean camera;
    private boolean cameraon;
    private int cameraonpanel;
    private int camerapanel;
    /**
     * cappa, gamma, alpha and beta hold the inverse of the 2×2 matrix whose columns are the board
     * edges A and B; basechange applies it.
     */
    float cappa;
    /**
     * clear and start choose the pressed textures of the clear and start triangles for about 30
     * frames after a tap.
     */
    private boolean clear;
    private int clearcount;
    private float delta;
    /**
     * Set for one frame when a release confirms a valid placement; the placement block then adds
     * the block and clears it.
     */
    boolean done;
    private DoorF doorfm;
    private Door doorm;
    /**
     * Touch x in pixels at the previous and current drag event; each frame their difference turns
     * the camera.
     */
    private int dragpx;
    private int dragx;
    /**
     * Whether the translucent preview of the selected block is drawn at the cell found by the
     * placement search.
     */
    private boolean drawhang;
    int[] earth;
    private int earth2;
    private int earth3;
    private int earth4;
    private int earth5;
    private int earth7;
    private Tierce entered;
    private boolean erase;
    private int font1;
    private int font2;
    private int fontl1;
    private int fontlim;
    private int fontshine;
    private FPSCounter fps;
    float gamma;
    private Glisse glissem;
    private int goback;
    private int gobackc;
    private int green;
    private boolean grestart1,grestart2,grestart3;
    private HalfCircle halfCircle;
    private int hand;
    private int height;
    private Hole holem;
    HoleT holet;
    private int id;
    private int idarrow;
    private int idlong1;
    private int idhsquare;
    private int idblack;
    private int idhc;
    private int idfrontg;
    private int idb1;
    private int idvitrine;
    private int idb2;
    private int idshad;
    private int idhblack;
    private int idearth;
    private int idhtapi;
    private int idbridge;
    private int idarrow2;
    private int idbase;
    private int idclear;
    private int idclearc;
    private int ideg;
    private int iderase;
    private int iderasec;
    private int idhalf;
    private int idn;
    private int idpanel;
    private int idplay;
    private int idplayc;
    private int idstart;
    private int idstartc;
    private int idtun;
    /**
     * True once the floor and both wall animations have stopped; only then does the tunnel brick
     * spawn the ball.
     */
    boolean init;
    /**
     * Cells under the ball's centre (inmid), half a cell ahead (entered), and radius plus half a
     * cell ahead (left), recomputed each frame for Sphere.update.
     */
    private Tierce inmid;
    private Tierce left;
    /**
     * Remaining count per panel slot, copied from the level so that placing and removing blocks
     * never changes the Level object.
     */
    int[] limits;
    /**
     * ll is the height of the block panel at the bottom of the screen, bc its centre and root its
     * lower edge; setView sets all three.
     */
    float ll;
    private int lock;
    private int logo;
    /**
     * Last decoded trophy bitmap; readLevel also reads pixels from it.
     */
    private Bitmap mBitmap;
    /**
     * Frames counted since the back icon was tapped.
     */
    private int menucount;
    private Bouton minboutonm;
    private DoorF mindoorfm;
    private Glisse minglissem;
    private Hole minholem;
    private int next;
    /**
     * Level that the CONTINUE button starts, set to the current level + 1 on a win in GAME1.
     */
    public int nextlevel;
    private int numbers;
    private int nums;
    float root;
    private boolean rot;
    private int s;
    private boolean scoreset;
    /**
     * Viewport as x, y, width, height, the layout gluProject and gluUnProject expect.
     */
    int[] screen;
    /**
     * Elapsed level time in hundredths of a second, updated every game frame from startTime.
     */
    int hundredths;
    /**
     * A panel slot is selected, so releasing on a valid cell places it.
     */
    boolean select;
    /**
     * Set during the frame in which platform 1, 2 or 3 crosses a whole layer, so blocks standing
     * on it change z.
     */
    private boolean signal1;
    private boolean signal2;
    private boolean signal3;
    private int soundoffpanel;
    private int soundonpanel;
    private GL2SpriteBatcher sp;
    /**
     * Per-frame copy of space used by the placement tests. Hole markers are left out, and a solid
     * cell with anything above it is cleared, so only the top of a stack counts as a surface.
     */
    int[][][] spacesimp;
    private int sparkle;
    private boolean start;
    private long startTime;
    private int startcount;
    /**
     * Scripted touches for the running tutorial; on GAME3 its events replace real input.
     */
    private SavedTouchBox stb;
    private int t;
    private ColoredTextureShaderProgram textureProgram;
    /**
     * Set by the back icon; after 10 frames the game returns to the level list.
     */
    private boolean toMenu;
    /**
     * Sum of all 118 saved scores, shown on the level-select screen.
     */
    private int totalscore;
    TouchBox touchbox;
    private boolean touched;
    private int[] trophim;
    private boolean trophyclicked;
    private int uMatrixLocation;
    private boolean valid;
    private int width;
    private Window windowm;
    /**
     * Nodes are green blocks and gate ends; rays between them are drawn as light cells.
     */
    LaserBox laserbox=new LaserBox();
    /**
     * For each layer v, the board cell [x, y] a touch would hit if it aimed at that layer; rebuilt
     * every frame.
     */
    int[][] touch=new int[24][2];
    /**
     * Built by setView; every sprite and mesh is drawn with it.
     */
    private float[] projectionMatrix = new float[16];
    /**
     * Scratch model matrix, reused for the ball and then for each panel icon.
     */
    private final float[] rotationMatrix = new float[16];
    /**
     * Model-view matrix passed to gluProject and gluUnProject, so that projectionMatrix alone maps
     * world points.
     */
    private final float[] identityMatrix = new float[16];
    int[][] tutorialTouches=new int[1200][3];
    /**
     * k is the panel row (0 bottom, 1 top) and h the panel column of the last touch down; -1
     * before any touch.
     */
    int k=-1;
    int h=-1;
    /**
     * On game screens, the last touch in setView's ortho units (width bigw, height bigh). The menu
     * branch reuses it in -1..1 units. -10, -10 stands for no touch.
     */
    Vector2 touchPos=new Vector2();
    /**
     * Last touch in -1..1 screen units, used for HUD and panel hit tests.
     */
    Vector2 touchPos2=new Vector2();
    /**
     * Selected panel slot 0..9, or -1 before anything is selected.
     */
    private int mn=-1;
    int[] textures=new int[6];
    private final Context context;
    private AndroidInput input;
    private Sound clearsound,deletesound,startsound,selectsound,placesound,beginsound,greensound;

    /**
     * Loads audio only; GL resources are created in the surface callbacks, which run with a GL
     * context.
     */
    public GRenderer(Context context, AndroidInput input, AndroidAudio audio){
        this.context=context;
        this.input=input;
        // Set once here because WorldToScreen and stow read it as the model-view matrix.
        Matrix.setIdentityM(identityMatrix,0);
        music=audio.newMusic("musicisoballsmall.wav");
        clearsound=audio.newSound("clearsound.wav");
        deletesound=audio.newSound("deletesound.wav");
        fallsound=audio.newSound("startfall.wav");
        startsound=audio.newSound("startsound.wav");
        selectsound=audio.newSound("selectsound.wav");
        placesound=audio.newSound("placesound.wav");
        elevatorsound=audio.newSound("elevatorsound.wav");
        beginsound=audio.newSound("beginsound.wav");
        slidsound=audio.newSound("slidsound.wav");
        breaksound=audio.newSound("breaksound.wav");
        gatesound=audio.newSound("gatesound.wav");
        greensound=audio.newSound("greensound.wav");
        bumpsound=audio.newSound("bumpsound.wav");
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config){
        // Transparent black until initializeLevel sets the level's own clear colour.
        GLES20.glClearColor(0f,0f,0f,0f);
        // The shared sprite and mesh batcher that all drawing goes through.
        sp=new GL2SpriteBatcher(10);
        fps=new FPSCounter();
        textureProgram=new ColoredTextureShaderProgram(context);
    }

    /**
     * Draws one level-select scroll arrow with the next texture, at 0.8 opacity when btn.active
     * and 0.1 otherwise.
     */
    public void drawScroll(UIBox.Scroll btn){
        int dir=1;
        // the left arrow is the right one mirrored horizontally
        if(btn.Name=="LEFT"){
            dir=-1;
        }
        float opacity;
        if(btn.active){
            opacity=0.8f;
        }else{
            opacity=0.1f;
        }
        textureProgram.setOpacity(opacity);
        textureProgram.setUniforms(projectionMatrix,next);
        // A negative width (dir * btn.w) mirrors the sprite.
        sp.drawSprite(btn.x,btn.y,0f,dir*btn.w,btn.h,0f,1f,1f,0f);
        sp.endBatch2(textureProgram);
    }

    // Box test: only the first vertex and the heights of the second and third are used
    public boolean interTriangle(float a, float b, float x1, float y1, float x2, float y2, float x3, float y3){
        return a>x1&&b>y1&&a<x2&&b<y3;
    }


	/**
	 * Also does first-time setup: it loads scores, options and every texture, builds level 0 and
	 * the view, and opens the LOADING screen. All of this repeats whenever the surface size
	 * changes.
	 */
	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) {
	    // Stored before setView runs, because setView builds the viewport and screen array from
	    // these values.
	    this.width = width;
	    this.height = height;


		    // 118 score slots shared by normal, extra and sandbox levels; see the index rules at
		    // the scoring code in onDrawFrame.
		    scores= Isoball3.loadArray("isoball3x1", 118);
		    

		    // A ball must exist before initializeLevel, because setView calls ball.updateLengths.
		    ball=new Sphere(3, 0.1f, 1f, 1f, 1.5f);
		    // Builds level 0's grid, walls and gates so that every field the frame code reads is
		    // set before any level is chosen.
		    initializeLevel(0, true);
		    setView(0);

	    
	    // The HUD triangles are projected once here, after setView has built the projection; later
	    // setView calls for camera turns do not update them.
	    H=WorldToScreen(BIGUNIT, BIGUNIT, Zsurface);
	    L=WorldToScreen(0, BIGUNIT+UNIT/4, Zsurface);
	    L2=WorldToScreen(BIGUNIT+UNIT/4, 0, Zsurface);
	    RR=WorldToScreen(BIGUNIT, 0, Zsurface+12*HUNIT);
	    RL=WorldToScreen(0, BIGUNIT+UNIT/4, Zsurface+12*HUNIT);
	    RM=WorldToScreen(0, 0, Zsurface+12*HUNIT);
	    
	    
		textureProgram.useProgram();
	    GLES20.glEnable(GLES20.GL_BLEND);
	    // ONE with ONE_MINUS_SRC_ALPHA is the blend for premultiplied-alpha colours, used for both
	    // colour and alpha.
	    GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


	   
	    trophnames=new String[]{"PEAPOD TROPHY", "BONZA TROPHY", "PRAYER TROPHY", "BARBER TROPHY",
	    		"DOOGY TROPHY", "BALLKING TROPHY", "SHERBET TROPHY", "SMILER TROPHY", "LOVE TROPHY"};
	    

	    
	    levels=new String[]{"BASIC LEVELS", "INTERMEDIATE LEVELS", "EXPERT LEVELS"};
	    
		
	    // Hint texts, padded with runs of spaces so that writePar's fixed-width rows break between
	    // words.
	    hints=new String[]{
				"          SUMMARY          "
				+ "BUILD A TRACK USING BLOCKS TO GUIDE THE BALL TOWARDS         THE EXIT HOLE       ",
				
				"          SUMMARY            "
				+ "ATTACH BRIDGES TO OTHER      PIECES TO CROSS GAPS   ",
				
				"          SUMMARY             "
				+ "STACK ELEVATOR BLOCKS      TO TRANSPORT THE BALL           UP OR DOWN         ",
				
				"          SUMMARY           "
				+ "WHEN THE BALL PASSES OVER    A TRIGGER MOVER BLOCKS           COLLAPSE          ",
				
				"          SUMMARY           "
				+ "ALIGN ENERGYBRIDGE BLOCKS   TO FORM BRIDGES BETWEEN  THEM ENERGYBRIDGES CAN ALSO   CONNECT THROUGH DOORS   ",

				"          SUMMARY             "
				+ "CLICK THE CAMERA BUTTON     THEN DRAG TO ROTATE    ",

				"          SUMMARY                "
				+ "CLICK ERASE THEN       CLICK TWICE ON BLOCK TO     ERASE IT OR PUSH CLEAR      TO REMOVE ALL BLOCKS   "
	    		};
	    
		

		// Must come before the music setup below, because getMUSICV and getMUSICON read gamestate.
		loadGameState("isoball3opt");

		
		  music.setLooping(true);
		  music.setVolume(getMUSICV());
		  if(getMUSICON())music.play();
		  
		  else music.setVolume(0f);
		
	    // Texture handles are kept in fields; each draw selects one through setUniforms or
	    // setTexture.
	    id=TextureHelper.loadTexture(context, R.drawable.bird4);
			idvitrine=TextureHelper.loadTexture(context, R.drawable.vitrine);
			idearth=TextureHelper.loadTexture(context, R.drawable.earth);
		
			idhtapi=TextureHelper.loadTexture(context, R.drawable.htapi);
            idbridge=TextureHelper.loadTexture(context, R.drawable.bridge);

            idarrow=TextureHelper.loadTexture(context,R.drawable.arrow);
            idarrow2=TextureHelper.loadTexture(context,R.drawable.arrow2);
            idlong1=TextureHelper.loadTexture(context,R.drawable.long1);
            ideg=TextureHelper.loadTexture(context,R.drawable.longdeg);
            idhsquare=TextureHelper.loadTexture(context,R.drawable.hsquare);
            
            fontshine=TextureHelper.loadTexture(context,R.drawable.fontshine);
            
         
            idplay=TextureHelper.loadTexture(context, R.drawable.startn);
            idplayc=TextureHelper.loadTexture(context, R.drawable.statnc);
            
            idblack=TextureHelper.loadTexture(context, R.drawable.black);

            idhblack=TextureHelper.loadTexture(context, R.drawable.hblack);
            
            idhc=TextureHelper.loadTexture(context, R.drawable.hc);
            
            idfrontg=TextureHelper.loadTexture(context, R.drawable.frontg);

            idb1=TextureHelper.loadTexture(context, R.drawable.b1);
            idb2=TextureHelper.loadTexture(context, R.drawable.b2);
            idshad=TextureHelper.loadTexture(context, R.drawable.shad);
            
            green=TextureHelper.loadTexture(context, R.drawable.green);

         
            
            numbers=TextureHelper.loadTexture(context, R.drawable.segment);

         	idstart=TextureHelper.loadTexture(context, R.drawable.start);
         	idstartc=TextureHelper.loadTexture(context, R.drawable.startc);
         	idclear=TextureHelper.loadTexture(context, R.drawable.clear);
         	idclearc=TextureHelper.loadTexture(context, R.drawable.clearc);
         	iderase=TextureHelper.loadTexture(context, R.drawable.erase);
         	iderasec=TextureHelper.loadTexture(context, R.drawable.erasec);
         	idn=TextureHelper.loadTexture(context, R.drawable.voidi);
         	idbase=TextureHelper.loadTexture(context, R.drawable.base);
         	idhalf=TextureHelper.loadTexture(context, R.drawable.half);
         	logo=TextureHelper.loadTexture(context, R.drawable.logo);
         	butt1=TextureHelper.loadTexture(context, R.drawable.butt1);
         	butt2=TextureHelper.loadTexture(context, R.drawable.butt2);
         	bigbutton1=TextureHelper.loadTexture(context, R.drawable.bigbutton1);
         	bigbuttonc1=TextureHelper.loadTexture(context, R.drawable.bigbutton1c);

         	buttc1=TextureHelper.loadTexture(context, R.drawable.buttc1);
         	buttc2=TextureHelper.loadTexture(context, R.drawable.buttc2);
         	
         	font1=TextureHelper.loadTexture(context, R.drawable.font1);
         	font2=TextureHelper.loadTexture(context, R.drawable.font3);
         	fontl1=TextureHelper.loadTexture(context, R.drawable.numbersl);
         	fontlim=TextureHelper.loadTexture(context, R.drawable.numblim);
         	bullet1=TextureHelper.loadTexture(context, R.drawable.bullet1);
         	bullet3=TextureHelper.loadTexture(context, R.drawable.bullet3);
         	bullet4=TextureHelper.loadTexture(context, R.drawable.bullet4);
         	butteq=TextureHelper.loadTexture(context, R.drawable.butteq);
         	butteqc=TextureHelper.loadTexture(context, R.drawable.butteqc);
         	butteq2=TextureHelper.loadTexture(context, R.drawable.butteq2);


            

         	background=TextureHelper.loadTexture(context, R.drawable.background);
         	bullet2=TextureHelper.loadTexture(context, R.drawable.bullet2);
         	next=TextureHelper.loadTexture(context, R.drawable.next);


         	box1=TextureHelper.loadTexture(context, R.drawable.box1);
         	box2=TextureHelper.loadTexture(context, R.drawable.box2);

         	
         	idtun=TextureHelper.loadTexture(context, R.drawable.tun);
         	lock=TextureHelper.loadTexture(context, R.drawable.lock);
         	hand=TextureHelper.loadTexture(context, R.drawable.hand);
         	
         	goback=TextureHelper.loadTexture(context, R.drawable.goback);
         	gobackc=TextureHelper.loadTexture(context, R.drawable.gobackc);
         	

         			
         	sparkle=TextureHelper.loadTexture(context, R.drawable.sparkle);

         	idpanel=TextureHelper.loadTexture(context, R.drawable.panel);
         	soundonpanel=TextureHelper.loadTexture(context, R.drawable.soundon);
         	soundoffpanel=TextureHelper.loadTexture(context, R.drawable.soundoff);

         	camerapanel=TextureHelper.loadTexture(context, R.drawable.camera);
         	cameraonpanel=TextureHelper.loadTexture(context, R.drawable.cameraon);
         	
            earth2=TextureHelper.loadTexture(context, R.drawable.earth2);
            earth3=TextureHelper.loadTexture(context, R.drawable.earth3);
            earth4=TextureHelper.loadTexture(context, R.drawable.earth4);
            earth5=TextureHelper.loadTexture(context, R.drawable.earth5);
            earth7=TextureHelper.loadTexture(context, R.drawable.earth7);
            
            // Index 0 is the earth texture (idearth), followed by earth2 to earth5 and earth7,
            // six entries in all.
            earth= new int[]{idearth, earth2, earth3, earth4, earth5, earth7};
            
         	// Raw resource ids of the trophy images, decoded again as bitmaps when a trophy is
         	// opened; trophies below holds the same images as GL textures.
         	trophim=new int[]{R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4, R.drawable.t5, R.drawable.t6,
         			R.drawable.t7, R.drawable.t8, R.drawable.t9};
         	
         	trophies=new int[9];
         	
         	trophies[0]=TextureHelper.loadTexture(context, R.drawable.t1);
         	trophies[1]=TextureHelper.loadTexture(context, R.drawable.t2);
         	trophies[2]=TextureHelper.loadTexture(context, R.drawable.t3);
         	trophies[3]=TextureHelper.loadTexture(context, R.drawable.t4);
         	trophies[4]=TextureHelper.loadTexture(context, R.drawable.t5);
         	trophies[5]=TextureHelper.loadTexture(context, R.drawable.t6);
         	trophies[6]=TextureHelper.loadTexture(context, R.drawable.t7);
         	trophies[7]=TextureHelper.loadTexture(context, R.drawable.t8);
         	trophies[8]=TextureHelper.loadTexture(context, R.drawable.t9);

            uibox = new UIBox(2, 2);
            // The menu branch of onDrawFrame draws the LOADING screen until its PLAY button moves
            // to the main menu.
            uibox.changeScreen(UIBox.GameScreen.LOADING);
		
         	  music.play();
	    
	}
  
  /**
   * Sets the starting heights of the three moving platforms and fills their grid columns. A
   * platform whose grestart flag is set keeps its current height and column. gatesbools is
   * reallocated here, so every flag becomes false whenever this runs, including when the ball
   * spawns.
   */
  void initSlid(){
	  // altmb1..3 are world offsets, level layer counts times HUNIT.
	  if(!grestart1)altmb1=level.altmb1*HUNIT;
	  if(!grestart2)altmb2=level.altmb2*HUNIT;
	  if(!grestart3)altmb3=level.altmb3*HUNIT;
	  gatesbools=new boolean[gatecount];
	  
	  
	    for(int i=0; i<6; i++){
            for(int j=0; j<6; j++){
            	// base is indexed [row][column], and row j maps to grid y 5 - j, which is why
            	// every write goes to space[i][5 - j].
            	int b=level.base[j][i];
            	
            	// Platform 1 (base 2) fills layers 0 to altmb1 - 1; for example, altmb1 = 4 fills
            	// layers 0 to 3.
            	if(b==2&&!grestart1)for(k=0; k<(level.altmb1); k++){
            		space[i][5-j][k]=1;
            	}
            	if(b==5&&!grestart2)for(k=0; k<(level.altmb2); k++){
            		space[i][5-j][k]=1;
            	}


            	if(b==6&&!grestart3)for(k=0; k<(level.altmb3); k++){
            		space[i][5-j][k]=1;
            	}
	    
            }
	    }
	    
  }
  
  
  /**
   * Re-marks hole columns. A tile with base above 99 gets b % 100 solid layers and the marker 6 on
   * the next layer, so b = 103 fills layers 0–2 and marks layer 3. erase calls this so that
   * deleting a block never removes a hole column. holet ends up describing the last hole tile
   * scanned.
   */
  void initHole(){
	    for(int i=0; i<6; i++){
          for(int j=0; j<6; j++){
          	int b=level.base[j][i];

          	if(b>99){
          		holet=new HoleT(b);
          		for(k=0; k<(b%100); k++){
          			space[i][5-j][k]=1;
          		}
          		space[i][5-j][k]=6;
          	}
          	
	    
          }
	    }
  }
  
  /**
   * Rebuilds space from the level's base map alone, with no placed blocks.
   */
  void initspace(){
	  initSlid();//because gatesbools are here
	  // initSlid's own grid writes are wiped by the clearing loop and redone by the platform cases
	  // below; only its heights and gatesbools survive.
	  for(int i=0; i<6; i++){
        for(int j=0; j<6; j++){
        for(int k=0; k<24; k++){
        	space[i][j][k]=0;
        }}}

	    for(int i=0; i<6; i++){
        for(int j=0; j<6; j++){
        	int k=0;
        	int b=level.base[j][i];
        	// Cells with no floor get 9 on layer 0; isPlace accepts 9 as free and erase restores
        	// it.
        	if(b==0)space[i][5-j][k]=9;
        	
        	// Solid tiles hold level.solid full blocks of two layers each, so solid = 2 fills
        	// layers 0–3; base 8 uses solid2 the same way.
        	if(b==3)for(k=0; k<(level.solid*2); k++){
            	space[i][5-j][k]=1;
            }
	    	if(b==8)for(k=0; k<(level.solid2*2); k++){
            	space[i][5-j][k]=1;
            }
	    	// Half-height tiles fill one layer per hsolid.
	    	if(b==4)for(k=0; k<level.hsolid; k++){
            	space[i][5-j][k]=1;
            }
	    	if(b>99){
          		holet=new HoleT(b);
          		for(k=0; k<(b%100); k++){
          			space[i][5-j][k]=1;
          		}
          		space[i][5-j][k]=6;
          	}
	    	
            	if(b==2&&!grestart1)for(k=0; k<(level.altmb1); k++){
            		space[i][5-j][k]=1;
            	}
            	if(b==5&&!grestart2)for(k=0; k<(level.altmb2); k++){
            		space[i][5-j][k]=1;
            	}


            	if(b==6&&!grestart3)for(k=0; k<(level.altmb3); k++){
            		space[i][5-j][k]=1;
            	}
	    
	    	
	    }
	    }
	    
  }

    /**
     * Starts level n for play. It resets the grid, placed blocks, panel counts, camera, erase and
     * back-to-menu state, the clock and the ball texture, then derives the tunnel, walls, gates
     * and laser nodes from the level data. Callers add tutorial or saved sandbox blocks only after
     * this call, because it replaces space and blocks.
     */
    void initializeLevel(int n){
        // floor(6 * random) is 0..5, one of the six earth textures; Math.random() stays below 1,
        // so 6 cannot occur.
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
        altcount1 = altcount2 = altcount3 = 0;
        toMenu=false;
        menucount=0;
        Sphere.gamewon=false;
        erase=false;
        gradtab = new GradTab(3,36);
        // The ball stays paused until the tunnel brick respawns it once the level is ready.
        ball.state = Sphere.State.PAUSED;
        // Off-screen positions, so no preview or hit test fires before the first touch.
        touchPos2 = new Vector2(-10,-10);
        touchPos = new Vector2(-10,-10);
        laserbox = new LaserBox();
        level = new Level(n);
        levelnumber=n;
        cameraangle = 0;
        // The level clock counts from here; hundredths is recomputed from it each frame.
        startTime=System.currentTimeMillis();
        setView(cameraangle);
        // Copied so that placement and removal change only this array, not the Level's counts.
        limits = new int[10];

        for (int Z = 0; Z < 10; Z++) {
            limits[Z] = level.limits[Z];
        }

        // The slot numbers fixed here match the panel layout (slot = (1 - row) * 5 + column),
        // getLim and the placement switch.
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

        // Runs after level is set, because initspace and initSlid read level.base and the platform
        // heights.
        initspace();

        tunnel = new int[4];
        // Looks for tunnel cells (value 3) at X and X + 1 in the same column Z on either wall;
        // reading X + 1 up to 11 needs grilles of at least 12 rows. The last match wins.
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

        // The level's second colour with green and blue scaled to 80%, at half alpha.
        GLES20.glClearColor(level.two.r, 0.8f * level.two.g, 0.8f * level.two.b, 0.5f);

        // setView, called above, already built both walls; these replace them from the same
        // grilles.
        wallr = new Wall(level.grille1);
        walll = new Wall(level.grille2);
        gatecount = 0;
        // Each gate type contributes two bricks across both walls, so the sum is halved just
        // below.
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
        // Sized from the halved count; GATE1..GATE5 index rows 0..4, so a level using GATE5 needs
        // five gates.
        gates = new int[gatecount][6];
        gatesbools= new boolean[gatecount];
        int g1=0;
        int g2=0;
        int g3=0;
        int g4=0;
        int g5=0;
        // A right-wall brick fills columns 0–2 if it is the first of its type on this wall, else
        // 3–5; the left-wall loop does the reverse. So a gate with one end on each wall keeps the
        // right-wall end in 0–2, and every end also adds a laser node just outside the board.
        for (Wall.Brick brick :wallr.bricks){
            if(brick.type == Wall.BrickType.GATE1){
                // A right-wall end sits at y = 6, one step past the board edge, one layer below
                // the brick's zz.
                laserbox.addNode(brick.xx, 6, brick.zz - 1);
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

        // Counters restart so that the left-wall loop numbers its own ends from zero.
        g1=0;
        g2=0;
        g3=0;
        g4=0;
        g5=0;
        for (Wall.Brick brick : walll.bricks){
            if(brick.type == Wall.BrickType.GATE1){
                // A left-wall end sits at x = -1; the wall's xx runs mirrored, so its board y is 5
                // - xx.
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
        // With no gates the exit counts as open from the start; otherwise the hole drawing opens
        // it once every flag in gatesbools is true.
        if (gatecount!=0) {
            GATEOPEN=false;
        }
        else {
            GATEOPEN=true;
        }
    }


    /**
     * The same level setup as initializeLevel(int) but without the start sound or the ball texture
     * choice, and it leaves the camera, erase, back-to-menu, touch and ball-state fields
     * untouched. onSurfaceChanged uses it for the first level 0.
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
        altcount1 = altcount2 = altcount3 = 0;
        Sphere.gamewon = false;
        gradtab = new GradTab(3, 36);
        laserbox = new LaserBox();
        level = new Level(n);
        levelnumber = n;
        cameraangle = 0;
        startTime = System.currentTimeMillis();
        setView(cameraangle);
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

        GLES20.glClearColor(level.two.r, 0.8f * level.two.g, 0.8f * level.two.b, 0.5f);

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

        g1 = 0;
        g2 = 0;
        g3 = 0;
        g4 = 0;
        g5 = 0;
        for (Wall.Brick brick : walll.bricks) {
            if (brick.type == Wall.BrickType.GATE1) {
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

    /**
     * Rebuilds the projection and all size-dependent state for a camera turn of teta degrees:
     * viewport, UNIT and derived sizes, walls, meshes, the corners used for touch mapping, and
     * panel geometry. It runs at level start and on every frame while the camera is dragged. It
     * also clears initball, so the next frame with init set recreates the ball at the tunnel.
     */
    void setView(int teta) {
        initball = false;
        GLES20.glViewport(0, 0, width, height);
        screen = new int[]{0, 0, width, height};

        // bigw × bigh is the area a game touch is scaled to, with bigh = 1 / 0.3 ≈ 3.333; hh =
        // bigh / 2 is the ortho box's half height.
        bigw = 2 * (float) Math.sqrt(2);
        bigh = 1 / 0.3f;
        float hh = bigh / 2;

        int teta2 = teta + 45;
        // Shifts the view sideways as teta changes: 0 at teta = 0, and (sin 30° + tan 30°) / 2 ≈
        // 0.539 at teta = 30.
        float x = (float) (Math.sin(teta * Vector2.TO_RADIANS) + Math.tan(teta * Vector2.TO_RADIANS)) / 2;
        // y = sin(teta + 45°) + cos(teta + 45°) is √2 ≈ 1.414 at teta = 0 and shrinks as the view
        // turns. So UNIT = 1 / (3y) - 0.0097 is about 0.226 at teta = 0 and about 0.318 at teta =
        // 44.
        float y = (float) (Math.sin(teta2 * Vector2.TO_RADIANS) + Math.cos(teta2 * Vector2.TO_RADIANS));

        HUNIT = 0.14999999f;

        UNIT = 1 / (3 * y) - 0.0097f;
        // Both walls are rebuilt from the grilles after UNIT changes, with their gradtab animation
        // flag cleared.
        wallr = new Wall(level.grille1);
        walll = new Wall(level.grille2);
        wallr.gradtab.ANIM = false;
        walll.gradtab.ANIM = false;

        mUNIT = UNIT * 0.99f;

        BIGUNIT = 6 * UNIT;
        HALFUNIT = UNIT / 2;

        // Must follow the UNIT update; Sphere reads the new lengths from here.
        ball.updateLengths();

        // Meshes sized from mUNIT and HUNIT are rebuilt for the new UNIT; the min* meshes have
        // fixed sizes because they are the panel icons.
        glissem = new Glisse(mUNIT, mUNIT, (HUNIT) * 0.8f);
        holem = new Hole(0.1f, 0.07f, mUNIT);

        boutonm = new Bouton(0.08f, 0.07f);
        doorm = new Door(0.1f, 0.2f, mUNIT - 0.0001f, (2 * HUNIT) - 0.0001f);
        doorfm = new DoorF(0.1f, mUNIT, 2 * HUNIT);
        windowm = new Window(mUNIT, 2 * HUNIT, 0.333f * mUNIT, HUNIT);

        bridge = new Bridge(mUNIT, HUNIT);
        halfCircle = new HalfCircle(0.1f, mUNIT);

        minglissem = new Glisse(1 / 6f, 1 / 6f, 1 / 16f);
        minholem = new Hole(0.05f, 0.02f, 1 / 6f);

        mindoorfm = new DoorF(0.04f, 1 / 6f, 0.1f);

        minboutonm = new Bouton(0.055f, 0.035f);

        // An orthographic box -1..1 wide, -hh..hh high and -20..2 deep, shifted by x, then tilted
        // 130° about X, 180° about Y and 45° - teta about Z for the isometric view.
        Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -hh, hh, -20f, 2f);

        Matrix.translateM(projectionMatrix, 0, x, 0f, 0f);

        Matrix.rotateM(projectionMatrix, 0, 130, 1f, 0f, 0f);
        Matrix.rotateM(projectionMatrix, 0, 180, 0f, 1f, 0f);
        Matrix.rotateM(projectionMatrix, 0, (45 - teta), 0f, 0f, 1f);

        // Board corners in ortho units at floor height: C is world (BIGUNIT, 0), A is (0, 0) and B
        // is (BIGUNIT, BIGUNIT). Adding -C makes A and B the two board edges leaving C.
        C = WorldToSpaceScreen(BIGUNIT, 0f, Zsurface);
        A = WorldToSpaceScreen(0f, 0f, Zsurface);
        B = WorldToSpaceScreen(BIGUNIT, BIGUNIT, Zsurface);

        Vector2 MC = C.cpy().mul(-1);
        A.add(MC);
        B.add(MC);

        // With D = A.x·B.y - A.y·B.x these work out to beta = A.x/D, alpha = -B.x/D, cappa =
        // -A.y/D and gamma = B.y/D, the entries of the inverse of the matrix with columns A and B.
        beta = 1 / (B.y - (B.x / A.x * A.y));

        alpha = -B.x / A.x * beta;

        cappa = 1 / (B.x - (B.y / A.y * A.x));
        gamma = -B.y / A.y * cappa;

        // Screen y of the projected point (0, 0, HUNIT), used as the per-layer shift when a touch
        // is traced down through the layers.
        delta = WorldToSpaceScreen(0f, 0f, HUNIT).y;

        // ll = 0.402, so bc = -0.198 - 0.201 - 0.4 = -0.799 and root = bc - ll / 2 = -1.0; the
        // panel spans y = -1.0 to -0.598.
        ll = 0.40199998f;
        bc = -0.19800001f - ll / 2 - 0.4f;

        root = bc - ll / 2;

        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, projectionMatrix, 0);

    }

    /**
     * Moves the grid columns of platform 1 tiles (base 2, or hole tiles from 200 up) by one layer.
     * While the platform sinks, each layer takes the value above it, so [1,1,1,0,…] becomes
     * [1,1,0,0,…] and layer 23 keeps its value. While it restarts, each layer moves up one and
     * layer 0 becomes solid.
     */
    void updateAlt1() {

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                int b = level.base[j][i];
                if (b > 199 || b == 2) {

                    if (!grestart1) {
                        for (int k = 0; k < 23; k++) {
                            space[i][5 - j][k] = space[i][5 - j][k + 1];
                        }
                    } else {
                        for (int k = 22; k > -1; k--) {
                            space[i][5 - j][k + 1] = space[i][5 - j][k];

                        }
                        space[i][5 - j][0] = 1;
                    }

                }
            }
        }

    }

    /**
     * Same as updateAlt1 for platform 2 tiles (base 5), with the direction chosen by grestart2.
     */
    void updateAlt2() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                int b = level.base[j][i];
                if (b == 5) {

                    if (!grestart2) {
                        for (int k = 0; k < 23; k++) {
                            space[i][5 - j][k] = space[i][5 - j][k + 1];
                        }
                    } else {
                        for (int k = 22; k > -1; k--) {
                            space[i][5 - j][k + 1] = space[i][5 - j][k];

                        }
                        space[i][5 - j][0] = 1;
                    }

                }
            }
        }
    }

    /**
     * Same as updateAlt1 for platform 3 tiles (base 6), with the direction chosen by grestart3.
     */
    void updateAlt3() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                int b = level.base[j][i];
                if (b == 6) {

                    if (!grestart3) {
                        for (int k = 0; k < 23; k++) {
                            space[i][5 - j][k] = space[i][5 - j][k + 1];

                        }
                    } else {
                        for (int k = 22; k > -1; k--) {
                            space[i][5 - j][k + 1] = space[i][5 - j][k];

                        }
                        space[i][5 - j][0] = 1;
                    }

                }
            }
        }
    }

    /**
     * Returns (s, t) with v = s·A + t·B, using the inverse set up in setView. With A and B taken
     * relative to corner C, s and t run 0..1 across the board; v = A gives (1, 0) and v = B gives
     * (0, 1).
     */
    public Vector2 basechange(Vector2 v) {

        return new Vector2(gamma * v.x + alpha * v.y, cappa * v.x + beta * v.y);
    }

    /**
     * gluProject returns window pixels in res; these are mapped to -1..1, so a point landing at
     * pixel (width / 2, height) gives (0, 1).
     */
    public Vector2 WorldToScreen(float x, float y, float z) {

        float[] res = new float[]{0f, 0f, 0f, 0f};

        GLU.gluProject(x, y, z, identityMatrix, 0, projectionMatrix, 0, screen, 0, res, 0);

        float scaledX = (2.0f * res[0] / screen[2]) - 1.0f;
        float scaledY = (2.0f * res[1] / screen[3]) - 1.0f;
        return new Vector2(scaledX, scaledY);
    }

    /**
     * Draws i (0..99) as two cells of the numbers strip, tens at x and units at x + a, each cell a
     * tenth of the texture wide. For i = 47 the tens use u 0.4–0.5 and the units u 0.7–0.8. v is
     * passed flipped so the digits appear upright.
     */
    public void writedoubledigits(int i, float x, float y, float a, float b, float c) {
        textureProgram.setTexture(numbers);
        int px, py;
        px = i % 10;
        py = i / 10;

        float u1 = py * 0.1f;
        float u2 = u1 + 1 / 10f;
        float v1 = 0f;
        float v2 = 1f;

        sp.drawSprite(x, y, 0, b, c, u1, u2, v2, v1);

        px = i % 10;
        py = i / 10;
        u1 = px * 0.1f;
        u2 = u1 + 1 / 10f;
        v1 = 0f;
        v2 = 1f;

        sp.drawSprite(x + a, y, 0, b, c, u1, u2, v2, v1);
    }

    /**
     * Same two-digit drawing as writedoubledigits, but from the texture in nums.
     */
    public void writedigits(int i, float x, float y, float a, float b, float c) {
        textureProgram.setTexture(nums);
        int px, py;
        px = i % 10;
        py = i / 10;

        float u1 = py * 0.1f;
        float u2 = u1 + 1 / 10f;
        float v1 = 0f;
        float v2 = 1f;

        sp.drawSprite(x, y, 0, b, c, u1, u2, v2, v1);

        px = i % 10;
        py = i / 10;
        u1 = px * 0.1f;
        u2 = u1 + 1 / 10f;
        v1 = 0f;
        v2 = 1f;

        sp.drawSprite(x + a, y, 0, b, c, u1, u2, v2, v1);
    }

    /**
     * Reverse of WorldToScreen: unprojects window coordinates x, y with depth z back to world x
     * and y.
     */
    public Vector2 stow(float x, float y, float z) {
        float[] res = new float[]{0f, 0f, 0f, 0f};

        GLU.gluUnProject(x, y, z, identityMatrix, 0, projectionMatrix, 0, screen, 0, res, 0);
        return new Vector2(res[0], res[1]);

    }

    /**
     * Like WorldToScreen but scaled into the ortho units that touchPos uses, so corners and
     * touches compare directly.
     */
    public Vector2 WorldToSpaceScreen(float x, float y, float z) {

        Vector2 v1 = WorldToScreen(x, y, z);

        v1.x *= bigw / 2;
        // x is scaled by bigw/2 (≈1.414) and y by bigh/2, so normalized device coordinates become
        // ortho-box units.
        v1.y *= bigh / 2;

        return v1;

    }

    /**
     * True when the cell is on the board and something can carry a block there: layer 0 over a
     * real floor (base not 0), or a layer above 0 whose cell below in spacesimp is solid (1),
     * bridge (7) or green (5). For example, layer 0 over a no-floor tile returns false.
     */
    public boolean hasSolidBase(int i, int j, int k) {
        if ((i < 6 && j < 6 && i > -1 && j > -1 && k > -1)) {

            if ((k != 0 || level.base[5 - j][i] == 0)
                    && (k <= 0
                    || (spacesimp[i][j][k - 1] != 1 && spacesimp[i][j][k - 1] != 7
                    && spacesimp[i][j][k - 1] != 5))) {

                return false;
            }
            return true;

        }
        return false;
    }

    /**
     * True when layer k is 1..23 and the layer below it is occupied in spacesimp; erase mode uses
     * it to find the top of a pile under the finger.
     */
    public boolean isSolid(int i, int j, int k) {
        if (i < 6 && j < 6 && i > -1 && j > -1 && k < 24 && k > 0) {

            if (spacesimp[i][j][k - 1] != 0) {
                return true;
            }
            return false;
        }

        return false;

    }

    /**
     * Twice the signed area of triangle p1 p2 p3; its sign tells which side of the line p2–p3 p1
     * lies on.
     */
    float sign(Vector2 p1, Vector2 p2, Vector2 p3) {
        return (p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y);
    }

    /**
     * Inside when all three edge tests agree, whichever way the triangle winds. A point exactly on
     * an edge gives 0, which counts as non-negative.
     */
    boolean PointInTriangle(Vector2 pt, Vector2 v1, Vector2 v2, Vector2 v3) {
        boolean b1, b2, b3;

        b1 = sign(pt, v1, v2) < 0.0f;
        b2 = sign(pt, v2, v3) < 0.0f;
        b3 = sign(pt, v3, v1) < 0.0f;

        return ((b1 == b2) && (b2 == b3));
    }

    /**
     * Strictly inside; a point exactly r away counts as outside.
     */
    boolean PointInCircle(float x, float y, float xc, float yc, float r) {
        Vector2 v = new Vector2(x - xc, y - yc);
        if (v.len() < r) {
            return true;
        }
        return false;
    }

    /**
     * Converts a ball position to a cell, with x mirrored as i = 5 - cell. sx and sy choose ceil
     * or floor, so the edge a moving ball is on decides the cell. For x = 0.3 and UNIT = 0.226, x
     * / UNIT = 1.33: floor gives i = 4 and ceil gives i = 3. The returned Tierce holds (j, i, k),
     * y-derived first.
     */
    public Tierce gridPos(float x, float y, float z, float ox, float oy, boolean sx, boolean sy) {
        int i, j, k;

        if (sx) {
            i = 5 - (int) Math.ceil((x + ox) / UNIT);
        } else {
            i = 5 - (int) Math.floor((x + ox) / UNIT);
        }

        if (sy) {
            j = (int) Math.floor((y + oy) / UNIT);
        } else {
            j = (int) Math.ceil((y + oy) / UNIT);
        }

        // The layer is rounded, so a ball within half a layer of a boundary counts as on the
        // nearer layer.
        k = Math.round((z - Zsurface) / HUNIT);

        return new Tierce(j, i, k);
    }

    /**
     * Like gridPos without mirroring: every axis is floored, including the layer.
     */
    public Tierce absGridPos(float x, float y, float z, float ox, float oy) {
        int i, j, k;

        i = (int) Math.floor((x + ox) / UNIT);
        j = (int) Math.floor((y + oy) / UNIT);

        k = (int) Math.floor((z - Zsurface) / HUNIT);

        return new Tierce(j, i, k);
    }

    /**
     * Slide codes are 40 + direction, so 40..43 fall in this range.
     */
    public boolean isGlisse(int o) {
        return o < 50 && o > 39;
    }

    /**
     * Whether a bridge at (i, j, k) touches something that holds it. A neighbour counts when it is
     * solid, green, a slide, an elevator top or another bridge, or a stair (20+) or half stair
     * (30+) whose direction code faces this cell: the i - 1 side accepts 22/32, i + 1 accepts
     * 20/30, j - 1 accepts 23/33 and j + 1 accepts 21/31. Off-board neighbours are skipped.
     */
    public boolean hasSolidNear(int i, int j, int k) {
        boolean b = false;
        if (i > 0) {
            if (spacesimp[i - 1][j][k] == 1 || spacesimp[i - 1][j][k] == 5
                    || isGlisse(spacesimp[i - 1][j][k]) || spacesimp[i - 1][j][k] == 3
                    || spacesimp[i - 1][j][k] == 7 || spacesimp[i - 1][j][k] == 22
                    || spacesimp[i - 1][j][k] == 32) {
                b = true;
            }
        }
        if (i < 5) {
            if (spacesimp[i + 1][j][k] == 1 || spacesimp[i + 1][j][k] == 5
                    || isGlisse(spacesimp[i + 1][j][k]) || spacesimp[i + 1][j][k] == 3
                    || spacesimp[i + 1][j][k] == 7 || spacesimp[i + 1][j][k] == 20
                    || spacesimp[i + 1][j][k] == 30) {
                b = true;
            }
        }
        if (j > 0) {
            if (spacesimp[i][j - 1][k] == 1 || spacesimp[i][j - 1][k] == 5
                    || isGlisse(spacesimp[i][j - 1][k]) || spacesimp[i][j - 1][k] == 3
                    || spacesimp[i][j - 1][k] == 7 || spacesimp[i][j - 1][k] == 23
                    || spacesimp[i][j - 1][k] == 33) {
                b = true;
            }
        }
        if (j < 5) {
            if (spacesimp[i][j + 1][k] == 1 || spacesimp[i][j + 1][k] == 5
                    || isGlisse(spacesimp[i][j + 1][k]) || spacesimp[i][j + 1][k] == 3
                    || spacesimp[i][j + 1][k] == 7 || spacesimp[i][j + 1][k] == 21
                    || spacesimp[i][j + 1][k] == 31) {
                b = true;
            }
        }

        return b;
    }

    /**
     * An elevator may stand on layer 0, even over a no-floor tile, or on an elevator top (3) when
     * its own cell is empty.
     */
    public boolean hasElevatorBase(int i, int j, int k) {
        if (k == 0 || (spacesimp[i][j][k - 1] == 3 && spacesimp[i][j][k] == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Draws a string in font1 ending one character width before x: character n of a length-L
     * string lands at x - (L - n) * sx. With s set, the run shifts right by sx * (L + 1) / 2 - 1.
     * The atlas has 16 columns: A–P on the top half, Q onward on the bottom, and a space uses cell
     * 31. Each character is its own draw call.
     */
    void write(float x, float y, String a, float sx, float sy, boolean s) {
        int u = 0;
        float u1, u2, v1, v2;
        float xnew;

        for (int i = a.length(); i > 0; i--) {
            xnew = x - i * sx;
            if (s) {
                float o = (-sx * (a.length() + 1)) / 2;
                xnew = xnew - (o + 1);
            }
            // 'R' gives u = 17, so column 1 on the bottom half, v 0.5..1.
            u = a.charAt(a.length() - i) - 65;
            if (a.charAt(a.length() - i) == ' ') {
                u = 31;
            }
            if (u < 16) {
                u1 = (float) u / 16;
            } else {
                u1 = (float) (u - 16) / 16;
            }
            u2 = u1 + (float) 1 / 16;
            if (u < 16) {
                v1 = 0;
                v2 = (float) 8 / 16;
            } else {
                v1 = (float) 8 / 16;
                v2 = (float) 16 / 16;
            }
            textureProgram.setUniforms(projectionMatrix, font1);
            sp.drawSprite(xnew, y, -0.1f, sx, sy, u1, u2, v2, v1);
            sp.endBatch2(textureProgram);
        }
    }

    /**
     * Draws a string centred on x: the first character sits at x - (L - 1) * sx / 2. With L = 4
     * and sx = 0.08, the characters land at x - 0.12, x - 0.04, x + 0.04 and x + 0.12.
     */
    void writemiddle(float x, float y, String a, float sx, float sy, boolean s) {
        int u = 0;
        float u1, u2, v1, v2;
        float xnew;
        for (int i = 0; i < a.length(); i++) {
            xnew = x - (a.length() - 1) * sx / 2 + i * sx;

            u = a.charAt(i) - 65;
            if (a.charAt(i) == ' ') {
                u = 31;
            }
            if (u < 16) {
                u1 = (float) u / 16;
            } else {
                u1 = (float) (u - 16) / 16;
            }
            u2 = u1 + (float) 1 / 16;
            if (u < 16) {
                v1 = 0;
                v2 = (float) 8 / 16;
            } else {
                v1 = (float) 8 / 16;
                v2 = (float) 16 / 16;
            }
            textureProgram.setUniforms(projectionMatrix, font1);
            sp.drawSprite(xnew, y, -0.1f, sx, sy, u1, u2, v2, v1);
            sp.endBatch2(textureProgram);

        }
    }

    /**
     * This emits Java source text from bitmap pixels. Opaque black and opaque white set a cell,
     * and any other colour adds nothing to its row. Columns 0-5 give the grilles with black
     * as 1. Columns 7-12 give base with black as 0.
     */
    String readLevel(int h) {
        // h is the bitmap row just before the six grid rows. Grille rows are read from h + 6 down
        // to h + 1, and each row's text is appended twice, separated by a comma.
        String level = "= new int[][]{";
        String s1 = "grille1";
        String s2 = "grille2";

        for (int j = h + 6; j > h; j--) {
            String g = "\n";
            if (j < h + 6) {
                level += ",";
            }
            g += "{";
            for (int i = 0; i < 6; i++) {

                int p = mBitmap.getPixel(i, j);
                if (Color.BLACK == p) {
                    if (i > 0) {
                        g += ",1";
                    } else {
                        g += 1;
                    }
                }
                if (Color.WHITE == p) {
                    if (i > 0) {
                        g += ",0";
                    } else {
                        g += 0;
                    }
                }
            }
            g += "}";
            level += g + "," + g;
            if (j == h + 1) {
                level += "};";
            }
        }
        s1 += level;
        s2 += level;

        // base rows are read from h + 1 up to h + 6, the opposite order to the grilles, from
        // columns 7–12.
        level = "{";
        for (int j = h + 1; j < h + 7; j++) {
            if (j > h + 1) {
                level += ",\n{";
            } else {
                level += "\n{";
            }
            for (int i = 7; i < 13; i++) {
                int p = mBitmap.getPixel(i, j);
                if (Color.BLACK == p) {
                    if (i > 7) {
                        level += ",0";
                    } else {
                        level += 0;
                    }
                }
                if (Color.WHITE == p) {
                    if (i > 7) {
                        level += ",1";
                    } else {
                        level += 1;
                    }
                }
            }
            if (j > h + 5) {
                level += "}};";
            } else {
                level += "}";
            }
        }
        String base = "base" + " = new int[][]" + level;
        return s1 + "\n" + s2 + "\n" + base;

    }

    /**
     * Same layout as write(float, float, String, …) but drawn with the shining font texture.
     */
    void writeshine(float x, float y, String a, float sx, float sy, boolean s) {
        int u = 0;
        float u1, u2, v1, v2;
        float xnew;

        for (int i = a.length(); i > 0; i--) {
            xnew = x - i * sx;
            if (s) {
                float o = (-sx * (a.length() + 1)) / 2;
                xnew = xnew - (o + 1);
            }
            u = a.charAt(a.length() - i) - 65;
            if (a.charAt(a.length() - i) == ' ') {
                u = 31;
            }
            if (u < 16) {
                u1 = (float) u / 16;
            } else {
                u1 = (float) (u - 16) / 16;
            }
            u2 = u1 + (float) 1 / 16;
            if (u < 16) {
                v1 = 0;
                v2 = (float) 8 / 16;
            } else {
                v1 = (float) 8 / 16;
                v2 = (float) 16 / 16;
            }
            textureProgram.setUniforms(projectionMatrix, fontshine);
            sp.drawSprite(xnew, y, -0.1f, sx, sy, u1, u2, v2, v1);
            sp.endBatch2(textureProgram);
        }
    }

    /**
     * Wraps a string into rows of cut characters: character i goes to row i / cut and column i %
     * cut, and rows step down by sy. With cut = 28, i = 30 lands on row 1, column 2. Columns are
     * centred on x by the (cut / 2) * sx offset.
     */
    void writePar(float x, float y, String a, float sx, float sy, int cut) {

        int u = 0;
        float u1, u2, v1, v2;

        int j;
        for (int i = 0; i < a.length(); i++) {
            j = i % cut;
            u = i / cut;

            float yk = y - u * sy;
            float xnew = j * sx + x - (cut / 2) * sx + sx;
            u = a.charAt(i) - 65;
            if (a.charAt(i) == ' ') {
                u = 31;
            }
            if (u < 16) {
                u1 = (float) u / 16;
            } else {
                u1 = (float) (u - 16) / 16;
            }
            u2 = u1 + (float) 1 / 16;
            if (u < 16) {
                v1 = 0;
                v2 = (float) 8 / 16;
            } else {
                v1 = (float) 8 / 16;
                v2 = (float) 16 / 16;
            }
            textureProgram.setUniforms(projectionMatrix, font1);
            sp.drawSprite(xnew, yk, -0.1f, sx, sy, u1, u2, v2, v1);
            sp.endBatch2(textureProgram);
        }
    }
	
	/**
	 * Draws a string in font2, right-aligned the same way as write. Letters use the top two bands
	 * (A–P at v 0–0.25, Q–Z at 0.25–0.5). Everything else is read as a digit from the band at v
	 * 0.5–0.75.
	 */
	void writeBig(float x, float y, String m, float width, float height) {
		
		for (int t = m.length(); t > 0; t--) {
			float x2 = x - t * width;
			float txt1;
			float txt2;
			float tyt1;
			float tyt2;
			if (m.charAt(m.length() - t) <= 90
					&& m.charAt(m.length() - t) >= 65) {
				int u = m.charAt(m.length() - t) - 65; // index of the letter A-Z
				if (m.charAt(m.length() - t) == 32) {
					u = 40;
					
				}
				if (u < 16) {
					txt1 = u / 16.f; // between 0 and 1
				} else {
					txt1 = (u - 16) / 16.f; // between 0 and 1
				}
				txt2 = txt1 + 0.0625f;
				if (u < 16) {
					tyt1 = 0.f;
					tyt2 = 0.25f;
				} else {
					tyt1 = 0.25f;
					tyt2 = 0.5f;
				}
			} else {
				// Any character outside A–Z is taken as a digit; a space then gets zero-width
				// texture coordinates below, so it leaves a gap.
				int u = m.charAt(m.length() - t) - 48; // gives number
				txt1 = u / 16.f;
				txt2 = txt1 + 0.0625f;
				tyt1 = 0.5f;
				tyt2 = 0.75f;
			}

			if (m.charAt(m.length() - t) == 32) {
				txt1 = 0.f;
				txt2 = 0.f;
			}
			textureProgram.setUniforms(projectionMatrix, font2);

			sp.drawSprite(x2, y, -0.1f, width, height, txt1, txt2, tyt2, tyt1);
			sp.endBatch2(textureProgram);
		}
	}
	
/**
 * Same glyph rules as writeBig but left-aligned: character t is drawn at x + t * width.
 */
void writeBig2(float x, float y, String m, float width, float height) {
		
		for (int t = 0; t < m.length(); t++) {
			float x2 = x + t * width;
			float txt1;
			float txt2;
			float tyt1;
			float tyt2;
			if (m.charAt(t) <= 90
					&& m.charAt(t) >= 65) {
				int u = m.charAt(t) - 65; // index of the letter A-Z
				if (m.charAt(t) == 32) {
					u = 40;
				}
				if (u < 16) {
					txt1 = u / 16.f; // between 0 and 1
				} else {
					txt1 = (u - 16) / 16.f; // between 0 and 1
				}
				txt2 = txt1 + 0.0625f;
				if (u < 16) {
					tyt1 = 0.f;
					tyt2 = 0.25f;
				} else {
					tyt1 = 0.25f;
					tyt2 = 0.5f;
				}
			} else {
				int u = m.charAt(t) - 48; // gives number
				txt1 = u / 16.f;
				txt2 = txt1 + 0.0625f;
				tyt1 = 0.5f;
				tyt2 = 0.75f;
			}

			if (m.charAt(t) == 32) {
				txt1 = 0.f;
				txt2 = 0.f;
			}
			textureProgram.setUniforms(projectionMatrix, font2);

			sp.drawSprite(x2, y, -0.1f, width, height, txt1, txt2, tyt2, tyt1);
			sp.endBatch2(textureProgram);
		}
	}
	
/**
 * Draws digits left to right from the end of m, so callers pass a reversed string and it prints in
 * the original order: 1615 is passed as "5161" and drawn 1, 6, 1, 5. Non-digits get a blank cell.
 */
void writeScoreBig(float x, float y, String m, float width, float height) {
		
		for (int t = 0; t < m.length(); t++) {
			float x2 = x + t * width;
			float txt1=0;
			float txt2=0;
			if (m.charAt(m.length()-t-1) <= 57
					&& m.charAt(m.length()-t-1) >= 48) {
				int u = m.charAt(m.length()-t-1) - 48; // gives number
				// the digit strip runs 1..9 then 0
				if(u==0){
					u=9;
				}else{
					u=u-1;
				}
				txt1 = u / 10.f;
				txt2 = txt1 + 0.1f;
				
			}
			
			textureProgram.setUniforms(projectionMatrix, fontlim);
			sp.drawSprite(x2, y, -0.2f, width, height, txt1, txt2, 1.f, 0.f);
			sp.endBatch2(textureProgram);
		}
	}

	/**
	 * Like writeScoreBig but centred on x with fontl1. The first cell sits at x - (L / 2) * width
	 * + width / 2, using integer L / 2; for L = 4 and width 0.05, that is x - 0.075.
	 */
	void writeScore(float x, float y, String m, float width, float height) {

		float x2;
		for (int t = 0; t < m.length(); t++) {
			
			 x2 = (x - (m.length()/2)*width+width/2)+t*width;
			float txt1 = 0;
			float txt2 = 0;
			if (m.charAt(m.length() - t - 1) <= 57
					&& m.charAt(m.length() - t - 1) >= 48) {
				int u = m.charAt(m.length() - t - 1) - 48; // gives number
				if (u == 0) {
					u = 9;
				} else {
					u = u - 1;
				}
				txt1 = u / 10.f;
				txt2 = txt1 + 0.1f;
			}
			textureProgram.setUniforms(projectionMatrix, fontl1);
			sp.drawSprite(x2, y, -0.2f, width, height, txt1, txt2, 1.f, 0.f);
			sp.endBatch2(textureProgram);
		}
	}
	
	/**
	 * Draws one cell of the digit strip chosen directly by score (cell score / 10 to score / 10 +
	 * 0.1), with no 1..9,0 remapping; callers pass the wanted digit minus one.
	 */
	void write(float x, float y, int score, float width, float height){
		float txt1;
		float txt2;
		float tyt1;
		float tyt2;
			txt1 = score / 10f;
			txt2 = txt1 + 0.1f;
			tyt1 = 0.f;
			tyt2 = 1.f;
			textureProgram.setUniforms(projectionMatrix, fontl1);
			sp.drawSprite(x, y, -0.1f, width, height, txt1, txt2, tyt2, tyt1);
			sp.endBatch2(textureProgram);
	}
	
/**
 * Draws level as exactly two digits, tens at x - width / 2 and units at x + width / 2, using the
 * 1..9,0 strip. So 7 shows as 0 and 7, because 0 / 10 - 1 = -1 becomes cell 9.
 */
void writelevel(float x, float y, String m, float width, float height, int level) {
		
		for (int t = 0; t < 2; t++) {
			float x2 = x + (t-0.5f) * width;
			float txt1;
			float txt2;
			float tyt1;
			float tyt2;
			
			int u=0;
			if(t==0) {u=level/10-1;}
			else {u=level%10-1;
			}
			if (u==-1){u=9;};
			txt1 = u / 10f;
			txt2 = txt1 + 0.1f;
			tyt1 = 0.f;
			tyt2 = 1.f;
			textureProgram.setUniforms(projectionMatrix, fontl1);
			sp.drawSprite(x2, y, -0.1f, width, height, txt1, txt2, tyt2, tyt1);
			sp.endBatch2(textureProgram);
		}
			
	}

/**
 * Same as writelevel with fontlim and nearer depth; counts of 1..9 draw their units digit alone.
 */
void writeLimit(float x, float y, String m, float width, float height, int level) {
	
	for (int t = 0; t < 2; t++) {
		float x2 = x + (t-0.5f) * width;
		float txt1;
		float txt2;
		float tyt1;
		float tyt2;
		
		int u=0;
		if(t==0) {u=level/10-1;}
		else {u=level%10-1;
		}
		if (u==-1){u=9;};
		txt1 = u / 10f;
		txt2 = txt1 + 0.1f;
		tyt1 = 0.f;
		tyt2 = 1.f;
		// a leading zero is not drawn
		if ((t!=0)||u!=9){
		textureProgram.setUniforms(projectionMatrix, fontlim);
		sp.drawSprite(x2, y, -0.5f, width, height, txt1, txt2, tyt2, tyt1);
		sp.endBatch2(textureProgram);}
	}
		
}

	/**
	 * Runs once per frame: the menu branch when the screen is not a game screen, then the tutorial
	 * timer, then the game branch for GAME1 (levels), GAME2 (sandbox) and GAME3 (tutorial
	 * playback). A menu action that switches to a game screen lets the game branch run in the same
	 * frame, since its test comes after.
	 */
	@Override
	public void onDrawFrame(GL10 glUnused) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
				| GLES20.GL_DEPTH_BUFFER_BIT);
		// Depth testing is on for both branches; sprites are separated by the z values passed to
		// drawSprite.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		// menu screens
		if (uibox.currentScreen != UIBox.GameScreen.GAME1
				&& uibox.currentScreen != UIBox.GameScreen.GAME2
				&& uibox.currentScreen != UIBox.GameScreen.GAME3) {
			// Light mode 2 for the menus; the game branch sets 0.
			textureProgram.setIsLight(2);
			// Key events are drained and ignored so they do not pile up.
			List<Input.TouchEvent> touchEvents = input.getTouchEvents();
			input.getKeyEvents();
			// Reset every frame, so with no events no gadget sees a touch.
			touchPos = new Vector2(-10f, -10f);
			int len = touchEvents.size();
			touched = false;
			if (len > 0) {
				for (Input.TouchEvent event : touchEvents) {
					// Pixels become -1..1 with y flipped. With several events the last position is
					// kept, and touched is set if any event was a touch down.
					touchPos.x = (float) event.x / width * 2f - 1f;
					touchPos.y = (1f - (float) event.y / height) * 2f - 1f;
					// type 0 is a touch down
					if (event.type == 0)
						touched = true;
				}
			}
			textureProgram.setProjType(1);
			textureProgram.setColor(1f, 1f, 1f);
			textureProgram.setUniforms(projectionMatrix, butt1);
			// UIBox decides from position and touch-down which gadget is clicked or signalled this
			// frame.
			uibox.update(touchPos.x, touchPos.y, touched);
			if (uibox.currentScreen == UIBox.GameScreen.LEVELSELECTMENU) {
				// Title of the current group of 30 slots, then the total score below it.
				writeBig2(-0.9f, 0.75f, levels[levelstate], 0.08f, 0.08f);
				sp.endBatch2(textureProgram);
				writeScoreBig(-0.9f, 0.65f, new StringBuilder(Integer
						.toString(totalscore)).reverse().toString(), 0.1f,
						0.1f);
			}
			// The LOADING screen draws a full-screen background and the logo under its gadgets.
			if (uibox.currentScreen == UIBox.GameScreen.LOADING) {
				textureProgram.setUniforms(projectionMatrix, background);
				sp.drawSprite(0f, 0f, 0.1f, 2f, 2f, 0f, 1f, 1f, 0f);
				sp.endBatch2(textureProgram);
				textureProgram.setTexture(logo);
				sp.drawSprite(0f, -0.7f, 0f, 0.8f, 0.4f, 0f, 1f, 1f, 0f);
				sp.endBatch2(textureProgram);
			}
			// Draws each visible gadget by type and acts on its signal flag in the same pass.
			for (UIBox.Gadget btn : uibox.gadgets) {
				if (btn.invisible)
					continue;
				if (btn.gtype == UIBox.GadgetType.Button) {
					UIBox.Button button = (UIBox.Button) btn;
					switch (button.type) {
					case ButtonGlisse: {
						// A faint border at 0.2 opacity behind an opaque fill; clicked buttons
						// swap both textures.
						textureProgram.setOpacity(0.2f);
						int fill = butt1;
						int border = butt2;
						if (button.clicked) {
							fill = buttc1;
							border = buttc2;
						}
						textureProgram.setUniforms(projectionMatrix, border);
						sp.drawSprite(btn.x, btn.y, 0f, btn.w, btn.h, 0f, 1f, 1f, 0f);
						sp.endBatch2(textureProgram);
						textureProgram.setOpacity(1f);
						textureProgram.setUniforms(projectionMatrix, fill);
						sp.drawSprite(btn.x, btn.y, -0.01f, btn.w, btn.h, 0f, 1f, 1f, 0f);
						sp.endBatch2(textureProgram);
						textureProgram.setOpacity(1f);
						// Buttons whose names are in this trophy list use the shining font.
						if (btn.Name != "PEAPOD TROPHY" && btn.Name != "BONZA TROPHY"
								&& btn.Name != "PRAYER TROPHY" && btn.Name != "BARBER TROPHY"
								&& btn.Name != "DOOGY TROPHY" && btn.Name != "GRATITUDE TROPHY"
								&& btn.Name != "GANJA TROPHY" && btn.Name != "SMILE TROPHY"
								&& btn.Name != "HERO TROPHY")
							write(btn.x + btn.w / 2f, btn.y, btn.Name, 0.08f, 0.1f,
									((UIBox.ButtonGlisse) btn).middle);
						else
							writeshine(btn.x + btn.w / 2f, btn.y, btn.Name, 0.08f, 0.1f,
									((UIBox.ButtonGlisse) btn).middle);

						// The total is recomputed from all 118 slots on every entry to the list.
						if (button.signal && btn.Name == "LEVEL SELECT") {
							uibox.changeScreen(UIBox.GameScreen.LEVELSELECTMENU);
							totalscore = 0;
							for (int n = 0; n < 118; n++)
								totalscore += scores[n];
						}
						if (button.signal
								&& (btn.Name == "EXTRA LEVELS" || btn.Name == "EXTRA LEVEL SELECT")) {
							uibox.changeScreen(UIBox.GameScreen.MORE);
							totalscore = 0;
							for (int n = 0; n < 118; n++)
								totalscore += scores[n];
						}
						if (button.signal && btn.Name == "PLAY")
							uibox.changeScreen(UIBox.GameScreen.START);
						// Leaving OPTIONS through MAIN MENU saves the sound settings first; any
						// other MAIN MENU button just switches screens.
						if (button.signal && btn.Name == "MAIN MENU"
								&& uibox.currentScreen == UIBox.GameScreen.OPTIONS) {
							saveGameState("isoball3opt");
							uibox.changeScreen(UIBox.GameScreen.MAINMENU);
						} else if (button.signal && btn.Name == "MAIN MENU") {
							uibox.changeScreen(UIBox.GameScreen.MAINMENU);
						}
						// Ends the whole process at once.
						if (button.signal && btn.Name == "EXIT GAME")
							System.exit(0);
						if (button.signal && btn.Name == "RATE US") {
							uibox.changeScreen(UIBox.GameScreen.MAINMENU);
							rateus();
						}
						// SUBMIT SCORE only reloads the current screen.
						if (button.signal && btn.Name == "SUBMIT SCORE")
							uibox.changeScreen(uibox.currentScreen);
						if (button.signal && btn.Name == "OPTIONS")
							uibox.changeScreen(UIBox.GameScreen.OPTIONS);
						if (button.signal && btn.Name == "HOW TO PLAY")
							uibox.changeScreen(UIBox.GameScreen.TUTORIALS);

						// tutorials: set up the level and the recorded touches
						if (button.signal
								&& (btn.Name == "BASIC" || btn.Name == "WATCH AGAIN" && level.N == 101)) {
							// "BASIC" is tested on its own; "WATCH AGAIN" starts this tutorial
							// only when the current level is 101, because && binds tighter than
							// ||. Every topic below uses the same pattern with its own level.
							tutTitle = "BASIC";
							initializeLevel(101);
							uibox.changeScreen(UIBox.GameScreen.WAIT);
							// Each addTouch gives x and y in screen pixels, the event kind and a
							// count. SavedTouchBox gets the real surface width and height.
							stb = new SavedTouchBox(width, height);
							stb.addTouch(137, 667, SavedTouchBox.touchType.WAIT, 80);
							stb.addTouch(137, 667, SavedTouchBox.touchType.DOWN, 40);
							stb.addTouch(180, 440, SavedTouchBox.touchType.DRAG, 20);
							stb.addTouch(180, 440, SavedTouchBox.touchType.UP, 40);
							stb.addTouch(42, 677, SavedTouchBox.touchType.DRAG, 40);
							stb.addTouch(42, 677, SavedTouchBox.touchType.DOWN, 20);
							stb.addTouch(42, 677, SavedTouchBox.touchType.UP, 20);
							stb.addTouch(42, 677, SavedTouchBox.touchType.DOWN, 20);
							stb.addTouch(42, 677, SavedTouchBox.touchType.UP, 20);
							stb.addTouch(42, 677, SavedTouchBox.touchType.DOWN, 20);
							stb.addTouch(42, 677, SavedTouchBox.touchType.UP, 20);
							stb.addTouch(42, 677, SavedTouchBox.touchType.DOWN, 20);
							stb.addTouch(42, 677, SavedTouchBox.touchType.UP, 20);
							stb.addTouch(42, 677, SavedTouchBox.touchType.DOWN, 20);
							stb.addTouch(200, 450, SavedTouchBox.touchType.DRAG, 40);
							stb.addTouch(200, 450, SavedTouchBox.touchType.UP, 40);
							stb.addTouch(42, 677, SavedTouchBox.touchType.DOWN, 20);
							stb.addTouch(148, 414, SavedTouchBox.touchType.DRAG, 20);
							stb.addTouch(148, 414, SavedTouchBox.touchType.UP, 20);
							stb.addTouch(435, 595, SavedTouchBox.touchType.DOWN, 20);
							stb.addTouch(435, 595, SavedTouchBox.touchType.UP, 20);
						}
						if (button.signal
								&& (btn.Name == "BRIDGES" || btn.Name == "WATCH AGAIN" && level.N == 102)) {
							initializeLevel(102);
							tutTitle = "BRIDGES";
							uibox.changeScreen(UIBox.GameScreen.WAIT);
							// Pre-placed blocks are written into space by hand with the codes
							// placement would use; a square fills two layers with 1.
							blocks.add(new Block(2, 5, 0, 0, Block.BlockType.SQUARE));
							space[2][5][0] = 1;
							space[2][5][1] = 1;
							stb = new SavedTouchBox(width, height);
							stb.addTouch(51, 771, SavedTouchBox.touchType.WAIT, 80);
							stb.addTouch(51, 771, SavedTouchBox.touchType.DOWN, 40);
							stb.addTouch(280, 360, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(358, 443, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(288, 421, SavedTouchBox.touchType.DRAG, 20);
							stb.addTouch(288, 421, SavedTouchBox.touchType.UP, 10);
							stb.addTouch(365, 701, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(365, 701, SavedTouchBox.touchType.UP, 10);
							stb.addTouch(365, 701, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(365, 701, SavedTouchBox.touchType.UP, 10);
							stb.addTouch(365, 701, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(365, 701, SavedTouchBox.touchType.UP, 10);
							stb.addTouch(365, 701, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(251, 474, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(251, 474, SavedTouchBox.touchType.UP, 30);
							stb.addTouch(435, 595, SavedTouchBox.touchType.DOWN, 20);
							stb.addTouch(435, 595, SavedTouchBox.touchType.UP, 20);
						}
						if (button.signal
								&& (btn.Name == "TRIGGERS" || btn.Name == "WATCH AGAIN" && level.N == 104)) {
							initializeLevel(104);
							tutTitle = "TRIGGERS";
							uibox.changeScreen(UIBox.GameScreen.WAIT);
							blocks.add(new Block(1, 5, 0, 360, Block.BlockType.SCALIER));
							// 23 is the stair code placement writes for target 270 (20 + 270 /
							// 90), on both layers the stair takes.
							space[1][5][0] = 23;
							space[1][5][1] = 23;
							stb = new SavedTouchBox(width, height);
							stb.addTouch(350, 760, SavedTouchBox.touchType.WAIT, 80);
							stb.addTouch(350, 760, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(251, 450, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(251, 450, SavedTouchBox.touchType.UP, 30);
							stb.addTouch(435, 595, SavedTouchBox.touchType.DOWN, 20);
							stb.addTouch(435, 595, SavedTouchBox.touchType.UP, 20);
						}
						if (button.signal && (btn.Name == "ENERGYBRIDGES"
								|| btn.Name == "WATCH AGAIN" && level.N == 105)) {
							initializeLevel(105);
							tutTitle = "ENERGYBRIDGES";
							uibox.changeScreen(UIBox.GameScreen.WAIT);
							stb = new SavedTouchBox(width, height);
							stb.addTouch(445, 760, SavedTouchBox.touchType.WAIT, 80);
							stb.addTouch(445, 760, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(365, 505, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(365, 505, SavedTouchBox.touchType.UP, 30);
							stb.addTouch(445, 760, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(240, 459, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(240, 459, SavedTouchBox.touchType.UP, 30);
							stb.addTouch(445, 760, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(250, 560, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(250, 560, SavedTouchBox.touchType.UP, 30);
							stb.addTouch(445, 1000, SavedTouchBox.touchType.DOWN, 10);
						}
						if (button.signal
								&& (btn.Name == "CAMERA" || btn.Name == "WATCH AGAIN" && level.N == 106)) {
							initializeLevel(106);
							tutTitle = "CAMERA";
							uibox.changeScreen(UIBox.GameScreen.WAIT);
							// A plus-shaped pile around (3, 3): squares on four sides and a stack
							// of two squares with an elevator at the centre.
							blocks.add(new Block(3, 3, 0, 90, Block.BlockType.SQUARE));
							space[3][3][0] = 1;
							space[3][3][1] = 1;
							blocks.add(new Block(3, 3, 2, 90, Block.BlockType.SQUARE));
							space[3][3][2] = 1;
							space[3][3][3] = 1;
							blocks.add(new Block(3, 3, 4, 90, Block.BlockType.ELEVATOR1));
							space[3][3][4] = 1;
							space[3][3][5] = 1;
							blocks.add(new Block(2, 3, 0, 90, Block.BlockType.SQUARE));
							space[2][3][0] = 1;
							space[2][3][1] = 1;
							blocks.add(new Block(4, 3, 0, 90, Block.BlockType.SQUARE));
							space[4][3][0] = 1;
							space[4][3][1] = 1;
							blocks.add(new Block(3, 4, 0, 90, Block.BlockType.SQUARE));
							space[3][4][0] = 1;
							space[3][4][1] = 1;
							blocks.add(new Block(3, 2, 0, 90, Block.BlockType.SQUARE));
							space[3][2][0] = 1;
							space[3][2][1] = 1;
							stb = new SavedTouchBox(width, height);
							stb.addTouch(22, 102, SavedTouchBox.touchType.WAIT, 80);
							stb.addTouch(22, 102, SavedTouchBox.touchType.DOWN, 70);
							stb.addTouch(22, 102, SavedTouchBox.touchType.UP, 30);
							stb.addTouch(70, 400, SavedTouchBox.touchType.DOWN, 30);
							stb.addTouch(400, 400, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(100, 430, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(240, 400, SavedTouchBox.touchType.DRAG, 20);
						}
						if (button.signal
								&& (btn.Name == "ERASING" || btn.Name == "WATCH AGAIN" && level.N == 107)) {
							initializeLevel(107);
							tutTitle = "ERASING";
							uibox.changeScreen(UIBox.GameScreen.WAIT);
							blocks.add(new Block(3, 3, 0, 90, Block.BlockType.SQUARE));
							space[3][3][0] = 1;
							space[3][3][1] = 1;
							blocks.add(new Block(3, 3, 2, 90, Block.BlockType.SQUARE));
							space[3][3][2] = 1;
							space[3][3][3] = 1;
							blocks.add(new Block(3, 3, 4, 90, Block.BlockType.ELEVATOR1));
							space[3][3][4] = 1;
							space[3][3][5] = 1;
							blocks.add(new Block(2, 3, 0, 90, Block.BlockType.SQUARE));
							space[2][3][0] = 1;
							space[2][3][1] = 1;
							blocks.add(new Block(4, 3, 0, 90, Block.BlockType.SQUARE));
							space[4][3][0] = 1;
							space[4][3][1] = 1;
							blocks.add(new Block(3, 4, 0, 90, Block.BlockType.SQUARE));
							space[3][4][0] = 1;
							space[3][4][1] = 1;
							blocks.add(new Block(3, 2, 0, 90, Block.BlockType.SQUARE));
							space[3][2][0] = 1;
							space[3][2][1] = 1;
							stb = new SavedTouchBox(width, height);
							stb.addTouch(22, 102, SavedTouchBox.touchType.WAIT, 20);
							stb.addTouch(50, 590, SavedTouchBox.touchType.DOWN, 70);
							stb.addTouch(50, 590, SavedTouchBox.touchType.UP, 30);
							// The same point is tapped twice, the first tap marking the block and
							// the second deleting it, matching erase mode's two-tap rule.
							stb.addTouch(270, 333, SavedTouchBox.touchType.DOWN, 5);
							stb.addTouch(270, 333, SavedTouchBox.touchType.UP, 1);
							stb.addTouch(270, 333, SavedTouchBox.touchType.WAIT, 10);
							stb.addTouch(270, 333, SavedTouchBox.touchType.DOWN, 5);
							stb.addTouch(270, 333, SavedTouchBox.touchType.UP, 1);
							stb.addTouch(270, 333, SavedTouchBox.touchType.WAIT, 80);
						}
						if (button.signal
								&& (btn.Name == "ELEVATORS" || btn.Name == "WATCH AGAIN" && level.N == 103)) {
							initializeLevel(103);
							tutTitle = "ELEVATORS";
							uibox.changeScreen(UIBox.GameScreen.WAIT);
							blocks.add(new Block(4, 2, 5, 0, Block.BlockType.BRIDGE));
							// A bridge takes a single layer with code 7.
							space[4][2][5] = 7;
							blocks.add(new Block(3, 2, 5, 0, Block.BlockType.BRIDGE));
							space[3][2][5] = 7;
							stb = new SavedTouchBox(width, height);
							stb.addTouch(150, 760, SavedTouchBox.touchType.WAIT, 80);
							stb.addTouch(150, 760, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(212, 511, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(212, 511, SavedTouchBox.touchType.UP, 10);
							stb.addTouch(150, 760, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(212, 466, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(212, 466, SavedTouchBox.touchType.UP, 10);
							stb.addTouch(150, 760, SavedTouchBox.touchType.DOWN, 10);
							stb.addTouch(195, 408, SavedTouchBox.touchType.DRAG, 30);
							stb.addTouch(195, 408, SavedTouchBox.touchType.UP, 10);
						}
						// CONTINUE on the TROPHY screen goes back to the list; the Big case
						// handles other CONTINUE buttons.
						if (uibox.currentScreen == UIBox.GameScreen.TROPHY && button.signal
								&& btn.Name == "CONTINUE") {
							uibox.changeScreen(UIBox.GameScreen.LEVELSELECTMENU);
							totalscore = 0;
							for (int n = 0; n < 118; n++)
								totalscore += scores[n];
						}
						break;
					}
					// Big buttons use the big frame texture, except PLAY, which has its own normal
					// and pressed images and no label.
					case Big: {
						int tex;
						if (btn.Name != "PLAY") {
							textureProgram.setOpacity(0.2f);
							tex = bigbutton1;
							if (button.clicked)
								tex = bigbuttonc1;
						} else if (!button.clicked)
							tex = idplay;
						else
							tex = idplayc;
						textureProgram.setOpacity(1f);
						textureProgram.setUniforms(projectionMatrix, tex);
						sp.drawSprite(btn.x, btn.y, -0.01f, btn.w, btn.h, 0f, 1f, 1f, 0f);
						sp.endBatch2(textureProgram);
						textureProgram.setOpacity(1f);
						if (btn.Name != "PLAY")
							writemiddle(btn.x, btn.y, btn.Name, 0.08f, 0.1f, true);
						// START opens the highest unlocked level stored in gamestate[0].
						if (button.signal && btn.Name == "START") {
							uibox.changeScreen(UIBox.GameScreen.GAME1);
							initializeLevel(gamestate[0]);
						}
						// CONTINUE opens nextlevel, set when the last level was won.
						if (button.signal && btn.Name == "CONTINUE") {
							uibox.changeScreen(UIBox.GameScreen.GAME1);
							initializeLevel(nextlevel);
						}
						if (button.signal && btn.Name == "PLAY"
								&& uibox.currentScreen == UIBox.GameScreen.LOADING)
							uibox.changeScreen(UIBox.GameScreen.MAINMENU);
						break;
					}
					// Level tiles are drawn and handled only on the two level lists.
					case BoutonLevel: {
						if (uibox.currentScreen != UIBox.GameScreen.LEVELSELECTMENU
								&& uibox.currentScreen != UIBox.GameScreen.MORE)
							break;
						UIBox.ButtonLevel btnl = (UIBox.ButtonLevel) btn;
						// Locked tiles are drawn at half the opacity.
						int fade;
						if (btnl.unlocked)
							fade = 1;
						else
							fade = 2;
						// On the main list the slot number counts across the three groups of 30;
						// on the MORE list it is the tile's own index.
						int N;
						if (uibox.currentScreen == UIBox.GameScreen.LEVELSELECTMENU)
							N = btnl.level + levelstate * 30;
						else
							N = btnl.level;
						textureProgram.setOpacity(0.2f / fade);
						int back = butteq2;
						// Locked trophy and sandbox tiles show the lock image.
						if (btnl.ltype != LevelType.NORMAL && !btnl.unlocked)
							back = lock;
						textureProgram.setUniforms(projectionMatrix, back);
						sp.drawSprite(btn.x, btn.y, 0f, btn.w, btn.h, 0f, 1f, 1f, 0f);
						sp.endBatch2(textureProgram);
						textureProgram.setOpacity(0.5f / fade);
						int frame = butteq;
						if (button.clicked)
							frame = butteqc;
						textureProgram.setUniforms(projectionMatrix, frame);
						sp.drawSprite(btn.x, btn.y, -0.01f, btn.w, btn.h, 0f, 1f, 1f, 0f);
						sp.endBatch2(textureProgram);
						textureProgram.setOpacity(0.4f / fade);
						if (btnl.ltype == LevelType.NORMAL) {
							if (uibox.currentScreen == UIBox.GameScreen.LEVELSELECTMENU) {
								// Every sixth slot (N % 6 == 5) holds a trophy or sandbox, so N /
								// 6 counts the slots skipped before N. Slot 12 is level 12 - 2 + 1
								// = 11, with its score at index 10.
								writelevel(btn.x, btn.y, btn.Name, 0.1f, 0.1f, N - N / 6 + 1);
								if (scores[N - N / 6] != 0)
									writeScore(btn.x, btn.y - btnl.h / 3f, new StringBuilder(Integer
											.toString(scores[N - N / 6])).reverse().toString(), 0.05f, 0.05f);
							} else {
								// On the MORE list slot N is extra level 301 + N, labelled N + 1,
								// with its score at N + 81.
								writelevel(btn.x, btn.y, btn.Name, 0.1f, 0.1f, N + 1);
								if (scores[N + 81] != 0)
									writeScore(btn.x, btn.y - btnl.h / 3f, new StringBuilder(Integer
											.toString(scores[N + 81])).reverse().toString(), 0.05f, 0.05f);
							}
						}
						if (btnl.ltype == LevelType.SANDBOX) {
							// getSandboxN gives 1..6 and write takes the digit minus one; the
							// score index getSandbox(N) - 126 runs 75..80.
							write(btn.x, btn.y, getSandboxN(N) - 1, 0.12f, 0.12f);
							if (scores[getSandbox(N) - 126] != 0)
								writeScore(btn.x, btn.y - btnl.h / 3f, new StringBuilder(Integer
										.toString(scores[getSandbox(N) - 126])).reverse().toString(), 0.05f,
										0.05f);
						}
						if (btnl.signal && btnl.ltype == LevelType.NORMAL
								&& uibox.currentScreen == UIBox.GameScreen.LEVELSELECTMENU) {
							uibox.changeScreen(UIBox.GameScreen.GAME1);
							// Same slot-to-level rule as the label above.
							initializeLevel(N - N / 6 + 1);
						}
						if (btnl.signal && btnl.ltype == LevelType.NORMAL
								&& uibox.currentScreen == UIBox.GameScreen.MORE) {
							uibox.changeScreen(UIBox.GameScreen.GAME1);
							initializeLevel(N + 301);
						}
						if (btnl.signal && btnl.ltype == LevelType.SANDBOX
								&& uibox.currentScreen == UIBox.GameScreen.LEVELSELECTMENU) {
							uibox.changeScreen(UIBox.GameScreen.GAME2);
							// Saved sandbox blocks are loaded after initializeLevel, so they land
							// in the fresh grid and block list.
							initializeLevel(getSandbox(N));
							loadBlocks("isoballsandbox2" + level.N);
						}
						if (btnl.signal && btnl.ltype == LevelType.TROPHY
								&& uibox.currentScreen == UIBox.GameScreen.LEVELSELECTMENU) {
							uibox.changeScreen(UIBox.GameScreen.TROPHY);
							trophyclicked = true;
							// Maps the slot to a trophy 0..8. At levelstate 0, slot 17 gives (0 +
							// 17 + 5) / 12 = 1; at levelstate 2, slot 89 gives (10 + 89 + 5) / 12
							// = 8.
							troph = (levelstate * 5 + N + 5) / 12;
						}
						if (btnl.ltype == LevelType.TROPHY
								&& uibox.currentScreen == UIBox.GameScreen.LEVELSELECTMENU && btnl.unlocked) {
							int NN = (levelstate * 5 + N + 5) / 12;
							textureProgram.setOpacity(0.1f);
							textureProgram.setUniforms(projectionMatrix, trophies[NN]);
							sp.drawSprite(btn.x, btn.y, -0.2f, btn.w, btn.h, 0f, 1f, 1f, 0f);
							sp.endBatch2(textureProgram);
						}
						break;
					}
					// Square buttons have a fill and an outline; LEFT and RIGHT instead draw the
					// next arrow, mirrored for LEFT and faded when inactive.
					case Square: {
						boolean outline = true;
						boolean writeName = true;
						int dir = 1;
						float opacity = 0.2f;
						int tex1 = butteq;
						int tex2 = butteq2;
						if (btn.Name == "LEFT" || btn.Name == "RIGHT") {
							outline = false;
							writeName = false;
							if (btn.Name == "LEFT")
								dir = -1;
							tex1 = next;
							if (((UIBox.Scroll) btn).active)
								opacity = 0.8f;
							else
								opacity = 0.1f;
						}
						textureProgram.setOpacity(opacity);
						textureProgram.setUniforms(projectionMatrix, tex1);
						sp.drawSprite(btn.x, btn.y, 0f, dir * btn.w, btn.h, 0f, 1f, 1f, 0f);
						sp.endBatch2(textureProgram);
						if (outline) {
							textureProgram.setOpacity(1f);
							textureProgram.setUniforms(projectionMatrix, tex2);
							sp.drawSprite(btn.x, btn.y, -0.01f, btn.w, btn.h, 0f, 1f, 1f, 0f);
							sp.endBatch2(textureProgram);
							textureProgram.setOpacity(1f);
						}
						if (writeName)
							write(btn.x + btn.w / 2f, btn.y, btn.Name, 0.15f, 0.1f, false);
						break;
					}
					default:
						break;
					}
				}
				// Fading text is drawn twice, as an upper and a lower copy, each with its own
				// opacity.
				if (btn.gtype == UIBox.GadgetType.FadingText) {
					UIBox.fadingText up = ((UIBox.FadingTextEffect) btn).up;
					UIBox.fadingText down = ((UIBox.FadingTextEffect) btn).down;
					textureProgram.setOpacity(up.opacity);
					write(up.x + 0.5f, up.y, btn.Name, 0.08f, 0.1f, true);
					textureProgram.setOpacity(down.opacity);
					write(down.x + 0.5f, down.y, btn.Name, 0.08f, 0.1f, true);
				}
				// Paragraphs wrap at the gadget's own line length.
				if (btn.gtype == UIBox.GadgetType.Paragraph) {
					UIBox.Paragraph p = (UIBox.Paragraph) btn;
					textureProgram.setOpacity(1f);
					writePar(p.x, p.y, p.Name, 0.07f, 0.08f, p.lineLength);
				}
				// Sliding gadgets draw a faint border, a fill and a label, and some also show a
				// number from the saved scores.
				if (btn.gtype == UIBox.GadgetType.Sliding) {
					textureProgram.setOpacity(0.1f);
					textureProgram.setUniforms(projectionMatrix, butt2);
					sp.drawSprite(btn.x, btn.y, 0f, btn.w, btn.h, 0f, 1f, 1f, 0f);
					sp.endBatch2(textureProgram);
					textureProgram.setOpacity(0.8f);
					textureProgram.setUniforms(projectionMatrix, butt1);
					sp.drawSprite(btn.x, btn.y, -0.01f, btn.w, btn.h, 0f, 1f, 1f, 0f);
					sp.endBatch2(textureProgram);
					write(btn.x + btn.w / 2f, btn.y, btn.Name, 0.08f, 0.1f, ((UIBox.GadgetGlisse) btn).middle);
					// The score slot depends on the results screen: CONTINUE covers normal levels
					// (N - 1) or extras (N - 301 + 81), CONTINUE3 covers extras, and CONTINUE2
					// covers sandboxes (N - 200 + 74, the same slot as N - 126).
					if (btn.Name == "SCORE") {
						if (uibox.currentScreen == UIBox.GameScreen.CONTINUE) {
							int n;
							if (level.N < 300)
								n = level.N - 1;
							else
								n = level.N - 301 + 81;
							writeScoreBig(btn.x + btn.w / 6f, btn.y,
									new StringBuilder(Integer.toString(scores[n])).reverse().toString(), 0.1f, 0.1f);
						}
						if (uibox.currentScreen == UIBox.GameScreen.CONTINUE3) {
							int n = level.N - 301 + 81;
							writeScoreBig(btn.x + btn.w / 6f, btn.y,
									new StringBuilder(Integer.toString(scores[n])).reverse().toString(), 0.1f, 0.1f);
						}
						if (uibox.currentScreen == UIBox.GameScreen.CONTINUE2) {
							int n = level.N - 200 + 74;
							writeScoreBig(btn.x + btn.w / 6f, btn.y,
									new StringBuilder(Integer.toString(scores[n])).reverse().toString(), 0.1f, 0.1f);
						}
					}
					// These labels are followed by the level's number within its group, for
					// example level 203 shows 3.
					if (btn.Name == "SANDBOX LEVEL " && uibox.currentScreen == UIBox.GameScreen.CONTINUE2)
						writeScoreBig(btn.x + btn.w / 3f, btn.y,
								new StringBuilder(Integer.toString(level.N - 200)).reverse().toString(), 0.1f, 0.15f);
					if (btn.Name == "EXTRA LEVEL " && uibox.currentScreen == UIBox.GameScreen.CONTINUE3)
						writeScoreBig(btn.x + 0.6f, btn.y,
								new StringBuilder(Integer.toString(level.N - 300)).reverse().toString(), 0.1f, 0.15f);
					if (btn.Name == "LEVEL ") {
						if (uibox.currentScreen == UIBox.GameScreen.CONTINUE)
							writeScoreBig(btn.x + 0.3f, btn.y,
									new StringBuilder(Integer.toString(level.N)).reverse().toString(), 0.1f, 0.15f);
						if (uibox.currentScreen == UIBox.GameScreen.START)
							writeScoreBig(btn.x + 0.3f, btn.y,
									new StringBuilder(Integer.toString(gamestate[0])).reverse().toString(), 0.1f,
									0.15f);
					}
				}
				// The Normal gadget carries the title text, drawn with writeBig at a fixed x.
				if (btn.gtype == UIBox.GadgetType.Normal) {
					textureProgram.setOpacity(1f);
					writeBig(1.1f, btn.y + 0.1f, "ISOBALL3D", 0.22f, 0.22f);
					sp.endBatch2(textureProgram);
				}
				// A volume slider with an on/off bullet. The track and fill are drawn first, then
				// the bullet, brighter when selected, and the label above.
				if (btn.gtype == UIBox.GadgetType.Equalizer) {
					UIBox.Equalizer eq = ((UIBox.FullEqualizer) btn).equalizer;
					UIBox.SelectButton sb = ((UIBox.FullEqualizer) btn).button;
					if (sb.select)
						textureProgram.setOpacity(0.2f);
					else
						textureProgram.setOpacity(0.1f);
					textureProgram.setUniforms(projectionMatrix, butt2);
					sp.drawSprite(eq.x, eq.y, 0f, eq.w, eq.h, 0f, 1f, 1f, 0f);
					sp.endBatch2(textureProgram);
					textureProgram.setUniforms(projectionMatrix, butt2);
					sp.drawSprite(eq.fillX, eq.y, -0.01f, eq.fillWidth, eq.h * 0.9f, 0f, 1f, 1f, 0f);
					sp.endBatch2(textureProgram);
					textureProgram.setOpacity(0.3f);
					textureProgram.setUniforms(projectionMatrix, bullet2);
					if (sb.select) {
						sp.drawSprite(sb.x, sb.y, -0.1f, sb.w, sb.h, 0f, 1f, 1f, 0f);
						sp.endBatch2(textureProgram);
					}
					textureProgram.setOpacity(0.8f);
					textureProgram.setUniforms(projectionMatrix, bullet1);
					sp.drawSprite(sb.x, sb.y, -0.2f, sb.w, sb.h, 0f, 1f, 1f, 0f);
					if (sb.select)
						textureProgram.setOpacity(1f);
					else
						textureProgram.setOpacity(0.5f);
					sp.endBatch2(textureProgram);
					textureProgram.setUniforms(projectionMatrix, butt1);
					sp.drawSprite(eq.x, eq.y, -0.01f, eq.w, eq.h, 0f, 1f, 1f, 0f);
					sp.endBatch2(textureProgram);
					textureProgram.setOpacity(1f);
					write(btn.x + btn.w / 2f, btn.y + btn.h, btn.Name, 0.08f, 0.1f, false);
					// A bullet toggle writes the effects on/off flag; the volume is written every
					// frame.
					if (btn.Name == "SFX") {
						if (sb.signal) {
							if (sb.select)
								gamestate[1] = 1;
							else
								gamestate[1] = 0;
						}
						// Stored in tenths: 0.46 rounds to 5, which getSFXV turns back into 0.5.
						gamestate[3] = Math.round(eq.value * 10f);
					}
					// Turning music on restarts playback at the saved volume; the volume then
					// follows the slider live while music is on.
					if (btn.Name == "MUSIC") {
						if (sb.signal) {
							if (sb.select) {
								gamestate[2] = 1;
								music.setVolume(getMUSICV());
								if (getMUSICON())
									music.play();
								else
									music.setVolume(0f);
							} else
								gamestate[2] = 0;
						}
						gamestate[4] = Math.round(eq.value * 10f);
						if (gamestate[2] == 1)
							music.setVolume(eq.value);
						else
							music.setVolume(0f);
					}
				}
				// The trophy scene: two box sprites whose texture cells are quarters chosen by
				// frame, the statue between them, and live sparkles placed relative to the statue.
				if (btn.gtype == UIBox.GadgetType.Trophy) {
					UIBox.Animation an1 = ((UIBox.Trophy) btn).box1;
					UIBox.Animation an2 = ((UIBox.Trophy) btn).box2;
					UIBox.MovingGadget stat = ((UIBox.Trophy) btn).statue;
					ArrayList<UIBox.Sparkle> sparkles = ((UIBox.Trophy) btn).sparkles;
					textureProgram.setOpacity(1f);
					textureProgram.setUniforms(projectionMatrix, box1);
					sp.drawSprite(an1.x, an1.y, 0f, an1.w, an1.h, an2.frame / 4f, an2.frame / 4f + 0.25f, 1f, 0f);
					sp.endBatch2(textureProgram);
					textureProgram.setUniforms(projectionMatrix, stat.imstat);
					sp.drawSprite(stat.x, stat.y, -0.1f, stat.w, stat.h, 0f, 1f, 1f, 0f);
					sp.endBatch2(textureProgram);
					textureProgram.setUniforms(projectionMatrix, box2);
					sp.drawSprite(an2.x, an2.y, -0.2f, an2.w, an2.h, an2.frame / 4f, an2.frame / 4f + 0.25f, 1f,
							0f);
					sp.endBatch2(textureProgram);
					for (UIBox.Sparkle spar : sparkles) {
						if (!spar.dead) {
							textureProgram.setOpacity(spar.opacity);
							textureProgram.setUniforms(projectionMatrix, sparkle);
							sp.drawSprite(spar.x + stat.x, spar.y + stat.y, -0.3f, spar.w, spar.h, 0f, 1f, 1f, 0f);
							sp.endBatch2(textureProgram);
						}
					}
				}
				// Draws both scroll arrows and adopts the scroller's state as the current group.
				if (btn.gtype == UIBox.GadgetType.Scroller) {
					UIBox.Scroll right = ((UIBox.Scroller) btn).right;
					UIBox.Scroll left = ((UIBox.Scroller) btn).left;
					drawScroll(right);
					drawScroll(left);
					if (((UIBox.Scroller) btn).state != levelstate)
						levelstate = ((UIBox.Scroller) btn).state;
				}
			}
			// sample random opaque pixels of the trophy image
			if (trophyclicked) {
				// Cleared at once, so the image is decoded only on the frame the trophy is opened.
				trophyclicked = false;
				InputStream is = context.getResources().openRawResource(trophim[troph]);
				mBitmap = BitmapFactory.decodeStream(is);
				try {
					is.close();
				} catch (IOException e) {
				}
				// Samples every tenth pixel in each direction and keeps about one in ten.
				// Color.alpha returns 0..255, so any pixel that is not fully transparent
				// qualifies.
				leng = 0;
				for (int i = 0; i < mBitmap.getWidth(); i += 10)
					for (int j = 0; j < mBitmap.getHeight(); j += 10)
						if (Math.random() < 0.1f && Color.alpha(mBitmap.getPixel(i, j)) > 0.5f) {
							// x becomes -0.4..0.4 across the image, and y is centred, flipped and
							// scaled by 480 / 800 * 0.8.
							pairs[leng][0] = 0.8f * ((float) i / mBitmap.getWidth() - 0.5f);
							pairs[leng][1] = ((float) j / mBitmap.getHeight() - 0.5f) * -480f / 800f * 0.8f;
							leng++;
						}
			}
			// Lock states are recomputed every frame from the saved scores.
			if (uibox.currentScreen == UIBox.GameScreen.LEVELSELECTMENU)
				updateLevButtons();
		}

		// tutSC is set elsewhere; after more than 80 frames the tutorial playback screen starts
		// with the floor and wall animations stopped.
		if (tutSC) {
			tsc++;
		}
		if (tsc > 80 && tutSC) {
			uibox.changeScreen(UIBox.GameScreen.GAME3);
			wallr.gradtab.ANIM = false;
			walll.gradtab.ANIM = false;
			gradtab.ANIM = false;
		}

		if (uibox.currentScreen == UIBox.GameScreen.GAME1
				|| uibox.currentScreen == UIBox.GameScreen.GAME2
				|| uibox.currentScreen == UIBox.GameScreen.GAME3) {

			// Light mode 0 for the board; single draws below switch it on and off.
			textureProgram.setIsLight(0);

			// The back icon shows its pressed texture for 10 frames before the screen changes.
			if (toMenu) {
				menucount++;
			}

			// Normal levels and tutorials (below 300) return to the main list, extra levels to the
			// MORE list.
			if (toMenu && menucount == 10 && level.N < 300) {
				uibox.changeScreen(UIBox.GameScreen.LEVELSELECTMENU);
				toMenu = false;
				menucount = 0;

				totalscore = 0;
				for (int i = 0; i < 118; i++) {
					totalscore += scores[i];
				}

			} else if (toMenu && menucount == 10 && level.N < 400) {
				uibox.changeScreen(UIBox.GameScreen.MORE);
				toMenu = false;
				menucount = 0;

				totalscore = 0;
				for (int i = 0; i < 118; i++) {
					totalscore += scores[i];
				}
			}

			// Cleared on every game frame, so the tutorial timer only runs while menus are shown.
			tutSC = false;
			// The results screen waits until the floor and both walls have finished their end
			// animation.
			if (Sphere.gamewon && wallr.gradtab.FINISH && walll.gradtab.FINISH
					&& gradtab.FINISH) {

				// Levels below 75 and extras 301..335 have a results screen; any other won level
				// returns to the main menu.
				if (uibox.currentScreen == UIBox.GameScreen.GAME1) {
					if (level.N < 75)
						uibox.changeScreen(UIBox.GameScreen.CONTINUE);
					else if (level.N < 336 && level.N > 300)
						uibox.changeScreen(UIBox.GameScreen.CONTINUE3);
					else
						uibox.changeScreen(UIBox.GameScreen.MAINMENU);
				}
				if (uibox.currentScreen == UIBox.GameScreen.GAME2)
					uibox.changeScreen(UIBox.GameScreen.CONTINUE2);
			}

			// scoreset makes the score count once per win; the ball is switched off at once.
			if (Sphere.gamewon && !scoreset) {
				ball.on = false;

				if (uibox.currentScreen == UIBox.GameScreen.GAME1) {

					scoreset = true;
					// Only whole seconds of the hundredths count cost points: 35 each, capped at
					// 2000. For example, 20.5 s gives hundredths = 2050 and scd = 20 * 35 = 700.
					// With 4 blocks the score is 2175 - 700 + 140 = 1615.
					int scd = (hundredths / 100) * 35;
					// The time penalty is capped, so the time part of a score never falls below
					// 2175 - 2000 = 175.
					if (scd > 2000) {
						scd = 2000;
					}
					// Normal levels store at N - 1; extras from 301 store at N - 300 + 80, so
					// level 301 uses slot 81. Only a better score replaces the saved one.
					if (level.N < 300) {
						if (scores[level.N - 1] < 2175 - scd + blocks.size()
								* 35)
							scores[level.N - 1] = 2175 - scd + blocks.size()
									* 35;
					} else if (scores[level.N - 300 + 80] < 2175 - scd
							+ blocks.size() * 35)
						scores[level.N - 300 + 80] = 2175 - scd + blocks.size()
								* 35;

					Isoball3.saveArray(scores, "isoball3x1");

					// Unlocking moves forward only, and only for levels below 75.
					if (gamestate[0] < level.N + 1 && level.N < 75)
						gamestate[0] = level.N + 1;
					saveGameState("isoball3opt");

					nextlevel = level.N + 1;

				}

				// A sandbox scores 35 for each block whose scored flag is set, with no time part.
				if (uibox.currentScreen == UIBox.GameScreen.GAME2) {

					scoreset = true;
					int score = 0;
					for (Block b : blocks) {
						if (b.scored)
							score += 35;
					}
					if (scores[level.N - 126] < score)
						scores[level.N - 126] = score;
					Isoball3.saveArray(scores, "isoball3x1");
				}
			}

			// Real touches are read and thrown away during playback; when the script ends, the
			// WATCHAGAIN screen follows.
			if (uibox.currentScreen == UIBox.GameScreen.GAME3) {
				input.getTouchEvents();
				if (stb.end) {
					uibox.changeScreen(UIBox.GameScreen.WATCHAGAIN);
				}

				stb.Update();
			}

			if (cameraon) {
				// cameraangle is an int, so += truncates. A drag of 50 px in one frame
				// turns the view 10 degrees, and drags under 5 px add nothing. The angle is kept
				// within ±44.
				cameraangle += (dragx - dragpx) / 5f;
				// setView also clears initball, so the tunnel brick recreates the ball in this
				// frame's wall pass.
				if (cameraangle < -44)
					cameraangle = -44;
				if (cameraangle > 44)
					cameraangle = 44;
				setView(cameraangle);
			}

			// Remembered so that next frame's turn uses only new movement.
			dragpx = dragx;

			touch = new int[24][2];

			// Recomputed because setView may have moved the board this frame.
			C = WorldToSpaceScreen(BIGUNIT, 0, Zsurface);

			int x = -10;
			int y = -10;
			int z = 0;
			done = false;

			// Cells holding the hole marker are not copied, so spacesimp keeps its earlier value
			// there (0 after a fresh allocation).
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 6; j++)
					for (int k2 = 0; k2 < 24; k2++) {
						if (space[i][j][k2] != 6)
							spacesimp[i][j][k2] = space[i][j][k2];
					}

			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 6; j++)
					for (int k2 = 0; k2 < 24; k2++) {
						// A solid cell with anything above it is cleared, so only a stack's top
						// layer counts as solid for hasSolidBase.
						if (spacesimp[i][j][k2] == 1 && k2 < 23
								&& spacesimp[i][j][k2 + 1] != 0) {
							spacesimp[i][j][k2] = 0;
						}
						// An elevator bottom (4) resting on an elevator top (3) becomes 3, so a
						// stack of two elevators reads 4, 3, 3, 3 from the bottom.
						if (k2 > 0)
							if (space[i][j][k2] == 4
									&& space[i][j][k2 - 1] == 3) {
								space[i][j][k2] = 3;
							}

					}

			// Once the ball is out and the button has been pressed, each platform sinks 0.04 per
			// frame down to 0; platform 1 stops early, once altcount1 reaches altmb1 - downlimit
			// layers.
			if (initball && level.button && altcount1 < level.altmb1 - level.downlimit) {
				if (altmb1 > 0)
					altmb1 -= 0.04f;
				else
					altmb1 = 0;
			}
			// While restarting, the platform rises 0.04 per frame back to its level height, then
			// the restart flag clears.
			if (initball && grestart1) {

				if (altmb1 < level.altmb1 * HUNIT) {
					altmb1 += 0.04f;
				} else {
					altmb1 = level.altmb1 * HUNIT;
					grestart1 = false;
				}
			}
			// deltaalt is 0 at full height and negative while lowered; it offsets the platform
			// drawing and the blocks on it.
			float deltaalt1 = -level.altmb1 * HUNIT + altmb1;
			if (initball && level.button) {
				if (altmb2 > 0)
					altmb2 -= 0.04f;
				else
					altmb2 = 0;
			}
			if (initball && grestart2) {

				if (altmb2 < level.altmb2 * HUNIT) {
					altmb2 += 0.04f;
				} else {
					altmb2 = level.altmb2 * HUNIT;
					grestart2 = false;
				}
			}
			float deltaalt2 = -level.altmb2 * HUNIT + altmb2;

			if (initball && level.button) {
				if (altmb3 > 0)
					altmb3 -= 0.04f;
				else
					altmb3 = 0;
			}
			if (initball && grestart3) {

				if (altmb3 < level.altmb3 * HUNIT) {
					altmb3 += 0.04f;
				} else {
					altmb3 = level.altmb3 * HUNIT;
					grestart3 = false;
				}
			}
			float deltaalt3 = -level.altmb3 * HUNIT + altmb3;
			signal1 = false;
			signal2 = false;
			signal3 = false;
			// Each time the sunk depth crosses a whole layer, the grid column shifts one layer and
			// the signal moves the blocks on top. With HUNIT = 0.15, a drop of 0.16 gives
			// floor(0.16 / 0.15) = 1, so one shift.
			if (Math.floor(-deltaalt1 / HUNIT) != altcount1) {
				updateAlt1();
				signal1 = true;
				altcount1 = (int) Math.floor(-deltaalt1 / HUNIT);
			}
			if (Math.floor(-deltaalt2 / HUNIT) != altcount2) {
				updateAlt2();
				signal2 = true;
				altcount2 = (int) Math.floor(-deltaalt2 / HUNIT);
			}
			if (Math.floor(-deltaalt3 / HUNIT) != altcount3) {
				updateAlt3();
				signal3 = true;
				altcount3 = (int) Math.floor(-deltaalt3 / HUNIT);
			}

			// For each layer v, the touch is moved down by v * delta and mapped to a board cell,
			// giving the cell the finger points at if the target lies on layer v.
			for (int v = 0; v < 23; v++) {
				Vector2 S = touchPos.cpy();

				S.add(C.cpy().mul(-1));

				S.y += -v * delta;
				valid = false;
				touch[v][0] = (int) Math.floor(6 * (basechange(S)).y);
				touch[v][1] = (int) Math.floor(6 * (basechange(S)).x);
			}
			// Searches from the top layer down and stops at the first cell that is free and can
			// carry the selected type; that cell becomes the placement target.
			if (select && !erase) {
				outer: for (int v = 0; v < 24; v++) {
					if (mn != -1 && (k < 2 && k > -1) && (h < 6 && h > -1)
							&& touch[23 - v][0] > -1 && touch[23 - v][0] < 6
							&& touch[23 - v][1] > -1 && touch[23 - v][1] < 6) {

						if (isPlace(mn, touch[23 - v][0], touch[23 - v][1], 23
								- v)) {

							// Only the free-cell test drives the preview, so a free cell with no
							// support still shows it without setting valid.
							drawhang = true;
							// Non-bridges need hasSolidBase, elevators may also use an elevator
							// base, and bridges (slot 5) need a neighbour from hasSolidNear. The
							// slot's count must be above 0.
							if (limits[mn] > 0
									&& (mn != 5 && hasSolidBase(
											touch[23 - v][0], touch[23 - v][1],
											23 - v)
											|| (mn == 6 && hasElevatorBase(
													touch[23 - v][0],
													touch[23 - v][1], 23 - v)) || (mn == 5 && hasSolidNear(
											touch[23 - v][0],
											touch[23 - v][1], 23 - v)))) {
								x = touch[23 - v][0];
								y = touch[23 - v][1];
								z = 23 - v;
								valid = true;
								break outer;
							}
						} else {
							drawhang = false;
						}
					}

				}
			}

			// Off-board x or y are pulled back to the nearest edge cell on layer 0, so the preview
			// is never drawn off the board.
			if (x < 0) {
				x = 0;
				z = 0;
			}
			if (y > 5) {
				y = 5;
				z = 0;
			}

			// Scrolls the slide textures every frame; the cylinder part scrolls the other way.
			sp.slideTex(glissem.TU, 0.005f);
			sp.slideTex(minglissem.TU, 0.005f);
			sp.slideTex(glissem.Trcylinder, -0.005f);
			sp.slideTex(minglissem.Trcylinder, -0.005f);

			// gridPos returns cells in space's [x][y] order, so these can be passed to the static
			// space helpers.
			inmid = gridPos(ball.X, ball.Y, ball.Z, 0, 0, ball.bx, ball.by);

			// Only one axis is probed, and x wins when the ball moves on both.
			if (ball.VX > 0) {
				entered = gridPos(ball.X, ball.Y, ball.Z, HALFUNIT, 0, ball.bx,
						ball.by);
				left = gridPos(ball.X, ball.Y, ball.Z, ball.radius + HALFUNIT,
						0, ball.bx, ball.by);
			} else if (ball.VX < 0) {
				entered = gridPos(ball.X, ball.Y, ball.Z, -HALFUNIT, 0, ball.bx,
						ball.by);
				left = gridPos(ball.X, ball.Y, ball.Z, -HALFUNIT - ball.radius,
						0, ball.bx, ball.by);
			} else if (ball.VY > 0) {
				entered = gridPos(ball.X, ball.Y, ball.Z, 0, HALFUNIT, ball.bx,
						ball.by);
				left = gridPos(ball.X, ball.Y, ball.Z, 0, ball.radius + HALFUNIT,
						ball.bx, ball.by);
			} else if (ball.VY < 0) {
				entered = gridPos(ball.X, ball.Y, ball.Z, 0, -HALFUNIT, ball.bx,
						ball.by);
				left = gridPos(ball.X, ball.Y, ball.Z, 0, -HALFUNIT
						- ball.radius, ball.bx, ball.by);
			} else {
				entered = gridPos(ball.X, ball.Y, ball.Z, 0, 0, ball.bx,
						ball.by);
				left = gridPos(ball.X, ball.Y, ball.Z, 0, 0, ball.bx, ball.by);
			}

			ball.update(inmid, entered, left);

			// On the playback screen only the script supplies events, one whenever stb.fire is
			// set.
			List<Input.TouchEvent> touchEvents = new ArrayList<Input.TouchEvent>();
			if (uibox.currentScreen != UIBox.GameScreen.GAME3) {
				touchEvents = input.getTouchEvents();

			}

			// the tutorial replays its recorded touches
			if (uibox.currentScreen == UIBox.GameScreen.GAME3) {
				if (stb.fire)
					touchEvents.add(stb.getEvent());

			}
			int len = touchEvents.size();

			if (len > 0) {
				// Only the newest event of the frame is handled.
				Input.TouchEvent mouse = touchEvents.get(touchEvents.size() - 1);

				if (!erase) {
					// In erase mode the aim point is left alone until a touch down, so the marked
					// block does not follow later drags.
					touchPos.x = (mouse.x / (float) width) * bigw - bigw / 2f;

					touchPos.y = ((1.0f - mouse.y / (float) height))
							* bigh - bigh / 2f;
				}

				// -1..1 units for the HUD and panel hit tests.
				touchPos2.x = (mouse.x / (float) width) * 2 - 1;
				touchPos2.y = ((1.0f - mouse.y / (float) height)) * 2 - 1;

				// event types: 0 down, 1 up, 2 dragged
				if (mouse.type == 0) {

					// In erase mode the aim point is set once, traced down the layers, then
					// cleared again below.
					if (erase) {
						touchPos.x = (mouse.x / (float) width) * bigw - bigw
								/ 2f;

						touchPos.y = ((1.0f - mouse.y / (float) height))
								* bigh - bigh / 2f;

						for (int v = 0; v < 23; v++) {
							Vector2 S = touchPos.cpy();

							S.add(C.cpy().mul(-1));

							S.y += -v * delta;
							valid = false;
							touch[v][0] = (int) Math.floor(6 * (basechange(S)).y);
							touch[v][1] = (int) Math.floor(6 * (basechange(S)).x);
						}

						// The first traced layer with something under it gives the block's layer z
						// = 22 - v, one below the touched layer.
						for (int v = 0; v < 24; v++) {
							if (isSolid(touch[23 - v][0], touch[23 - v][1], 23
									- v)) {
								x = touch[23 - v][0];
								y = touch[23 - v][1];
								z = 22 - v;
								break;
							}
						}

						// first tap marks a block, a second tap deletes it
						for (Block b : blocks) {

							// A tap on a block marks it and unmarks all others; a second tap on an
							// already marked block deletes it. A tap on no block unmarks
							// everything.
							if (b.x == x && b.y == y && b.iswithin(z) && z > -1
									&& !b.dead) {

								for (Block bb : blocks) {
									if (bb != b && bb.halfdead) {
										bb.halfdead = false;
									}
								}

								textureProgram.setOpacity(0.3f);
								if (b.halfdead) {
									deletesound.play(getSFXV());
									b.dead = true;
									b.invisible = true;
								}

								b.halfdead = true;
							} else
								b.halfdead = false;
						}

						// Cleared so no placement preview follows the erase tap.
						touchPos = new Vector2(-10, -10);
					}

					// Panel hit test: k is the row (0 bottom, 1 top) in steps of ll / 2 above
					// root, and h is the column in steps of 0.4 from the left edge. A touch at
					// (-0.5, -0.7) gives k = floor(0.3 / 0.201) = 1 and h = floor(0.5 / 0.4) = 1,
					// so slot 1.
					k = (int) Math
							.floor((touchPos2.y - root) / (ll / 2f));

					h = (int) Math.floor((touchPos2.x + 1) / 0.4f);

					if ((k < 2 && k > -1) && (h < 6 && h > -1)) {
						// Slot = h + (1 - k) * 5: the top row holds slots 0–4 and the bottom row
						// 5–9. A slot with none left cancels the selection.
						if (limits[h + (1 - k) * 5] > 0) {
							selectsound.play(getSFXV());
							select = true;
							mn = h + (1 - k) * 5;
							erase = false;

						} else {
							select = false;

							drawhang = false;
						}

					} else {
						select = false;

						drawhang = false;
					}

					// The start triangle works only once the ball is out and waiting, no slot is
					// selected, and start has not been tapped in the last 30 frames.
					if ((!start) && initball) {

						if (!select
								&& PointInTriangle(touchPos2, H, new Vector2(
										L.x, H.y), L)) {
							ball.on = true;
							start = true;
							startcount = 0;
							startsound.play(getSFXV());
						}
					}
				}

				// The first drag after arming sets dragpx as well, so the view does not jump.
				if (mouse.type == 2 && camera) {
					dragx = mouse.x;

					if (!cameraon)
						dragpx = dragx;

					cameraon = true;

				}

				// On release the drag stops. The camera icon toggles only while the ball is off;
				// any other release, or a release while the ball runs, disarms the camera.
				if (mouse.type == 1) {

					dragx = 0;
					dragpx = 0;
					if (PointInCircle(touchPos2.x, touchPos2.y, -0.9f, 0.8f,
							0.1f)) {
						Log.e("fart", "1");
						if (!ball.on) {

							if (!camera) {
								camera = true;

								Log.e("fart", "3");
							} else {
								Log.e("fart", "2");
								camera = false;
								cameraon = false;
							}

						} else {
							if (camera)
								camera = false;
							if (cameraon)
								cameraon = false;
						}
					} else {
						if (camera)
							camera = false;
						if (cameraon)
							cameraon = false;
					}
					// The sound icon: muting stops the music, and unmuting restarts it only if
					// music is enabled in the options.
					if (PointInCircle(touchPos2.x, touchPos2.y, -0.9f, 1f, 0.1f)) {
						if (!MUTE) {
							MUTE = true;
							music.stop();
						} else {
							MUTE = false;
							music.setLooping(true);
							music.setVolume(getMUSICV());
							if (getMUSICON())
								music.play();
							else
								music.setVolume(0);
						}

					}
					// The back icon works only while the ball is off.
					if (PointInCircle(touchPos2.x, touchPos2.y, -0.9f, 0.6f,
							0.1f) && !ball.on) {
						toMenu = true;

					}
					// The erase triangle toggles erase mode; leaving it unmarks every block.
					if (PointInTriangle(touchPos2, L2, new Vector2(L2.x, H.y),
							H)) {
						if (!erase)
							erase = true;
						else {
							erase = false;
							for (Block bb : blocks) {
								if (bb.halfdead)
									bb.halfdead = false;
							}
						}

					}
				}

				// Checked for every event kind, so a touch down, drag or release inside the clear
				// triangle clears the board.
				if (PointInTriangle(touchPos2, RM,
						new Vector2(RL.x, RM.y), RL)) {
					// Both grids are replaced and rebuilt from the level. Placed blocks are marked
					// dead and leave one per frame in the removal loop, which returns their
					// counts.
					space = new int[6][6][24];

					spacesimp = new int[6][6][24];
					clear = true;
					clearcount = 0;
					clearsound.play(getSFXV());
					initspace();

					laserbox.nodes.clear();
					for (Block b : blocks) {
						b.dead = true;
						b.invisible = true;
					}
				}

				// A release with a valid target places the block. A release on the same panel slot
				// without placing turns its icon a quarter turn, for example target 270 to 360;
				// placement later takes target % 360.
				if (mouse.type == 1 && select) {

					k = (int) Math
							.floor((touchPos2.y - root) / (ll / 2f));
					h = (int) Math.floor((touchPos2.x + 1) / 0.4f);

					// x and y are still in range here only when the search found a target, and
					// valid confirms it was supported.
					if (x > -1 && x < 6 && y > -1 && y < 6 && valid) {
						done = true;
						select = false;
						drawhang = false;
						if (mn != 9)
							placesound.play(getSFXV());
						else
							greensound.play(getSFXV());
					}
					if (mn == h + (1 - k) * 5 && select && !done) {
						rot = true;
						buttons.get(mn).target += 90;

					}

				}
			}

			t++;
			s = t / 6;
			s %= 360;
			fps.logFrame();

			// The pressed flashes of the clear and start triangles last about 30 frames.
			if (clear) {
				clearcount++;
			}
			if (clearcount > 30)
				clear = false;
			if (start) {
				startcount++;
			}
			if (startcount > 30)
				start = false;

			// Wall-clock time since the level started, so time keeps running across paused or slow
			// frames.
			long estimatedTime = System.currentTimeMillis() - startTime;

			hundredths = (int) (estimatedTime / 10);
			textureProgram.setOpacity(1f);

			textureProgram.setProjType(0);
			textureProgram.setUniforms(projectionMatrix, id);

			// The floor animation advances only while switched on; the walls update theirs just
			// before drawing.
			if (gradtab.on)
				gradtab.update();

			// floor and pillars
			for (int i = 0; i < 36; i++) {

				// Tile i reads base[i % 6][i / 6] and is drawn at (i % 6 * UNIT, i / 6 * UNIT),
				// lowered by its animation distance. Codes: 1 floor, 2 platform 1, 5 and 6
				// platforms 2 and 3, 3 and 8 solid stacks, 4 half-block stacks, 100 up holes, 200
				// up holes on platform 1.
				int R = level.base[i % 6][i / 6];

				if (R == 1) {
					textureProgram.setColor(level.two.r, level.two.g,
							level.two.b);

					sp.drawParallelogramBase(i % 6 * UNIT, i / 6 * UNIT,
							Zcenter - gradtab.tab[i].getDistance(), UNIT, UNIT,
							2f, 0);

					// Edge tiles get the long side texture on their outer faces, see pillarType.
					int N = pillarType(i);
					if (N == 0)
						sp.endBatchx(textureProgram, new int[] { id, ideg,
								ideg });
					else if (N == 3)
						sp.endBatchx(textureProgram, new int[] { id, idlong1, idlong1 });
					else if (N == 1) {
						sp.endBatchx(textureProgram,
								new int[] { id, idlong1, ideg });
					} else if (N == 2) {
						sp.endBatchx(textureProgram,
								new int[] { id, ideg, idlong1 });
					}

				} else if (R == 2) {
					textureProgram.setColor(level.two.r, level.two.g,
							level.two.b);
					sp.drawParallelogramBase(i % 6 * UNIT, i / 6 * UNIT,
							Zcenter - gradtab.tab[i].getDistance(), UNIT
									- 0.001f, UNIT - 0.001f, 2f, 0);
					int N = pillarType(i);
					if (N == 0)
						sp.endBatchx(textureProgram, new int[] { id, ideg,
								ideg });
					else if (N == 3)
						sp.endBatchx(textureProgram, new int[] { id, idlong1, idlong1 });
					else if (N == 1) {
						sp.endBatchx(textureProgram,
								new int[] { id, idlong1, ideg });
					} else if (N == 2) {
						sp.endBatchx(textureProgram,
								new int[] { id, ideg, idlong1 });
					}

					textureProgram.setTexture(idn);
					// Platform 1's moving column is drawn as one piece of altmb1 - downlimit
					// layers, raised past the downlimit layers and offset by deltaalt1.
					sp.drawSlid(mUNIT, mUNIT, (level.altmb1 - level.downlimit)
							* HUNIT);
					sp.endBatchStr(textureProgram, level.one, level.two, i % 6
							* UNIT, i / 6 * UNIT, Zsurface + deltaalt1
							- gradtab.tab[i].getDistance() + level.downlimit
							* HUNIT + (level.altmb1 - level.downlimit) * HUNIT
							/ 2f);

					// The fixed base of platform 1 is drawn as downlimit / 2 full blocks, each two
					// layers tall.
					for (int k = 0; k < level.downlimit / 2; k++) {
						textureProgram.setTexture(id);
						sp.drawParallelogram(
								i % 6 * UNIT,
								i / 6 * UNIT,
								Zsurface + HUNIT + k * 2 * HUNIT
										- gradtab.tab[i].getDistance(), UNIT,
								UNIT, 2f * HUNIT, 0f);
						sp.endBatch(textureProgram);
					}

				} else if (R == 5) {

					// Platforms 2 and 3 move as one piece of their full height, offset by
					// deltaalt2 or deltaalt3.
					textureProgram.setColor(level.two.r, level.two.g,
							level.two.b);
					sp.drawParallelogram(i % 6 * UNIT, i / 6 * UNIT, Zcenter
							- gradtab.tab[i].getDistance(), UNIT - 0.001f, UNIT
							- 0.001f, 2f, 0);
					sp.endBatchx(textureProgram, new int[] { id, id, idlong1, idlong1,
							idlong1, idlong1 });

					textureProgram.setTexture(idn);
					sp.drawSlid(mUNIT, mUNIT, (level.altmb2) * HUNIT);
					sp.endBatchStr(textureProgram, level.one, level.two, i % 6
							* UNIT, i / 6 * UNIT, Zsurface + deltaalt2
							- gradtab.tab[i].getDistance()
							+ (level.altmb2) * HUNIT / 2f);
				} else if (R == 6) {

					textureProgram.setColor(level.two.r, level.two.g,
							level.two.b);
					sp.drawParallelogram(i % 6 * UNIT, i / 6 * UNIT, Zcenter
							- gradtab.tab[i].getDistance(), UNIT - 0.001f, UNIT
							- 0.001f, 2f, 0);
					sp.endBatchx(textureProgram, new int[] { id, id, idlong1, idlong1,
							idlong1, idlong1 });

					textureProgram.setTexture(idn);
					sp.drawSlid(mUNIT, mUNIT, (level.altmb3) * HUNIT);
					sp.endBatchStr(textureProgram, level.one, level.two, i % 6
							* UNIT, i / 6 * UNIT, Zsurface + deltaalt3
							- gradtab.tab[i].getDistance()
							+ (level.altmb3) * HUNIT / 2f);
				} else if (R == 3) {
					textureProgram.setColor(level.two.r, level.two.g,
							level.two.b);

					sp.drawParallelogram(i % 6 * UNIT, i / 6 * UNIT, Zcenter
							- gradtab.tab[i].getDistance(), UNIT, UNIT, 2f, 0);

					int N = pillarType(i);

					if (N == 0)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								ideg, idlong1, ideg });
					else if (N == 3)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								idlong1, idlong1, idlong1 });
					else if (N == 1)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								idlong1, idlong1, ideg });
					else if (N == 2)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								ideg, idlong1, idlong1 });
					// One two-layer block per level.solid, stacked from the floor surface up.
					for (int k = 0; k < level.solid; k++) {
						textureProgram.setTexture(id);
						sp.drawParallelogram(i % 6 * UNIT, i / 6 * UNIT,
								Zsurface + HUNIT + k * 2 * HUNIT
										- gradtab.tab[i].getDistance(), UNIT,
								UNIT, 2f * HUNIT, 0f);
						sp.endBatch(textureProgram);
					}
				} else if (R == 8) {

					textureProgram.setColor(level.two.r, level.two.g,
							level.two.b);

					sp.drawParallelogram(i % 6 * UNIT, i / 6 * UNIT, Zcenter
							- gradtab.tab[i].getDistance(), UNIT, UNIT, 2f, 0);

					int N = pillarType(i);
					if (N == 0)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								ideg, idlong1, ideg });
					else if (N == 3)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								idlong1, idlong1, idlong1 });
					else if (N == 1)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								idlong1, idlong1, ideg });
					else if (N == 2)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								ideg, idlong1, idlong1 });

					for (int k = 0; k < level.solid2; k++) {
						textureProgram.setTexture(id);
						sp.drawParallelogram(i % 6 * UNIT, i / 6 * UNIT,
								Zsurface + HUNIT + k * 2 * HUNIT
										- gradtab.tab[i].getDistance(), UNIT,
								UNIT, 2f * HUNIT, 0f);
						sp.endBatch(textureProgram);
					}
				} else if (R == 4) {

					textureProgram.setColor(level.two.r, level.two.g,
							level.two.b);

					sp.drawParallelogram(i % 6 * UNIT, i / 6 * UNIT, Zcenter
							- gradtab.tab[i].getDistance(), UNIT, UNIT, 2f, 0);
					int N = pillarType(i);

					if (N == 0)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								ideg, idlong1, ideg });
					else if (N == 3)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								idlong1, idlong1, idlong1 });
					else if (N == 1)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								idlong1, idlong1, ideg });
					else if (N == 2)
						sp.endBatchx(textureProgram, new int[] { id, id, idlong1,
								ideg, idlong1, idlong1 });
					// One single-layer block per level.hsolid, centred half a layer up.
					for (int k = 0; k < level.hsolid; k++) {
						textureProgram.setTexture(id);
						sp.drawParallelogram(i % 6 * UNIT, i / 6 * UNIT,
								Zsurface + HUNIT / 2f + k * HUNIT
										- gradtab.tab[i].getDistance(), UNIT,
								UNIT, HUNIT, 0f);
						sp.endBatch(textureProgram);
					}

				} else if (R >= 100) {

					// A hole tile: a holed floor slab, then holed rings for each height in
					// holet.alts, the hole mesh at the top, and a half-circle over it while any
					// gate is closed.
					textureProgram.setColor(level.two.r, level.two.g,
							level.two.b);
					sp.drawParallelogramHoled(i % 6 * UNIT, i / 6 * UNIT,
							Zcenter - gradtab.tab[i].getDistance(), UNIT
									- 0.0001f, UNIT - 0.0001f, 2f, 0f, 0);

					int N = pillarType(i);

					if (N == 0)
						sp.endBatchx(textureProgram,
								new int[] { idblack, idblack, ideg, idblack, ideg });
					else if (N == 3)
						sp.endBatchx(textureProgram,
								new int[] { idblack, idblack, idlong1, idblack, idlong1 });
					else if (N == 1)
						sp.endBatchx(textureProgram,
								new int[] { idblack, idblack, idlong1, idblack, ideg });
					else if (N == 2)
						sp.endBatchx(textureProgram, new int[] { idblack, idblack,
								ideg, idblack, idlong1 });

					// The last ring is drawn separately at single height when the hole has no pair
					// flag.
					int dd;
					if (holet.pair)
						dd = 0;
					else
						dd = 1;

					for (int s = 0; s < holet.alts.length - dd; s++) {

						if (R < 200) {
							sp.drawParallelogramHoled(i % 6 * UNIT, i / 6
									* UNIT, Zsurface - gradtab.tab[i].getDistance()
									+ holet.alts[s], mUNIT, mUNIT, 2f * HUNIT,
									0f, 0);
							sp.endBatchx(textureProgram, new int[] { idhblack, idhblack,
									idlong1, idhblack, idlong1 });

						}
					}
					float altOffset = 0;
					// A hole on platform 1 draws the sliding column instead of rings and moves its
					// top by deltaalt1.
					if (R >= 200) {
						textureProgram.setTexture(idn);
						sp.drawSlidH(UNIT, UNIT, level.altmb1 * HUNIT);
						sp.endBatchStr(textureProgram, level.one, level.two, i
								% 6 * UNIT, i / 6 * UNIT, Zsurface + deltaalt1
								- gradtab.tab[i].getDistance() + level.altmb1
								* HUNIT / 2f);
						altOffset = deltaalt1;
					}
					if (!holet.pair && !(R >= 200)) {

						sp.drawParallelogramHoled(i % 6 * UNIT, i / 6 * UNIT,
								Zsurface - gradtab.tab[i].getDistance() + holet.alts[holet.alts.length - 1],
								UNIT, UNIT, HUNIT, 0, 0);
						sp.endBatchx(textureProgram, new int[] { idhblack, idhblack,
								idlong1, idhblack, idlong1 });
					}

					// Height of the hole mesh above the floor; 0 for a plain hole of code 100 with
					// the pair flag.
					float Za;

					if (!holet.pair)
						Za = holet.alts[holet.alts.length - 1] + HUNIT / 2f;
					else {
						if (!(R == 100))
							Za = holet.alts[holet.alts.length - 1] + HUNIT;
						else
							Za = 0;
					}

					sp.batchHole(textureProgram, holem, i % 6 * UNIT, i / 6
							* UNIT, Zsurface + Za - gradtab.tab[i].getDistance()
							- 0.035f + altOffset, 0, id, id, true);

					// gate is true while any gate flag is false; once none is, GATEOPEN is set for
					// the rest of the level.
					boolean gate = false;
					for (int d = 0; d < gatecount; d++) {
						if (gatesbools[d] == false) {
							gate = true;
							break;
						}
					}
					if (!(gatecount == 0 || gate || GATEOPEN)) {
						GATEOPEN = true;
					}
					if (!(gatecount == 0)) {
						if (gate) {
							sp.batchGate(textureProgram, halfCircle, i % 6
									* UNIT, i / 6 * UNIT, Zsurface + Za
									- gradtab.tab[i].getDistance() - 0.001f, 0,
									idhalf);
						}
					}

				}

			}

			// right wall
			wallr.gradtab.update();
			// Right-wall bricks. br.inc picks the wall animation entry, and br.dir chooses whether
			// that offset moves the brick along x or y.
			for (Wall.Brick br : wallr.bricks) {

				GColor c;

				if (br.color == 1)
					c = level.one;
				else
					c = level.two;

				textureProgram.setColor(c.r, c.g, c.b);
				float dx;
				float dy;
				if (br.dir == 0) {
					dx = -wallr.gradtab.tab[br.inc].getDistance();
					dy = 0;
				} else {
					dy = -wallr.gradtab.tab[br.inc].getDistance();
					dx = 0;
				}
				switch (br.type) {
				case HALF:
					sp.drawParallelogramBase(br.y + dx, br.x + dy, Zsurface
							+ br.z, UNIT / 4f, UNIT, HUNIT, 0f);
					sp.endBatchx(textureProgram, new int[] { id, id, idhsquare });

					break;
				case FULL:
					sp.drawParallelogramBase(br.y + dx, br.x + dy, Zsurface
							+ br.z, UNIT / 4f, UNIT, 2f * HUNIT, 0f);
					sp.endBatchx(textureProgram, new int[] { id, id, idhsquare });

					break;
				// The tunnel mouth is drawn in the wall and is also where the ball spawns.
				case TUNNEL:
					sp.drawTunnel(br.y - wallr.gradtab.tab[br.inc].getDistance()
							- 0.15f + UNIT / 8f, br.x, Zsurface + br.z, 0.30f,
							UNIT - 0.0001f, 2f * HUNIT - 0.0001f, 0);
					sp.endBatchx(textureProgram, new int[] { idtun, idtun,
							idtun, idtun });

					// the ball starts at the tunnel once the level is in place
					if (!initball && init) {
						// The ball appears a quarter cell into the board at the tunnel's height,
						// rolling along +x at 0.02, or 0.01 on level 329.
						ball = new Sphere(3, 0.1f, br.y - UNIT / 4f, br.x + 0.001f,
								Zsurface + br.z - HUNIT + ball.radius);

						ball.VY = 0f;
						if (!(level.N == 329))
							ball.VX = 0.02f;
						else
							ball.VX = 0.01f;
						initball = true;
						ball.state = Sphere.State.NORMAL;
						// A level whose button was already pressed makes all three platforms rise
						// back before play resumes.
						if (level.button) {
							grestart1 = true;
							grestart2 = true;
							grestart3 = true;
						}

						// initSlid also resets every gate flag; clearing level.button lets the
						// platforms stay up.
						initSlid();
						level.button = false;
					}
					break;
				case GATE1:
					sp.drawCadre(br.y - wallr.gradtab.tab[br.inc].getDistance(),
							br.x, Zsurface + br.z, UNIT, UNIT / 4f, 2f * HUNIT,
							90f);
					sp.endBatch(textureProgram);

					sp.batchDoor(textureProgram, doorm, br.y
							- wallr.gradtab.tab[br.inc].getDistance() - 0.100f
							+ UNIT / 8f, br.x, Zsurface + br.z, 270, idn, idblack,
							ideg);

					textureProgram.setColor(1f, 1f, 1f);
					// A light shows bullet4 while its gate is closed and bullet3 once it is open.
					// GATE1, GATE2, GATE3 and GATE4/GATE5 carry 1, 2, 3 and 4 lights for gates 0..3.
					if (!gatesbools[0])
						textureProgram.setTexture(bullet4);
					else
						textureProgram.setTexture(bullet3);
					// The light sits on the brick's face, offset by the wall animation like the
					// brick.
					sp.drawFront(br.y + dx + 0.0001f + 5f * UNIT / 8f, br.x
							+ dy, Zsurface + br.z + 3f * HUNIT / 4f, UNIT / 6f,
							UNIT, HUNIT / 3f, 90);

					sp.endBatch(textureProgram);
					textureProgram.setColor(c.r, c.g, c.b);

					break;
				case GATE2:

					sp.drawCadre(br.y - wallr.gradtab.tab[br.inc].getDistance(),
							br.x, Zsurface + br.z, UNIT, UNIT / 4f, 2f * HUNIT,
							90f);
					sp.endBatch(textureProgram);

					sp.batchDoor(textureProgram, doorm, br.y
							- wallr.gradtab.tab[br.inc].getDistance() - 0.100f
							+ UNIT / 8f, br.x, Zsurface + br.z, 270, idn, idblack,
							ideg);
					if (!gatesbools[1])
						textureProgram.setTexture(bullet4);
					else
						textureProgram.setTexture(bullet3);
					textureProgram.setColor(1f, 1f, 1f);

					// Two lights at ±UNIT/4 for gate 1.
					sp.drawFront(br.y + dx + 0.0001f + 5f * UNIT / 8f, br.x
							+ dy - UNIT / 4f, Zsurface + br.z + 3f * HUNIT / 4f,
							UNIT / 6f, UNIT, HUNIT / 3f, 90);
					sp.endBatch(textureProgram);

					sp.drawFront(br.y + dx + 0.0001f + 5f * UNIT / 8f, br.x
							+ dy + UNIT / 4f, Zsurface + br.z + 3f * HUNIT / 4f,
							UNIT / 6f, UNIT, HUNIT / 3f, 90);

					sp.endBatch(textureProgram);
					textureProgram.setColor(c.r, c.g, c.b);

					break;
				case GATE3:
					sp.drawCadre(br.y - wallr.gradtab.tab[br.inc].getDistance(),
							br.x, Zsurface + br.z, UNIT, UNIT / 4f, 2f * HUNIT,
							90f);
					sp.endBatch(textureProgram);

					sp.batchDoor(textureProgram, doorm, br.y
							- wallr.gradtab.tab[br.inc].getDistance() - 0.100f
							+ UNIT / 8f, br.x, Zsurface + br.z, 270, idn, idblack,
							ideg);

					if (!gatesbools[2])
						textureProgram.setTexture(bullet4);
					else
						textureProgram.setTexture(bullet3);
					textureProgram.setColor(1f, 1f, 1f);

					// Three lights at 0 and ±UNIT/3 for gate 2.
					sp.drawFront(br.y + dx + 0.0001f + 5f * UNIT / 8f, br.x
							+ dy, Zsurface + br.z + 3f * HUNIT / 4f, UNIT / 6f,
							UNIT, HUNIT / 3f, 90);
					sp.endBatch(textureProgram);

					sp.drawFront(br.y + dx + 0.0001f + 5f * UNIT / 8f, br.x
							+ dy - UNIT / 3f, Zsurface + br.z + 3f * HUNIT / 4f,
							UNIT / 6f, UNIT, HUNIT / 3f, 90);
					sp.endBatch(textureProgram);

					sp.drawFront(br.y + dx + 0.0001f + 5f * UNIT / 8f, br.x
							+ dy + UNIT / 3f, Zsurface + br.z + 3f * HUNIT / 4f,
							UNIT / 6f, UNIT, HUNIT / 3f, 90);
					sp.endBatch(textureProgram);

					textureProgram.setColor(c.r, c.g, c.b);

					break;
				case GATE4:
				case GATE5:
					sp.drawCadre(br.y - wallr.gradtab.tab[br.inc].getDistance(),
							br.x, Zsurface + br.z, UNIT, UNIT / 4f, 2f * HUNIT,
							90f);
					sp.endBatch(textureProgram);

					sp.batchDoor(textureProgram, doorm, br.y
							- wallr.gradtab.tab[br.inc].getDistance() - 0.100f
							+ UNIT / 8f, br.x, Zsurface + br.z, 270, idn, idblack,
							ideg);

					if (!gatesbools[3])
						textureProgram.setTexture(bullet4);
					else
						textureProgram.setTexture(bullet3);
					textureProgram.setColor(1f, 1f, 1f);

					// Four lights at ±UNIT/10 and ±3·UNIT/10; GATE4 and GATE5 bricks both show
					// gate 3's flag.
					sp.drawFront(br.y + dx + 0.0001f + 5f * UNIT / 8f, br.x
							+ dy - 3f * UNIT / 10f, Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 90);
					sp.endBatch(textureProgram);

					sp.drawFront(br.y + dx + 0.0001f + 5f * UNIT / 8f, br.x
							+ dy - UNIT / 10f, Zsurface + br.z + 3f * HUNIT / 4f,
							UNIT / 6f, UNIT, HUNIT / 3f, 90);
					sp.endBatch(textureProgram);

					sp.drawFront(br.y + dx + 0.0001f + 5f * UNIT / 8f, br.x
							+ dy + UNIT / 10f, Zsurface + br.z + 3f * HUNIT / 4f,
							UNIT / 6f, UNIT, HUNIT / 3f, 90);
					sp.endBatch(textureProgram);

					sp.drawFront(br.y + dx + 0.0001f + 5f * UNIT / 8f, br.x
							+ dy + 3f * UNIT / 10f, Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 90);
					sp.endBatch(textureProgram);

					textureProgram.setColor(c.r, c.g, c.b);

					break;
				// Base bricks switch their face texture once the ball is out.
				case BASE:
					sp.drawParallelogramBase(br.y, br.x, Zsurface + br.z
							- 1f + dx + dy, UNIT / 4f, UNIT, 2, 0f);
					if (initball)
						sp.endBatchx(textureProgram, new int[] { idhsquare, ideg,
								idhsquare });
					else
						sp.endBatchx(textureProgram, new int[] { idhsquare, idlong1,
								idhsquare });
					break;
				default:
					break;
				}

			}

			// left wall
			walll.gradtab.update();
			// Left-wall bricks; every animation offset here moves along y.
			for (Wall.Brick br : walll.bricks) {

				GColor c;
				if (br.color == 1)
					c = level.one;
				else
					c = level.two;

				textureProgram.setColor(c.r, c.g, c.b);
				float dy;
				float dx;
				if (br.dir == 0) {
					dy = -walll.gradtab.tab[br.inc].getDistance();
					dx = 0;
				} else {
					dy = -walll.gradtab.tab[br.inc].getDistance();
					dx = 0;
				}
				switch (br.type) {
				case HALF:
					sp.drawParallelogramSide(br.x + dx, br.y + dy, Zsurface
							+ br.z, UNIT / 4f, UNIT, HUNIT, 90f);
					sp.endBatchx(textureProgram, new int[] { id, id, idhsquare });

					break;
				case FULL:
					sp.drawParallelogramSide(br.x + dx, br.y + dy, Zsurface
							+ br.z, UNIT / 4f, UNIT, 2f * HUNIT, 90f);
					sp.endBatchx(textureProgram, new int[] { id, id, idhsquare });

					break;
				// The left tunnel spawns the ball rolling along +y at 0.02.
				case TUNNEL:
					sp.drawTunnel(br.x, br.y - 0.15f + UNIT / 8f
							- wallr.gradtab.tab[br.inc].getDistance(), Zsurface
							+ br.z, 0.30f, UNIT - 0.0001f, 2f * HUNIT - 0.0001f,
							90);
					sp.endBatchx(textureProgram, new int[] { idtun, idtun,
							idtun, idtun });

					if (!initball && init) {
						ball = new Sphere(3, 0.1f, br.x + 0.001f, br.y - UNIT / 4f,
								Zsurface + br.z - HUNIT + ball.radius);
						ball.VX = 0f;
						ball.VY = 0.02f;
						initball = true;
						ball.state = Sphere.State.NORMAL;
						if (level.button) {
							grestart1 = true;
							grestart2 = true;
							grestart3 = true;
						}
						initSlid();
						level.button = false;
					}
					break;
				case GATE1:
					sp.drawCadre(br.x, br.y
							+ -wallr.gradtab.tab[br.inc].getDistance(),
							Zsurface + br.z, UNIT, UNIT / 4f, 2f * HUNIT, 0f);
					sp.endBatch(textureProgram);

					sp.batchDoor(textureProgram, doorm, br.x, br.y - 0.100f
							+ UNIT / 8f
							- wallr.gradtab.tab[br.inc].getDistance(), Zsurface
							+ br.z, 0, idn, idblack, ideg);

					textureProgram.setColor(1f, 1f, 1f);
					// Same light layout as the right wall, facing the other axis.
					if (gatesbools[0])
						textureProgram.setTexture(bullet3);
					else
						textureProgram.setTexture(bullet4);

					sp.drawFront(br.x + dx, br.y + dy + 0.0001f
							- (3f * UNIT / 8f), Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 0);

					sp.endBatch(textureProgram);
					textureProgram.setColor(c.r, c.g, c.b);

					break;
				case GATE2:

					sp.drawCadre(br.x, br.y
							+ -wallr.gradtab.tab[br.inc].getDistance(),
							Zsurface + br.z, UNIT, UNIT / 4f, 2f * HUNIT, 0f);
					sp.endBatch(textureProgram);

					sp.batchDoor(textureProgram, doorm, br.x, br.y - 0.100f
							+ UNIT / 8f
							- wallr.gradtab.tab[br.inc].getDistance(), Zsurface
							+ br.z, 0, idn, idblack, ideg);

					textureProgram.setColor(1f, 1f, 1f);
					if (gatesbools[1])
						textureProgram.setTexture(bullet3);
					else
						textureProgram.setTexture(bullet4);

					sp.drawFront(br.x + dx + UNIT / 4f, br.y + dy + 0.0001f
							- (3f * UNIT / 8f), Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 0);

					sp.endBatch(textureProgram);

					sp.drawFront(br.x + dx - UNIT / 4f, br.y + dy + 0.0001f
							- (3f * UNIT / 8f), Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 0);
					sp.endBatch(textureProgram);

					textureProgram.setColor(c.r, c.g, c.b);

					break;
				case GATE3:

					sp.drawCadre(br.x, br.y
							+ -wallr.gradtab.tab[br.inc].getDistance(),
							Zsurface + br.z, UNIT, UNIT / 4f, 2f * HUNIT, 0f);
					sp.endBatch(textureProgram);

					sp.batchDoor(textureProgram, doorm, br.x, br.y - 0.100f
							+ UNIT / 8f
							- wallr.gradtab.tab[br.inc].getDistance(), Zsurface
							+ br.z, 0, idn, idblack, ideg);

					textureProgram.setColor(1f, 1f, 1f);
					if (gatesbools[2])
						textureProgram.setTexture(bullet3);
					else
						textureProgram.setTexture(bullet4);

					sp.drawFront(br.x + dx - UNIT / 4f, br.y + dy + 0.0001f
							- (3f * UNIT / 8f), Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 0);
					sp.endBatch(textureProgram);

					sp.drawFront(br.x + dx + UNIT / 4f, br.y + dy + 0.0001f
							- (3f * UNIT / 8f), Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 0);
					sp.endBatch(textureProgram);

					sp.drawFront(br.x + dx, br.y + dy + 0.0001f
							- (3f * UNIT / 8f), Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 0);
					sp.endBatch(textureProgram);

					textureProgram.setColor(c.r, c.g, c.b);

					break;
				case GATE4:
				case GATE5:

					sp.drawCadre(br.x, br.y
							+ -wallr.gradtab.tab[br.inc].getDistance(),
							Zsurface + br.z, UNIT, UNIT / 4f, 2f * HUNIT, 0f);
					sp.endBatch(textureProgram);

					sp.batchDoor(textureProgram, doorm, br.x, br.y - 0.100f
							+ UNIT / 8f
							- wallr.gradtab.tab[br.inc].getDistance(), Zsurface
							+ br.z, 0, idn, idblack, ideg);

					textureProgram.setColor(1f, 1f, 1f);
					if (gatesbools[3])
						textureProgram.setTexture(bullet3);
					else
						textureProgram.setTexture(bullet4);

					sp.drawFront(br.x + dx - 3f * UNIT / 10f, br.y + dy
							+ 0.0001f - (3f * UNIT / 8f), Zsurface + br.z + 3f
							* HUNIT / 4f, UNIT / 6f, UNIT, HUNIT / 3f, 0);
					sp.endBatch(textureProgram);

					sp.drawFront(br.x + dx - UNIT / 10f, br.y + dy + 0.0001f
							- (3f * UNIT / 8f), Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 0);
					sp.endBatch(textureProgram);

					sp.drawFront(br.x + dx + UNIT / 10f, br.y + dy + 0.0001f
							- (3f * UNIT / 8f), Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 0);
					sp.endBatch(textureProgram);

					sp.drawFront(br.x + dx + 3f * UNIT / 10f, br.y + dy + 0.0001f
							- (3f * UNIT / 8f), Zsurface + br.z + 3f * HUNIT
							/ 4f, UNIT / 6f, UNIT, HUNIT / 3f, 0);
					sp.endBatch(textureProgram);

					textureProgram.setColor(c.r, c.g, c.b);

					break;
				case BASE:
					sp.drawParallelogramSide(br.x, br.y, Zsurface + br.z - 1f
							+ dx + dy, UNIT / 4f, UNIT, 2f, 90f);
					if (initball)
						sp.endBatchx(textureProgram, new int[] { idhsquare, ideg,
								idhsquare });
					else
						sp.endBatchx(textureProgram, new int[] { idhsquare, idlong1,
								idhsquare });
					break;
				case LIGHTS: {
					// gnum: tens give the height, units the number of gate lights
					float dz;
					// gnum's tens digit 1 means a one-layer brick with lights raised a quarter
					// layer; otherwise a two-layer brick with lights lowered.
					if (br.gnum / 10 == 1) {
						sp.drawParallelogram(br.x + dx, br.y + dy, Zsurface + br.z,
								UNIT / 4f, UNIT, HUNIT, 90f);
						sp.endBatchx(textureProgram, new int[] { id, id, id, id,
								idhsquare, idhsquare });
						dz = HUNIT / 4f;
					} else {
						sp.drawParallelogram(br.x + dx, br.y + dy, Zsurface + br.z,
								UNIT / 4f, UNIT, 2f * HUNIT, 90f);
						sp.endBatchx(textureProgram, new int[] { id, id, id, id,
								idhsquare, idhsquare });
						dz = -HUNIT / 4f;
					}
					// gnum's units digit picks gate 0, 1 or 2, showing one, two or three lights.
					if (br.gnum % 10 == 1) {
						textureProgram.setColor(1f, 1f, 1f);
						if (gatesbools[0])
							textureProgram.setTexture(bullet3);
						else
							textureProgram.setTexture(bullet4);
						sp.drawFront(br.x + dx, br.y + dy - 3f * UNIT / 8f + 0.0001f,
								Zsurface + br.z - HUNIT + dz, UNIT / 2f, UNIT, HUNIT, 0f);
						sp.endBatch(textureProgram);
						textureProgram.setColor(c.r, c.g, c.b);
					}
					if (br.gnum % 10 == 2) {
						textureProgram.setColor(1f, 1f, 1f);
						if (gatesbools[1])
							textureProgram.setTexture(bullet3);
						else
							textureProgram.setTexture(bullet4);
						sp.drawFront(br.x + dx + UNIT / 4f, br.y + dy - 3f * UNIT / 8f + 0.0001f,
								Zsurface + br.z - HUNIT + dz, UNIT / 2f, UNIT, HUNIT, 0f);
						sp.endBatch(textureProgram);
						sp.drawFront(br.x + dx - UNIT / 4f, br.y + dy - 3f * UNIT / 8f + 0.0001f,
								Zsurface + br.z - HUNIT + dz, UNIT / 2f, UNIT, HUNIT, 0f);
						sp.endBatch(textureProgram);
						textureProgram.setColor(c.r, c.g, c.b);
					}
					if (br.gnum % 10 == 3) {
						textureProgram.setColor(1f, 1f, 1f);
						if (gatesbools[2])
							textureProgram.setTexture(bullet3);
						else
							textureProgram.setTexture(bullet4);
						sp.drawFront(br.x + dx - UNIT / 4f, br.y + dy - 3f * UNIT / 8f + 0.0001f,
								Zsurface + br.z - HUNIT + dz, UNIT / 2f, UNIT, HUNIT, 0f);
						sp.drawFront(br.x + dx + UNIT / 4f, br.y + dy - 3f * UNIT / 8f + 0.0001f,
								Zsurface + br.z - HUNIT + dz, UNIT / 2f, UNIT, HUNIT, 0f);
						sp.drawFront(br.x + dx, br.y + dy - 3f * UNIT / 8f + 0.0001f,
								Zsurface + br.z - HUNIT + dz, UNIT / 2f, UNIT, HUNIT, 0f);
						sp.endBatch(textureProgram);
						textureProgram.setColor(c.r, c.g, c.b);
					}
					break;
				}
				default:
					break;
				}

			}

			// The ball may spawn only once every entry animation has stopped.
			if (!(walll.gradtab.on || wallr.gradtab.on || gradtab.on)) {
				init = true;
			}

			textureProgram.setTexture(id);
			textureProgram.setColor(1, 1, 0);

			// place the selected block
			if (done) {
				// Placement runs once per confirmed release; limits never goes below 0.
				done = false;
				touchPos.y += delta;
				// target may have passed 360 from quarter turns; keeping it below 360 keeps the
				// direction codes 0..3.
				buttons.get(mn).target = buttons.get(mn).target % 360;
				if (limits[mn] > 0)
					limits[mn]--;
				switch (mn) {
				case 0:
					// Direction codes: target / 90 is 0..3, so a half stair at target 180 writes
					// 32. Block angles are target + 90.
					blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
							Block.BlockType.HSCALIER, buttons.get(mn).target / 90));
					space[x][y][z] = buttons.get(mn).target / 90 + 30;
					break;
				case 1:
					blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
							Block.BlockType.HSQUARE));
					space[x][y][z] = 1;
					break;
				case 2:
					blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
							Block.BlockType.ARROW));
					space[x][y][z] = buttons.get(mn).target / 90 + 10;
					break;
				case 3:
					blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
							Block.BlockType.SCALIER, buttons.get(mn).target / 90));
					space[x][y][z] = buttons.get(mn).target / 90 + 20;
					space[x][y][z + 1] = buttons.get(mn).target / 90 + 20;
					break;
				case 4:
					blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
							Block.BlockType.SQUARE));
					space[x][y][z] = 1;
					space[x][y][z + 1] = 1;
					break;
				case 5:
					blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
							Block.BlockType.BRIDGE));
					space[x][y][z] = 7;
					break;
				case 6:
					// an elevator stacked on an elevator top
					if (z > 0) {
						// An elevator directly on another elevator's top uses the ELEVATOR2 model.
						if (space[x][y][z - 1] == 3)
							blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
									Block.BlockType.ELEVATOR2));
						else
							blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
									Block.BlockType.ELEVATOR1));
					} else
						blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
								Block.BlockType.ELEVATOR1));
					// An elevator takes two layers: bottom 4, top 3.
					space[x][y][z] = 4;
					space[x][y][z + 1] = 3;
					break;
				case 7:
					blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
							Block.BlockType.GLISSE, buttons.get(mn).target / 90));
					space[x][y][z] = buttons.get(mn).target / 90 + 40;
					break;
				case 8:
					blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
							Block.BlockType.BOUTON));
					// A button takes one layer with code 80.
					space[x][y][z] = 80;
					break;
				case 9:
					blocks.add(new Block(x, y, z, buttons.get(mn).target + 90,
							Block.BlockType.GREEN));
					// A green block also becomes a laser node.
					laserbox.addNode(x, y, z);
					space[x][y][z] = 5;
					break;
				default:
					break;
				}
				// Sandbox levels save their layout after every placement.
				if (uibox.currentScreen == UIBox.GameScreen.GAME2)
					saveBlocks("isoballsandbox2" + level.N);
			}

			for (Block b : blocks) {
				textureProgram.setColor(level.three.r, level.three.g,
						level.three.b);
				// Invisible blocks are still in the list until the removal loop takes them out.
				if (b.invisible)
					continue;
				// A block follows the floor tile it stands on, base[5 - b.y][b.x], drawn at index
				// 5 - b.y + b.x * 6. Block y runs mirrored against floor rows, which is also why
				// blocks are drawn at (5 - b.y) * UNIT.
				float up = -gradtab.tab[5 - b.y + b.x * 6].getDistance();

				// blocks standing on moving platforms follow them
				if (level.base[5 - b.y][b.x] == 2) {
					// A block on platform 1 is drawn at altcount1 * HUNIT + deltaalt1, the
					// fraction of a layer the platform has sunk past its last shift, since z
					// already holds the whole layers.
					up = altcount1 * HUNIT + deltaalt1
							- gradtab.tab[5 - b.y + b.x * 6].getDistance();
					// On the frame the platform crosses a layer, z follows it: down while sinking,
					// up while restarting. A green block on it also moves its laser node down a
					// layer.
					if (signal1) {
						if (!grestart1) {
							if (b.type == Block.BlockType.GREEN) {
								laserbox.removeNode(b.x, b.y, b.z);
								laserbox.addNode(b.x, b.y, b.z - 1);
							}
							b.z--;
						} else {

							b.z++;
						}

					}
				}
				if (level.base[5 - b.y][b.x] == 5) {
					up = altcount2 * HUNIT + deltaalt2
							- gradtab.tab[5 - b.y + b.x * 6].getDistance();
					if (signal2) {
						if (!grestart2) {
							b.z--;
						} else {

							b.z++;
						}

					}
				}
				if (level.base[5 - b.y][b.x] == 6) {
					up = altcount3 * HUNIT + deltaalt3
							- gradtab.tab[5 - b.y + b.x * 6].getDistance();
					if (signal3) {
						if (!grestart3) {
							b.z--;
						} else {

							b.z++;
						}
					}
				}

				// Blocks marked for deletion are drawn at 0.3 opacity.
				if (b.halfdead) {
					textureProgram.setOpacity(0.3f);
					textureProgram.setUniforms(projectionMatrix, id);
				} else {
					textureProgram.setOpacity(1f);
					textureProgram.setUniforms(projectionMatrix, id);
				}

				// Each type draws at its floor cell, with y mirrored as (5 - b.y) * UNIT, and
				// lifted by z layers plus up.
				switch (b.type) {
				case SCALIER:
					textureProgram.setTexture(id);
					sp.drawHalfPar((5 - b.y) * UNIT, b.x * UNIT, Zsurface + up
							+ HUNIT + b.z * HUNIT, mUNIT, mUNIT, 2f * HUNIT,
							b.angle);
					sp.endBatch(textureProgram);
					break;
				case HSCALIER:
					textureProgram.setTexture(id);
					sp.drawHalfPar((5 - b.y) * UNIT, b.x * UNIT, Zsurface + up
							+ HUNIT / 2f + b.z * HUNIT, mUNIT, mUNIT, HUNIT,
							b.angle);
					sp.endBatch(textureProgram);
					break;
				case HSQUARE:
					textureProgram.setTexture(id);
					sp.drawParallelogramBase((5 - b.y) * UNIT, b.x * UNIT,
							Zsurface + up + HUNIT / 2f + b.z * HUNIT, mUNIT,
							mUNIT, HUNIT, 0f);
					sp.endBatchx(textureProgram, new int[] { id, idhsquare, idhsquare });
					break;
				case SQUARE:
					textureProgram.setTexture(id);
					sp.drawParallelogramBase((5 - b.y) * UNIT, b.x * UNIT,
							Zsurface + up + HUNIT + b.z * HUNIT, mUNIT, mUNIT,
							2f * HUNIT, 0f);
					sp.endBatch(textureProgram);
					break;
				// The arrow is a flat top face turned by the block's angle.
				case ARROW:
					textureProgram.resetTexture();
					textureProgram.setTexture(idarrow);
					sp.drawBase((5 - b.y) * UNIT, b.x * UNIT, Zsurface + up
							+ HUNIT + b.z * HUNIT + 0.001f, mUNIT, mUNIT,
							2f * HUNIT, b.angle);
					sp.endBatch(textureProgram);
					break;
				case BRIDGE:

					// A bridge is a plank mesh plus a flat top face at the block's upper layer.
					textureProgram.resetTexture();
					sp.batchBridge(textureProgram, bridge, (5 - b.y) * UNIT, b.x
							* UNIT, Zsurface + up + HUNIT / 2f + b.z * HUNIT,
							b.angle, idn);

					textureProgram.setTexture(id);

					sp.drawBase((5 - b.y) * UNIT, b.x * UNIT, Zsurface + up
							+ HUNIT + b.z * HUNIT, mUNIT, mUNIT, 0f, b.angle);
					sp.endBatch(textureProgram);

					break;
				// Slides draw their own meshes; their textures scroll from the slideTex calls
				// earlier.
				case GLISSE:
					textureProgram.resetTexture();
					sp.batchGlisse(textureProgram, glissem, (5 - b.y) * UNIT, b.x
							* UNIT, Zsurface + up + 0.05f + b.z * HUNIT, b.angle,
							idhtapi, idhtapi, idhc, idfrontg);
					break;
				// Green blocks are drawn lit at half opacity; lighting is switched back off after.
				case GREEN:

					textureProgram.setColor(1f, 1f, 1f);
					textureProgram.setOpacity(0.5f);
					textureProgram.setIsLight(1);

					textureProgram.setTexture(green);
					sp.drawParallelogramO((5 - b.y) * UNIT, b.x * UNIT,
							Zsurface + up + HUNIT / 2f + b.z * HUNIT, mUNIT,
							mUNIT, HUNIT, b.angle);

					sp.endBatchx(textureProgram, new int[] { green, green,
							green, green, green, green });
					textureProgram.setIsLight(0);
					break;
				// An elevator shows a dark body, a door on each of two faces and a hole on top.
				case ELEVATOR1:
					textureProgram.resetTexture();
					textureProgram.setTexture(idblack);
					sp.drawWall((5 - b.y) * UNIT, b.x * UNIT, Zsurface + up
							+ HUNIT + b.z * HUNIT + 0.0001f, mUNIT, mUNIT,
							2f * HUNIT, 0f);
					sp.endBatchx(textureProgram, new int[] { idbase, idblack, idblack,
							idblack, idblack, idblack });
					sp.batchDoorFace(textureProgram, doorfm, (5 - b.y + 0.5f)
							* UNIT, b.x * UNIT, Zsurface + up + HUNIT + b.z
							* HUNIT, 270, id, id);
					sp.batchDoorFace(textureProgram, doorfm, (5 - b.y) * UNIT,
							(b.x + 0.5f) * UNIT, Zsurface + up + HUNIT + b.z
									* HUNIT, 0, id, id);
					sp.batchHole(textureProgram, holem, (5 - b.y) * UNIT, b.x
							* UNIT, Zsurface + up + HUNIT * 2f + b.z * HUNIT
							- 0.035f, 0, id, id, false);
					break;
				// A stacked elevator shows windows instead of doors.
				case ELEVATOR2:
					textureProgram.resetTexture();
					textureProgram.setTexture(idblack);
					sp.drawWall((5 - b.y) * UNIT, b.x * UNIT, Zsurface + up
							+ HUNIT + b.z * HUNIT + 0.0001f, mUNIT, mUNIT,
							2f * HUNIT, 0f);
					sp.endBatch(textureProgram);

					sp.batchWindowFace(textureProgram, windowm, (5 - b.y + 0.5f)
							* UNIT, b.x * UNIT, Zsurface + up + HUNIT + b.z
							* HUNIT, 270, id, id);
					sp.batchWindowFace(textureProgram, windowm, (5 - b.y)
							* UNIT, (b.x + 0.5f) * UNIT, Zsurface + up + HUNIT
							+ b.z * HUNIT, 0, id, id);
					sp.batchHole(textureProgram, holem, (5 - b.y) * UNIT, b.x
							* UNIT, Zsurface + up + HUNIT * 2f + b.z * HUNIT
							- 0.035f, 0, id, id, false);

					break;
				case BOUTON:

					textureProgram.setColor(1f, 1f, 1f);
					textureProgram.resetTexture();
					// a pressed button sinks a little
					float b0 = 0;
					// Once the button is pressed it is drawn 0.03 lower.
					if (level.button)
						b0 = 0.03f;
					sp.batchBouton(textureProgram, boutonm, (5 - b.y) * UNIT,
							b.x * UNIT, Zsurface + up + b.z * HUNIT - b0, 0,
							idb1, idb2);

					textureProgram
							.setColor(level.three.r, level.three.g, level.three.b);
					textureProgram.setTexture(idshad);

					sp.drawBase((5 - b.y) * UNIT, b.x * UNIT, Zsurface + up + b.z
							* HUNIT + 0.001f, mUNIT, mUNIT, 0f, 0f);
					sp.endBatch(textureProgram);
					break;
				default:
					break;
				}

			}

			// laser rays between green blocks
			for (LaserBox.Ray ray : laserbox.rays) {
				// Each ray links two nodes in a straight line along x or y; cells strictly between
				// them are lit, so nodes at y = 1 and y = 4 light cells 2 and 3.
				LaserBox.Node n1 = laserbox.nodeById(ray.node1);
				LaserBox.Node n2 = laserbox.nodeById(ray.node2);

				boolean xy;
				int inf, sup;

				// The ray's height comes from n1, drawn at that node's layer.
				if (n1.x == n2.x) {
					xy = true;
					if (n1.y < n2.y) {
						inf = n1.y;
						sup = n2.y;
					} else {
						inf = n2.y;
						sup = n1.y;
					}
				} else {
					xy = false;

					if (n1.x < n2.x) {
						inf = n1.x;
						sup = n2.x;
					} else {
						inf = n2.x;
						sup = n1.x;
					}
				}

				textureProgram.setOpacity(0.1f);
				textureProgram.setIsLight(1);

				textureProgram.setTexture(green);
				textureProgram.setColor(1f, 1f, 1f);
				if (!xy) {
					for (int j = inf + 1; j < sup; j++) {
						sp.drawParallelogramO((5 - n1.y) * UNIT, j
								* UNIT,
								Zsurface + HUNIT / 2f + n1.z
										* HUNIT
										- gradtab.tab[5 - n1.y + j
												* 6].getDistance(),
								UNIT, UNIT, HUNIT, 0);
						sp.endBatchx(textureProgram, new int[] { green,
								green, green, green, green, green });

					}
				} else {
					for (int j = inf + 1; j < sup; j++) {
						sp.drawParallelogramO((5 - j) * UNIT, n1.x
								* UNIT,
								Zsurface + HUNIT / 2f + n1.z
										* HUNIT
										- gradtab.tab[5 - j + n1.x
												* 6].getDistance(),
								UNIT, UNIT, HUNIT, 0);
						sp.endBatchx(textureProgram, new int[] { green,
								green, green, green, green, green });
					}
				}

			}

			// ball rotation: groups of an axis letter followed by four digits
			textureProgram.setIsLight(0);
			// The ball matrix: translate to the ball's centre, then apply its rotations around it.
			Matrix.setIdentityM(rotationMatrix, 0);
			Matrix.translateM(rotationMatrix, 0, ball.Xrr, ball.Yrr, ball.Zrr
					+ ball.radius);
			if (!(ball.state == Sphere.State.CRASH)) {
				// Axis letter plus four digits per group, each taken mod 360, so "X0450Y0090"
				// turns 45° about X, then 90° about Y.
				String rotations = Sphere.format(ball.rot, Math.round(ball.rotv))
						+ ball.Rotations;
				for (int i = 0; i < rotations.length(); i += 5) {
					char c = rotations.charAt(i);
					// Parsing stops at the first group that does not start with X, Y or Z.
					if (c > 'Z' || c < 'X')
						break;
					String N = "";
					for (int k = 1; k < 5; k++)
						N += rotations.charAt(i + k);
					int n = Integer.parseInt(N) % 360;
					if (c == 'X') {
						Matrix.rotateM(rotationMatrix, 0, n, 1f, 0f, 0f);
					}
					else if (c == 'Y')
						Matrix.rotateM(rotationMatrix, 0, n, 0f, 1f, 0f);
					else if (c == 'Z')
						Matrix.rotateM(rotationMatrix, 0, n, 0f, 0f, 1f);
				}
			}
			// Projection mode 3 takes the ball's own model matrix; colour tinting is off so the
			// earth texture shows as is.
			textureProgram.setProjType(3);
			textureProgram.setIsColor(0);
			textureProgram
					.setUniforms(projectionMatrix, rotationMatrix, ballt);
			textureProgram.setColor(1f, 1f, 1f);
			textureProgram.setIsLight(3);
			textureProgram.setOpacity(ball.opacity);
			// The ball is drawn only once it has spawned at the tunnel.
			if (initball)
				sp.batchSphere(textureProgram, ball, ball.state == Sphere.State.CRASH);

			textureProgram.setIsLight(0);
			textureProgram.setOpacity(1f);
			textureProgram.setProjType(0);
			textureProgram.setUniforms(projectionMatrix, id);

			// preview of the selected block
			if ((!erase) && drawhang) {
				// The preview uses the search result x, y, z and the selected slot's current turn.
				textureProgram.setColor(level.three.r, level.three.g, level.three.b);
				textureProgram.setOpacity(0.3f);
				textureProgram.setUniforms(projectionMatrix, id);

				switch (mn) {
				case 0:
					textureProgram.setTexture(id);
					sp.drawHalfPar((5 - y) * UNIT, x * UNIT, Zsurface + HUNIT
							/ 2f + z * HUNIT, mUNIT, mUNIT, HUNIT,
							buttons.get(mn).target + 90);
					sp.endBatch(textureProgram);

					break;
				case 1:
					textureProgram.setTexture(id);
					sp.drawParallelogram((5 - y) * UNIT, x * UNIT, Zsurface
							+ HUNIT / 2f + z * HUNIT, mUNIT, mUNIT, HUNIT,
							buttons.get(mn).target + 90);
					sp.endBatch(textureProgram);

					break;
				case 2:
					textureProgram.setTexture(idarrow);
					sp
							.drawBase((5 - y) * UNIT, x * UNIT, Zsurface + HUNIT
									+ z * HUNIT + 0.001f, mUNIT, mUNIT,
									2f * HUNIT, buttons.get(mn).target + 90);
					sp.endBatch(textureProgram);
					break;
				case 3:
					textureProgram.setTexture(id);
					sp.drawHalfPar((5 - y) * UNIT, x * UNIT, Zsurface + HUNIT
							+ z * HUNIT, mUNIT, mUNIT, 2f * HUNIT,
							buttons.get(mn).target + 90);
					sp.endBatch(textureProgram);

					break;
				case 4:
					textureProgram.setTexture(id);
					sp.drawParallelogram((5 - y) * UNIT, x * UNIT, Zsurface
							+ HUNIT + z * HUNIT, mUNIT, mUNIT, 2f * HUNIT,
							buttons.get(mn).target + 90);
					sp.endBatch(textureProgram);

					break;
				case 5:

					textureProgram.resetTexture();
					sp.batchBridge(textureProgram, bridge, (5 - y) * UNIT, x
							* UNIT, Zsurface + HUNIT / 2f + z * HUNIT,
							buttons.get(mn).target + 90, idn);

					textureProgram.setTexture(id);
					sp.drawBase((5 - y) * UNIT, x * UNIT, Zsurface + HUNIT
							+ z * HUNIT, mUNIT, mUNIT, 0f, buttons
							.get(mn).target + 90);
					sp.endBatch(textureProgram);
					break;
				case 6:
					textureProgram.resetTexture();
					sp.drawWall((5 - y) * UNIT, x * UNIT, Zsurface + HUNIT + z
							* HUNIT + 0.001f, mUNIT, mUNIT, 2f * HUNIT, 0f);
					sp.endBatchx(textureProgram, new int[] { idbase, idblack, idblack,
							idblack, idblack, idblack });
					sp.batchDoorFace(textureProgram, doorfm, (5 - y + 0.5f)
							* UNIT, x * UNIT, Zsurface + HUNIT + z * HUNIT,
							270, id, id);
					sp.batchDoorFace(textureProgram, doorfm, (5 - y) * UNIT,
							(x + 0.5f) * UNIT, Zsurface + HUNIT + z * HUNIT, 0,
							id, id);
					sp.batchHole(textureProgram, holem, (5 - y) * UNIT, x
							* UNIT, Zsurface + HUNIT * 2f + z * HUNIT - 0.035f,
							0, id, id, false);
					break;
				case 7:
					textureProgram.resetTexture();

					sp.batchGlisse(textureProgram, glissem, (5 - y) * UNIT, x
							* UNIT, Zsurface + 0.05f + z * HUNIT,
							buttons.get(mn).target + 90, idhtapi, idhtapi, idhc, idfrontg);
					break;
				case 8:
					sp.batchBouton(textureProgram, boutonm, (5 - y) * UNIT, x
							* UNIT, Zsurface + z * HUNIT, 0, idb1, idb2);

					textureProgram.setTexture(idshad);
					sp.drawBase((5 - y) * UNIT, x * UNIT, Zsurface + z
							* HUNIT + 0.001f, mUNIT, mUNIT, 0f, 0f);
					sp.endBatch(textureProgram);

					break;
				case 9:
					textureProgram.setColor(1f, 1f, 1f);
					textureProgram.setIsLight(1);
					textureProgram.setOpacity(0.5f);
					textureProgram.setTexture(green);
					sp.drawParallelogramO((5 - y) * UNIT, x * UNIT, Zsurface
							+ HUNIT / 2f + z * HUNIT, mUNIT, mUNIT, HUNIT,
							buttons.get(mn).target + 90);
					sp.endBatchx(textureProgram, new int[] { green, green,
							green, green, green, green });
					textureProgram.setIsLight(0);
					break;
				default:
					break;
				}
			}

			textureProgram.setOpacity(1f);
			textureProgram.setUniforms(projectionMatrix, id);

			textureProgram.setProjType(1);

			textureProgram.setIsLight(1);

			textureProgram
					.setColor(level.one.r, level.one.g, level.one.b);

			// The panel's background strip, centred on bc, ll high and bigw wide.
			textureProgram.setUniforms(projectionMatrix, idn);
			sp.drawSprite(0, bc, 0.5f, bigw, ll, 0, 0f,
					0, 0);
			sp.endBatch2(textureProgram);

			textureProgram.setIsLight(0);

			textureProgram.setColor(level.three.r, level.three.g, level.three.b);

			// Icons turn 5° per frame toward their target; once any slot has been turned, an icon
			// within 5° of its target snaps to it.
			for (int i = 0; i < buttons.size(); i++) {

				if (buttons.get(i).angle <= buttons.get(i).target - 5)
					buttons.get(i).angle += 5;
				else if (rot) {
					buttons.get(i).angle = buttons.get(i).target;
				}

			}

			int i, j;

			// block selection panel
			textureProgram.setProjType(2);

			// Each icon is placed by its fixed panel cell and turned by the same tilt as the
			// board, the camera angle and its own angle.
			for (BBlock b : buttons) {
				int angle = b.angle;

				i = -1;
				j = -1;
				// Each block type has a fixed panel cell; its slot is (1 - j) * 5 + i. SCALIER sits
				// at i = 3, j = 1, which is slot 3.
				switch (b.type) {
				case SCALIER:
					i = 3;
					j = 1;
					break;
				case HSCALIER:
					i = 0;
					j = 1;
					break;
				case HSQUARE:
					i = 1;
					j = 1;
					break;
				case SQUARE:
					i = 4;
					j = 1;
					break;
				case ARROW:
					i = 2;
					j = 1;
					break;
				case BRIDGE:
					i = 0;
					j = 0;
					break;
				case GLISSE:
					i = 2;
					j = 0;
					break;
				case GREEN:
					i = 4;
					j = 0;
					break;
				case ELEVATOR:
					i = 1;
					j = 0;
					break;
				case BOUTON:
					i = 3;
					j = 0;
					break;
				default:
					break;
				}
				Matrix.setIdentityM(rotationMatrix, 0);
				// Cell centres: column i at x = i * 0.4 - 0.8 (so -0.8 to 0.8), row j at y = -1 +
				// j * ll / 2 + ll / 4, about -0.90 and -0.70.
				float xf = (i * 2 / 5f) - 1 + 0.2f;
				float yf = -1 + j * (ll / 2f) + ll / 4f;
				Matrix.translateM(rotationMatrix, 0, xf, yf, 0.2f);
				// The tilt, the camera angle and the icon's own angle are all applied, so panel
				// icons turn with the view.
				Matrix.rotateM(rotationMatrix, 0, 120f, -1f, 0, 0);
				Matrix.rotateM(rotationMatrix, 0, 45f, 0, 0, 1f);
				Matrix.rotateM(rotationMatrix, 0, cameraangle, 0, 0, 1f);
				Matrix.rotateM(rotationMatrix, 0, angle, 0, 0, -1f);
				// Slots with none left draw no icon.
				if (limits[(1 - j) * 5 + i] == 0)
					continue;

				switch (b.type) {
				case SCALIER:
					textureProgram.setUniforms(projectionMatrix, rotationMatrix, id);
					sp.drawHalfPar(0, 0, 0, 1f / 6f, 1f / 6f, 0.1f, 0f);
					sp.endBatch(textureProgram);
					break;
				case HSCALIER:
					textureProgram.setUniforms(projectionMatrix, rotationMatrix, id);
					sp.drawHalfPar(0, 0, 0, 1f / 6f, 1f / 6f, 0.05f, 0f);
					sp.endBatch(textureProgram);
					break;
				case HSQUARE:
					textureProgram.setUniforms(projectionMatrix, rotationMatrix, id);
					sp.drawParallelogram(0, 0, 0, 1f / 6f, 1f / 6f, 0.05f, 0f);
					sp.endBatchx(textureProgram, new int[] { id, id, idhsquare,
							idhsquare, idhsquare, idhsquare });
					break;
				case SQUARE:
					textureProgram.setUniforms(projectionMatrix, rotationMatrix, id);
					sp.drawParallelogram(0, 0, 0, 1f / 6f, 1f / 6f, 0.1f, 0f);
					sp.endBatch(textureProgram);
					break;
				case ARROW:
					// The arrow icon is turned half a turn more than the board's arrow.
					Matrix.rotateM(rotationMatrix, 0, 180f, 0f, 0f, 1f);
					textureProgram.setUniforms(projectionMatrix, rotationMatrix, idarrow);
					sp.drawBase(0, 0, 0.05f, 1f / 6f, 1f / 6f, 0.1f, 0f);
					sp.endBatch(textureProgram);
					break;
				case BRIDGE:
					textureProgram.setUniforms(projectionMatrix, rotationMatrix, id);
					sp.drawBridge(0, 0, 0, 1f / 6f, 1f / 6f, 0.05f, 0f);
					sp.endBatchx(textureProgram, new int[] { id, idbridge, idbridge, idbridge,
							idbridge, id });
					break;
				case GLISSE:
					textureProgram.setUniforms(projectionMatrix, rotationMatrix, id);
					sp.batchGlisse(textureProgram, minglissem, 0, 0, 0, 0,
							idhtapi, idhtapi, idhc, idfrontg);
					textureProgram.setTexture(idarrow2);
					sp.drawBase(0, 0, 0.09f, 1f / 6f, 1f / 6f, 0.1f,
							270f);
					sp.endBatch(textureProgram);
					break;
				case GREEN:
					textureProgram.setColor(1f, 1f, 1f);
					textureProgram.setIsLight(1);
					textureProgram.setUniforms(projectionMatrix, rotationMatrix, id);
					sp.drawParallelogramO(0, 0, 0, 1f / 6f, 1f / 6f, 0.05f, 0f);
					sp.endBatchx(textureProgram, new int[] { green, green,
							green, green, green, green });
					textureProgram.setIsLight(0);
					break;
				case ELEVATOR:
					textureProgram.setUniforms(projectionMatrix, rotationMatrix, id);
					sp.drawBase(0, 0, 0, 1f / 6f, 1f / 6f, 0.1f, 0f);
					sp.endBatch(textureProgram);
					sp.batchDoorFace(textureProgram, mindoorfm, -1f / 12f, 0f, 0f, 90, id,
							id);
					sp.batchDoorFace(textureProgram, mindoorfm, 1f / 12f, 0f, 0f, 270, id,
							id);
					sp.batchDoorFace(textureProgram, mindoorfm, 0f, -1f / 12f, 0f, 180, id,
							id);
					sp.batchDoorFace(textureProgram, mindoorfm, 0f, 1f / 12f, 0f, 0, id,
							id);
					sp.batchHole(textureProgram, minholem, 0, 0, 0.035f, 0, id,
							id, false);
					break;
				case BOUTON:
					textureProgram.setColor(1f, 1f, 1f);
					textureProgram.setUniforms(projectionMatrix, rotationMatrix, id);
					sp.batchBouton(textureProgram, minboutonm, 0, 0, 0, 0,
							idb1, idb2);

					textureProgram
							.setColor(level.three.r, level.three.g, level.three.b);
					textureProgram.setTexture(idshad);
					sp.drawBase(0, 0, 0.001f, 1f / 6f, 1f / 6f, 0f, 0f);
					sp.endBatch(textureProgram);
					break;
				default:
					break;
				}

			}

			textureProgram.setProjType(1);
			textureProgram.setOpacity(0.4f);
			textureProgram.setColor(1f, 1f, 1f);
			textureProgram.setUniforms(projectionMatrix, idvitrine);

			// Glass panes over all ten slots; the selected slot gets an extra overlay, and the
			// remaining count is drawn in the inverse of the level's first colour.
			for (i = 0; i < 5; i++) {
				for (j = 0; j < 2; j++) {
					textureProgram.setUniforms(projectionMatrix, idvitrine);
					float xx = (i * 2 / 5f) - 1 + 0.2f;
					float yy = -1 + j * (ll / 2f) + ll / 4f;

					sp.drawSprite(xx, yy, 0f, 0.4f, ll / 2f, 0f, 1f, 1f, 0f);
					sp.endBatch2(textureProgram);

					if (mn == (1 - j) * 5 + i && select) {
						textureProgram.setUniforms(projectionMatrix, idn);
						sp.drawSprite(xx, yy, -0.1f, 0.4f, ll / 2f, 0f, 1f, 1f,
								0f);
						sp.endBatch2(textureProgram);
						textureProgram.setUniforms(projectionMatrix, idvitrine);
					}

					textureProgram.setOpacity(1f);

					textureProgram.setIsLight(1);
					textureProgram
							.setColor(1f - level.one.r, 1f - level.one.g, 1f - level.one.b);

					textureProgram.setUniforms(projectionMatrix, idn);
					int N = limits[(1 - j) * 5 + i];
					// Sandbox levels hide the counts.
					if (N > 0 && uibox.currentScreen != UIBox.GameScreen.GAME2)
						writeLimit(xx - 0.12f, yy - 0.08f, "", 0.05f, 0.05f, N);
					textureProgram.setOpacity(0.4f);
					textureProgram.setColor(1f, 1f, 1f);
					textureProgram.setIsLight(0);

				}
			}

			textureProgram.setOpacity(1f);

			textureProgram
					.setColor(
							1f - level.two.r,
							1f - level.two.g,
							1f - level.two.b);

			// clock and level number
			if (uibox.currentScreen != UIBox.GameScreen.GAME3) {
				textureProgram.setUniforms(projectionMatrix, numbers);

				// The level number is placed a quarter of the way from RR to RM, and the clock
				// three fixed offsets right of RR.
				float x1 = RR.x + (RM.x - RR.x) / 4f;
				float y1 = RR.y + (RM.y - RR.y) / 1.3f;
				float y2 = RM.y + 0.02f;

				// Hundredths, seconds and minutes: 12345 hundredths shows 45, then 123 % 60 = 3,
				// then 12345 / 6000 = 2.
				writedoubledigits(hundredths % 100, RR.x + 0.44f, y1, 0.02f, 0.03f, 0.03f);
				writedoubledigits(hundredths / 100 % 60, RR.x + 0.32f, y1, 0.05f, 0.05f, 0.05f);
				writedoubledigits(hundredths / 6000 % 60, RR.x + 0.2f, y1, 0.05f, 0.05f, 0.05f);
				writedoubledigits(level.N, x1, y2, 0.09f, 0.09f, 0.09f);

				sp.endBatch2(textureProgram);
			}

			textureProgram.setOpacity(0.9f);
			textureProgram.setColor(1, 1, 1f);

			if (start)
				textureProgram.setUniforms(projectionMatrix, idstartc);
			else
				textureProgram.setUniforms(projectionMatrix, idstart);

			// The start triangle spans H, (L.x, H.y) and L, the same triangle the start tap tests.
			sp.drawHalfSprite(H.x, H.y, L.x, H.y, L.x, L.y, 0f, 0, 1, 1, 0);
			sp.endBatch3(textureProgram);
			if (erase)
				textureProgram.setUniforms(projectionMatrix, iderasec);
			else
				textureProgram.setUniforms(projectionMatrix, iderase);

			sp.drawHalfSprite(H.x, H.y, L2.x, H.y, L2.x, L2.y, 0f, 0, 1, 1, 0);

			sp.endBatch3(textureProgram);
			if (clear)
				textureProgram.setUniforms(projectionMatrix, idclearc);
			else
				textureProgram.setUniforms(projectionMatrix, idclear);

			// The clear triangle is drawn 0.1 higher and 0.05 wider than the triangle the clear
			// tap tests.
			sp.drawHalfSprite(RM.x, RM.y + 0.1f, RL.x + 0.05f, RM.y + 0.1f,
					RL.x + 0.05f, RL.y + 0.1f, 0f, 0, 1, 0, 1);
			sp.endBatch3(textureProgram);

			// The left column of HUD icons at x = -0.9: sound, camera and back.
			textureProgram.setUniforms(projectionMatrix, idpanel);
			sp.drawSprite(-0.9f, 0.8f, 0f, 0.2f, 0.4f, 0f, 1, 1, 0);
			sp.endBatch2(textureProgram);

			int soundt = soundonpanel;
			if (MUTE)
				soundt = soundoffpanel;
			textureProgram.setUniforms(projectionMatrix, soundt);

			sp.drawSprite(-0.9f, 0.95f, -0.1f, 0.15f, 0.1f, 0f, 1, 1, 0);

			sp.endBatch2(textureProgram);

			if (camera)
				textureProgram.setUniforms(projectionMatrix, cameraonpanel);
			else {

				textureProgram.setUniforms(projectionMatrix, camerapanel);
			}
			sp.drawSprite(-0.9f, 0.8f, -0.1f, 0.15f, 0.1f, 0f, 1, 1, 0);

			sp.endBatch2(textureProgram);

			if (!toMenu)
				textureProgram.setUniforms(projectionMatrix, goback);
			else
				textureProgram.setUniforms(projectionMatrix, gobackc);
			sp.drawSprite(-0.9f, 0.65f, -0.1f, 0.15f, 0.1f, 0f, 1, 1, 0);

			sp.endBatch2(textureProgram);

			// the tutorial hand
			if (uibox.currentScreen == UIBox.GameScreen.GAME3) {
				// The hand sprite marks where the next scripted touch lands, converted from pixels
				// to -1..1.
				float xhand = stb.X / width * 2f - 1;
				float yhand = (1.0f - stb.Y / height) * 2f - 1;

				textureProgram.setOpacity(1f);
				textureProgram.setUniforms(projectionMatrix, hand);
				sp.drawSprite(xhand, yhand, -0.5f, 0.2f, 0.2f, 0f, 1, 1, 0);
				sp.endBatch2(textureProgram);
			}

			// Rays are worked out again from the current nodes, so the next frame draws the
			// result.
			laserbox.update();

			// remove at most one dead block per frame
			for (Block b : blocks) {
				// Bridges away from the x = 0 and y = 5 edges are tested for support through
				// chains of bridges; tested flags are cleared first so the search starts fresh.
				if (b.type == Block.BlockType.BRIDGE && b.x != 0 && b.y != 5
						&& !b.dead) {
					for (Block bb : blocks) {
						bb.tested = false;
					}

					if (!bridgeHasFoundationAbs(b)) {
						b.dead = true;
						b.invisible = true;
					}
				}
				// Any other block above layer 0 dies when the cell below it is empty.
				if (b.type != Block.BlockType.BRIDGE && b.z > 0
						&& space[b.x][b.y][b.z - 1] == 0) {
					b.dead = true;
					b.invisible = true;
				}
				if (b.dead) {

					if (b.type == Block.BlockType.GREEN)
						laserbox.removeNode(b.x, b.y, b.z);

					// Two-layer blocks clear both layers; erase restores no-floor and hole
					// markers.
					if (b.type == Block.BlockType.SQUARE
							|| b.type == Block.BlockType.ELEVATOR1
							|| b.type == Block.BlockType.ELEVATOR2
							|| b.type == Block.BlockType.SCALIER) {
						erase(b.x, b.y, b.z + 1);
						erase(b.x, b.y, b.z);
					} else
						erase(b.x, b.y, b.z);

					blocks.remove(b);
					if (uibox.currentScreen == UIBox.GameScreen.GAME2)
						saveBlocks("isoballsandbox2" + level.N);
					if (b.type == Block.BlockType.GREEN)
						laserbox.removeNode(b.x, b.y, b.z);
					// The slot's count comes back for reuse.
					limits[getLim(b.type)]++;
					// Removing a bridge kills the blocks stacked above it in its column, up to the
					// first bridge found.
					if (b.type == Block.BlockType.BRIDGE) {
						for (Block bb : blocks) {
							if (bb.y == b.y && bb.x == b.x && bb.z > b.z) {
								if (bb.type == Block.BlockType.BRIDGE)
									break;
								bb.dead = true;
								bb.invisible = true;
							}
						}
					}

					// Leaving the loop right after remove keeps the for-each from going on over a
					// list it has changed; other dead blocks go in later frames.
					break;
				}
			}

		}

	}



	/**
	 * True when slot mn fits at (x, y, z). Layers 0..22 only; two-layer types (slots 3, 4 and 6)
	 * need z and z + 1 empty, and the rest need z empty or the no-floor marker 9.
	 */
	public boolean isPlace(int mn,int x, int y, int z) {
		boolean result;
		if (z<0||z>=23)result=false;
		else{
			if (mn==4||mn==3||mn==6)
			{if (space[x][y][z]==0&&space[x][y][z+1]==0)result=true;
			 else result=false;
			}
			else if (space[x][y][z]==0||space[x][y][z]==9)result=true;
			else result=false;
		}
		return result;
	}

	/**
	 * Grid code at t, or 99 when t lies outside the grid.
	 */
	public static int space(Tierce t){
		return (t.x>-1&&t.x<6&& t.y>-1&&t.y<6&& t.o>-1&&t.o<24)?space[t.x][t.y][t.o]:99;
	}

	/**
	 * Each neighbour helper reads the cell offset from t, named by direction: down/up change the
	 * layer by 1 (double by 2), forward/back change x or y by 1. Each returns 99 instead of
	 * reading outside the grid; the ones that go two layers up also return 99 from layer 10 up.
	 */
	public static int spacedown(Tierce t){
		return (t.x>-1&&t.x<6&&t.y>-1&&t.y<6&& t.o>-1&&t.o<24&&t.o>0)?space[t.x][t.y][t.o-1]:99;
	}

	public static int spacefrontx(Tierce t){
		return (t.x>-1&&t.x<5&&t.y>-1&&t.y<6&& t.o>-1&&t.o<24&&t.o>-1)?space[t.x+1][t.y][t.o]:99;
	}

	public static int spacebackx(Tierce t){
		return (t.x>0&&t.x<6&&t.y>-1&&t.y<6&& t.o>-1&&t.o<24&&t.o>-1)?space[t.x-1][t.y][t.o]:99;
	}
	public static int spacefronty(Tierce t){
		return (t.x>-1&&t.x<6&&t.y>-1&&t.y<5&& t.o>-1&&t.o<24&&t.o>-1)?space[t.x][t.y+1][t.o]:99;
	}

	public static int spacebacky(Tierce t){
		return (t.x>-1&&t.x<6&&t.y>0&&t.y<6&& t.o>-1&&t.o<24&&t.o>-1)?space[t.x][t.y-1][t.o]:99;
	}
	public static int spacedoubledown(Tierce t){
		return (t.x>-1&&t.x<6&&t.y>-1&&t.y<6&& t.o>-1&&t.o<24&&t.o>1)?space[t.x][t.y][t.o-2]:99;
	}

	public static int spaceup(Tierce t){
		return (t.x>-1&&t.x<6&&t.y>-1&&t.y<6&& t.o>-1&&t.o<23)?space[t.x][t.y][t.o+1]:99;
	}
	public static int spacedoubleup(Tierce t){
		return (t.x>-1&&t.x<6&&t.y>-1&&t.y<6&& t.o>-1&&t.o<10)?space[t.x][t.y][t.o+2]:99;
	}
	public static int spaceupforwardx(Tierce t){
		return (t.x>-1&&t.x<5&&t.y>-1&&t.y<6&& t.o>-1&&t.o<23)?space[t.x+1][t.y][t.o+1]:99;
	}
	public static int spacedoubleupforwardx(Tierce t){
		return (t.x>-1&&t.x<5&&t.y>-1&&t.y<6&& t.o>-1&&t.o<10)?space[t.x+1][t.y][t.o+2]:99;
	}
	public static int spaceupbackx(Tierce t){
		return (t.x>0&&t.x<6&&t.y>-1&&t.y<6&&t.o>-1&&t.o<23)?space[t.x-1][t.y][t.o+1]:99;
	}
	public static int spacedownbackx(Tierce t){
		return (t.x>0&&t.x<6&&t.y>-1&&t.y<6&&t.o>0&&t.o<24)?space[t.x-1][t.y][t.o-1]:99;
	}
	public static int spacedoubledownbackx(Tierce t){
		return (t.x>0&&t.x<6&&t.y>-1&&t.y<6&&t.o>1&&t.o<24)?space[t.x-1][t.y][t.o-2]:99;
	}

	public static int spacedownforwardx(Tierce t){
		return (t.x>-1&&t.x<5&&t.y>-1&&t.y<6&&t.o>0&&t.o<24)?space[t.x+1][t.y][t.o-1]:99;
	}
	public static int spacedoubledownforwardx(Tierce t){
		return (t.x>-1&&t.x<5&&t.y>-1&&t.y<6&&t.o>1&&t.o<24)?space[t.x+1][t.y][t.o-2]:99;
	}
	public static int spacedoubleupbackx(Tierce t){
		return (t.x>0&&t.x<6&&t.y>-1&&t.y<6&&t.o>-1&&t.o<10)?space[t.x-1][t.y][t.o+2]:99;
	}


	public static int spaceupforwardy(Tierce t){
		return (t.y>-1&&t.y<5&&t.x>-1&&t.x<6&& t.o>-1&&t.o<23)?space[t.x][t.y+1][t.o+1]:99;
	}
	public static int spacedoubleupforwardy(Tierce t){
		return (t.y>-1&&t.y<5&&t.x>-1&&t.x<6&& t.o>-1&&t.o<10)?space[t.x][t.y+1][t.o+2]:99;
	}
	public static int spaceupbacky(Tierce t){
		return (t.y>0&&t.y<6&&t.x>-1&&t.x<6&& t.o>-1&&t.o<23)?space[t.x][t.y-1][t.o+1]:99;
	}
	public static int spacedoubleupbacky(Tierce t){
		return (t.y>0&&t.y<6&&t.x>-1&&t.x<6&& t.o>-1&&t.o<10)?space[t.x][t.y-1][t.o+2]:99;
	}

	public static int spacedownbacky(Tierce t){
		return (t.y>0&&t.y<6&& t.x>-1&&t.x<6&&t.o>0&&t.o<24)?space[t.x][t.y-1][t.o-1]:99;
	}
	public static int spacedoubledownbacky(Tierce t){
		return (t.y>0&&t.y<6&& t.x>-1&&t.x<6&&t.o>1&&t.o<24)?space[t.x][t.y-1][t.o-2]:99;
	}

	public static int spacedownforwardy(Tierce t){
		return (t.y>-1&&t.y<5&& t.x>-1&&t.x<6&&t.o>0&&t.o<24)?space[t.x][t.y+1][t.o-1]:99;
	}
	public static int spacedoubledownforwardy(Tierce t){
		return (t.y>-1&&t.y<5&& t.x>-1&&t.x<6&&t.o>1&&t.o<24)?space[t.x][t.y+1][t.o-2]:99;
	}

	/**
	 * Picks the edge textures: 3 for the corner tile 35, 1 for the other tiles with i % 6 == 5, 2
	 * for tiles 30–34, 0 for the rest.
	 */
	public int pillarType(int i){

		return (i%6==5&&i>=30)?3:((i%6==5)?1:((i>=30)?2:0));
	}


	/**
	 * A tile unlocks when the level before it has a saved score. Slots 0, 6, 12, 18 and 24 are
	 * always open. For slot 5, key is 6, so it unlocks once scores[4] (level 5) is nonzero.
	 */
	public void updateLevButtons(){
		for (UIBox.Gadget g:uibox.gadgets)
		{if(g.gtype==UIBox.GadgetType.Button && ((UIBox.Button)g).type==UIBox.BoutonType.BoutonLevel){
			int N=((UIBox.ButtonLevel)g).level+levelstate*30;
			int key=N-N/6+1;
			((UIBox.ButtonLevel)g).unlocked=false;
			if (N==0||N==6||N==12||N==18||N==24)((UIBox.ButtonLevel)g).unlocked=true;
			if (key>=2 && scores[key-2]!=0)((UIBox.ButtonLevel)g).unlocked=true;

		}}
	}


	/**
	 * True off the board, or on floor and platform tiles 1, 2 and 5; here base is indexed [x][y]
	 * as passed.
	 */
	public static boolean hasBase(int x, int y){

		return (x<=-1||x>=6||y<=-1||y>=6||1==level.base[x][y]||2==level.base[x][y]||5==level.base[x][y]);
	}

	/**
	 * Slot of a block type, matching initializeLevel's order; both elevator models return slot 6.
	 */
	int getLim(Block.BlockType type)
	{
		int k=0;
		switch(type){
		case SCALIER:k=3;break;
		case HSCALIER:k=0;break;
		case HSQUARE:k=1;break;
		case SQUARE:k=4;break;
		case ARROW:k=2;break;
		case BRIDGE:k=5;break;
		case GLISSE:k=7;break;
		case GREEN:k=9;break;
		case ELEVATOR1:k=6;break;
		case ELEVATOR2:k=6;break;
		case BOUTON:k=8;break;
		default:k=0;break;
		}
		return k;
	}

	/**
	 * Sandbox slots 11, 23, 41, 53, 71 and 83 map to levels 201..206; any other N gives 201.
	 */
	int getSandbox(int N)
	{
		int k=201;
		switch(N){
		case 11:k=201;break;
		case 23:k=202;break;
		case 41:k=203;break;
		case 53:k=204;break;
		case 71:k=205;break;
		case 83:k=206;break;
		}
		return k;
	}
	/**
	 * The same slots numbered 1..6; any other N gives 0.
	 */
	int getSandboxN(int N)
	{
		int k=0;
		switch(N){
		case 11:k=1;break;
		case 23:k=2;break;
		case 41:k=3;break;
		case 53:k=4;break;
		case 71:k=5;break;
		case 83:k=6;break;
		}
		return k;
	}







	/**
	 * Packs the blocks as a length header followed by five ints per block: x, y, z, angle - 90 and
	 * slot. Two blocks give 11 ints, with result[0] = 11.
	 */
	int[] blocksToArray(){
		int[] result = new int[blocks.size()*5+1];
		int i=1;
		for (Block b: blocks) {
			result[i]= b.x;
			result[i+1]= b.y;
			result[i+2]= b.z;
			result[i+3]= b.angle-90;
			switch(b.type){
			case ARROW:result[i+4]= 2;break;
			case HSQUARE:result[i+4]= 1;break;
			case SCALIER:result[i+4]= 3;break;
			case HSCALIER:result[i+4]= 0;break;
			case SQUARE:result[i+4]= 4;break;
			case ELEVATOR1:result[i+4]= 6;break;
			case ELEVATOR2:result[i+4]= 6;break;
			case BRIDGE:result[i+4]= 5;break;
			case GLISSE:result[i+4]= 7;break;
			case GREEN:result[i+4]= 9;break;
			case BOUTON:result[i+4]= 8;break;
			default:break;
			}
			i+=5;
		}
		result[0]=result.length;
		return result;
	}

	/**
	 * Rebuilds blocks from groups of x, y, z, target and slot starting at index 0, writing the
	 * same grid codes as placement; target / 90 gives the direction.
	 */
	void arrayToBlocks(int[] array){
		for (int i=0;i<array.length;i+=5){
			final int x=array[i];
			final int y=array[i+1];
			final int z=array[i+2];
			final int target=array[i+3];

			switch (array[i+4]){
			case 0:blocks.add(new Block(x,y,z, target+90,Block.BlockType.HSCALIER,target/90));
			space[x][y][z]=target/90+30;
			break;
			case 1:blocks.add(new Block(x,y,z, target+90,Block.BlockType.HSQUARE));
			space[x][y][z]=1;
			break;
			case 2:blocks.add(new Block(x,y,z,target+90,Block.BlockType.ARROW));
			space[x][y][z]=target/90+10;
			break;
			case 3:blocks.add(new Block(x,y,z, target+90,Block.BlockType.SCALIER,target/90));
			space[x][y][z]=target/90+20;
			space[x][y][z+1]=target/90+20;
			break;
			case 4:blocks.add(new Block(x,y,z, target+90,Block.BlockType.SQUARE));
			space[x][y][z]=1;
			space[x][y][z+1]=1;
			break;
			case 5:blocks.add(new Block(x,y,z, target+90,Block.BlockType.BRIDGE));
			space[x][y][z]=7;
			break;
			case 6:

				if(z>0){if (space[x][y][z-1]==3)blocks.add(new Block(x,y,z, target+90,Block.BlockType.ELEVATOR2));
				else blocks.add(new Block(x,y,z, target+90,Block.BlockType.ELEVATOR1));
				}else blocks.add(new Block(x,y,z, target+90,Block.BlockType.ELEVATOR1));

			space[x][y][z]=4;
			space[x][y][z+1]=3;
			break;
			case 7:blocks.add(new Block(x,y,z, target+90,Block.BlockType.GLISSE,target/90));
			space[x][y][z]=target/90+40;
			break;
			case 8:blocks.add(new Block(x,y,z, target+90,Block.BlockType.BOUTON));
			space[x][y][z]=80;
			break;
			case 9:blocks.add(new Block(x,y,z, target+90,Block.BlockType.GREEN));
			laserbox.addNode(x,y,z);
			space[x][y][z]=5;
			break;
			}

		}
	}

	/**
	 * Adds to the current blocks and grid; callers run initializeLevel first.
	 */
	void loadBlocks(String arrayName){
		arrayToBlocks(Isoball3.loadBlockArray(arrayName));
	}

	void saveBlocks(String arrayName){
		Isoball3.saveArray(blocksToArray(), arrayName);
	}

	void saveGameState(String arrayName){
		Isoball3.saveArray(gamestate, arrayName);
	}

	/**
	 * Five values: see gamestate.
	 */
	void loadGameState(String arrayName){
		gamestate=Isoball3.loadStateArray(arrayName,5);
	}


	/**
	 * Counts filled layers from t.o down to 0. Counting starts at the first solid-like code (1, 8,
	 * 5, 7, 3 or a slide), after which gaps, elevator bottoms, hole markers and 9 also count; a
	 * stair code 20..39 resets the count to 0. For layers 1, 1, 0 from the bottom and t.o = 2, the
	 * result is 2. Outside the grid it returns t.o.
	 */
	public static int getHeight(Tierce t){
		int result=0;
		boolean start=false;
		int up=t.o;
		if (t.y>-1&&t.y<6&&t.x>-1&&t.x<6&&t.o>-1&&t.o<23){

			for (int k=up;k>-1;k--)
			{int key=space[t.x][t.y][k];

			if (!start&&((key==1)||(key==8)||(key==5)||(key==7)||(key==3)||(key/10==4)))start=true;
			if ((key==1)||(key==8)
					||(((key==0)||(key==4)||(key==6)||(key==9))&&start)
					||(key==5)||(key==3)||(key==7)||(key/10==4)
					)result++;
			if (key<40&&key>19)result=0;
			}//end for
			return result;
		}else return t.o;
	}

	/**
	 * Same as getHeight(Tierce) but, when b is set, starts one layer below t.o.
	 */
	public static int getHeight(Tierce t,boolean b){
		int result=0;
		boolean start=false;
		int up=t.o;
		if (b)up-=1;
		if (t.y>-1&&t.y<6&&t.x>-1&&t.x<6&&t.o>-1&&t.o<23){

			for (int k=up;k>-1;k--)
			{int key=space[t.x][t.y][k];

			if (!start&&((key==1)||(key==8)
					||(key==5)
					||(key==7)
					||(key==3)
					||(key/10==4)
					))start=true;
			if ((key==1)
					||(key==8)
					||(((key==0)
							||(key==4)
					||(key==6)
					||(key==9)
					)&&start)
					||(key==5)
					||(key==3)
					||(key==7)
					||(key/10==4)
					)result++;
			if (key<40&&key>19)result=0;
			}//end for
			return result;
		}else return t.o;

	}











	public static boolean getSFXON(){
		return gamestate[1]==1;
	}
	public static boolean getMUSICON(){
		return gamestate[2]==1;
	}
	/**
	 * Volume in 0..1 from the saved tenths, 7 giving 0.7; 0 while muted or with effects switched
	 * off.
	 */
	public static float getSFXV(){
		return (!MUTE && gamestate[1]==1)?gamestate[3]/10.0f:0;
	}
	/**
	 * Music volume in 0..1 from the saved tenths, with no mute check.
	 */
	public static float getMUSICV(){
		return gamestate[4]/(10.0f);
	}

	/**
	 * Clears one cell, restoring 9 on layer 0 over a no-floor tile, then re-marks the hole columns
	 * so erasing never opens a hole column. Cells outside the grid are ignored.
	 */
	void erase(int x, int y, int z) {
		if (y>-1&&y<6&&x>-1&&x<6&&z>-1&&z<24){
			if (level.base[5-y][x]==0&&z==0)space[x][y][z]=9;else space[x][y][z]=0;
			initHole();
		}
	}







	/**
	 * True when (x, y, z) lies just outside the board at a gate end: x < 0 matches a left-wall end
	 * whose xx equals 5 - y, and y > 5 matches a right-wall end whose xx equals x, both at height
	 * zz. && binds tighter than ||, so each line is its own test.
	 */
	public static boolean free(int x, int y, int z) {

		for (int i=0;i<gatecount;i++)
		{
			if (gates[i][2]==1&&gates[i][0]==5-y&&gates[i][1]==z&&x<0||
					gates[i][5]==1&&gates[i][3]==5-y&&gates[i][4]==z&&x<0||
					gates[i][2]==0&&gates[i][0]==x&&gates[i][1]==z&&y>5||
					gates[i][5]==0&&gates[i][3]==x&&gates[i][4]==z&&y>5)
			{return true;}

		}

		return false;
	}


	/**
	 * Searches through bridges that touch this one on the same layer until one has direct support.
	 * tested marks visited bridges so the search ends; callers clear every tested flag first.
	 */
	public boolean bridgeHasFoundationAbs(Block b)//Absolute bridge foundation;
	{

		boolean result;

		result=bridgeHasFoundation(b.x,b.y,b.z);
		if(!result)
		{
			b.tested=true;

			for(Block bb:blocks){

				if(bb.type==Block.BlockType.BRIDGE
						&&(!bb.tested)){
					if ((b.y==bb.y&&b.x==bb.x+1&&b.z==bb.z)
							||(b.y==bb.y&&b.x==bb.x-1&&b.z==bb.z)
							||(b.y==bb.y+1&&b.x==bb.x&&b.z==bb.z)
							||(b.y==bb.y-1&&b.x==bb.x&&b.z==bb.z)
							)
					{
						result=bridgeHasFoundationAbs(bb);
						bb.tested=true;
						if(result) return true;
					}

				}
			}
		}else return true;

		return false;
	}





	/**
	 * Direct support for a bridge at (x, y, z): a neighbouring stair whose direction faces it with
	 * z one above the stair's z, a half stair facing it on the same layer, a slide, half block or
	 * green block on the same layer, a square or elevator one layer lower, or a neighbouring grid
	 * cell holding 1. A square at (2, 3, 0) supports a bridge at (3, 3, 1).
	 */
	public boolean bridgeHasFoundation(int x, int y, int z){
		for(Block bb:blocks){
			if(
					(bb.type==Block.BlockType.SCALIER&&(
							((bb.dir==2)&&(y==bb.y&&x==bb.x+1&&z==bb.z+1))
							||((bb.dir==0)&&(y==bb.y&&x==bb.x-1&&z==bb.z+1))
							||((bb.dir==3)&&(y==bb.y+1&&x==bb.x&&z==bb.z+1))
							||((bb.dir==1)&&(y==bb.y-1&&x==bb.x&&z==bb.z+1))	))
							||
							(bb.type==Block.BlockType.HSCALIER&&(
									((bb.dir==2)&&(y==bb.y&&x==bb.x+1&&z==bb.z))
									||((bb.dir==0)&&(y==bb.y&&x==bb.x-1&&z==bb.z))
									||((bb.dir==3)&&(y==bb.y+1&&x==bb.x&&z==bb.z))
									||((bb.dir==1)&&(y==bb.y-1&&x==bb.x&&z==bb.z))))
									||
									((bb.type==Block.BlockType.GLISSE || bb.type==Block.BlockType.HSQUARE || bb.type==Block.BlockType.GREEN)&&(
											(y==bb.y&&x==bb.x+1&&z==bb.z)
											||(y==bb.y&&x==bb.x-1&&z==bb.z)
											||(y==bb.y+1&&x==bb.x&&z==bb.z)
											||(y==bb.y-1&&x==bb.x&&z==bb.z)))
											||

											((bb.type==Block.BlockType.SQUARE|| bb.type==Block.BlockType.ELEVATOR1|| bb.type==Block.BlockType.ELEVATOR2)&&(
													(y==bb.y&&x==bb.x+1&&z==bb.z+1)
													||(y==bb.y&&x==bb.x-1&&z==bb.z+1)
													||(y==bb.y+1&&x==bb.x&&z==bb.z+1)
													||(y==bb.y-1&&x==bb.x&&z==bb.z+1)))
											||x>0&&space[x-1][y][z]==1
											||x<5&&space[x+1][y][z]==1
											||y>0&&space[x][y-1][z]==1
											||y<5&&space[x][y+1][z]==1
													)
			{
				return true;
			}



		}

		return false;
	}






	/**
	 * Kinds of level-select tile: normal levels, trophies and sandbox levels.
	 */
	public enum LevelType{NORMAL,TROPHY,SANDBOX}


	/**
	 * Opens the app's store page through a market URI and falls back to the store's web page when
	 * no activity handles that URI.
	 */
	public void rateus() {

		   Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		   Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		   goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
		     Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
		     Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		   try {
		       context.startActivity(goToMarket);
		   } catch (ActivityNotFoundException e) {
		       context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="  + context.getPackageName())));
		   }

	}
}
