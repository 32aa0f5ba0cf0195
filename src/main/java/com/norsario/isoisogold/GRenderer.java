package com.norsario.isoisogold;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.norsario.android.util.FPSCounter;
import com.norsario.android.util.GL2SpriteBatcher;
import com.norsario.android.util.Vector2;
import com.norsario.gameframework.Music;
import com.norsario.gameframework.Sound;
import com.norsario.gameframework.android.programs.ColoredTextureShaderProgram;
import com.norsario.gameframework.gameobjects.TouchBox;
import com.norsario.gameframework.impl.AndroidAudio;
import com.norsario.gameframework.impl.AndroidInput;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;


/**
 * Renderer for the game's GL surface. Many fields are static, so every instance shares them and
 * the last one constructed sets the static sounds and music.
 */
public class GRenderer implements GLSurfaceView.Renderer{
    public static float BIGUNIT;
    public static boolean GATEOPEN;
    public static float HALFUNIT;
    public static float HUNIT;
    private static boolean MUTE;
    public static float UNIT;
    static ArrayList<Block> blocks;
    public static Sound breaksound,bumpsound,elevatorsound,fallsound;
    static int[] gamestate;
    public static int gatecount;
    public static int[][] gates;
    public static boolean[] gatesbools;
    public static Sound gatesound;
    static GradTab gradtab;
    public static String[] hints;
    public static boolean initball;
    static int leng;
    public static Level level;
    public static int levelnumber;
    public static String[] levels;
    static int levelstate;
    public static float mUNIT;
    public static Music music;
    public static int score;
    public static int[] scores;
    public static Sound slidsound;
    public static int[][][] space;
    static int troph;
    static int[] trophies;
    public static String[] trophnames;
    public static int tsc;
    private static int[] tunnel;
    public static int tutN;
    public static boolean tutSC;
    public static String tutTitle;
    public static UIBox uibox;
    static Wall walll;
    static Wall wallr;
    /**
     * Zsurface is one unit above this. Zcenter must stay declared first, because Java rejects a
     * static initializer that reads a field declared below it.
     */
    static float Zcenter = -0.7979167f;
    /**
     * With Zcenter at -0.7979167, this is 0.2020833.
     */
    public static float Zsurface = Zcenter+1f;
    /**
     * Preallocated with room for 200 (x, y) pairs.
     */
    static float[][] pairs = new float[200][2];

    private Vector2 A,B,C,H,L,L2,RL,RM,RR;
    private int a;
    float alpha;
    int altcount1;
    int altcount2;
    private int altcount3;
    private float altmb1,altmb2,altmb3;
    private int background;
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
    ArrayList<BBlock> buttons;
    private boolean camera;
    private boolean cameraon;
    private int cameraonpanel;
    private int camerapanel;
    float cappa;
    private boolean clear;
    private int clearcount;
    private float delta;
    boolean done;
    private DoorF doorfm;
    private Door doorm;
    private int dragpx;
    private int dragx;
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
    private int id10;
    private int id11;
    private int id12;
    private int id14;
    private int id15;
    private int id17;
    private int id19;
    private int id2;
    private int id20;
    private int id21;
    private int id24;
    private int id3;
    private int id7;
    private int id9;
    private int idarrow;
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
    boolean init;
    private Tierce inmid;
    private Tierce left;
    int[] limits;
    float ll;
    private int lock;
    private int logo;
    private Bitmap mBitmap;
    private int menucount;
    private Bouton minboutonm;
    private DoorF mindoorfm;
    private Glisse minglissem;
    private Hole minholem;
    private int next;
    public int nextlevel;
    private int numbers;
    private int nums;
    float root;
    private boolean rot;
    private int s;
    private boolean scoreset;
    int[] screen;
    int seconds;
    boolean select;
    private boolean signal1;
    private boolean signal2;
    private boolean signal3;
    private int soundoffpanel;
    private int soundonpanel;
    private GL2SpriteBatcher sp;
    int[][][] spacesimp;
    private int sparkle;
    private boolean start;
    private long startTime;
    private int startcount;
    private SavedTouchBox stb;
    private int t;
    private ColoredTextureShaderProgram textureProgram;
    private boolean toMenu;
    private int totalscore;
    TouchBox touchbox;
    private boolean touched;
    private int[] trophim;
    private boolean trophyclicked;
    private int uMatrixLocation;
    private boolean valid;
    private int width;
    private Window windowm;
    LaserBox laserbox=new LaserBox();
    /**
     * Holds 24 entries of two ints each.
     */
    int[][] touch=new int[24][2];
    private float[] projectionMatrix = new float[16];
    private final float[] rotationMatrix = new float[16];
    private final float[] identityMatrix = new float[16];
    /**
     * Holds 1200 entries of three ints each.
     */
    int[][] tutorialTouches=new int[1200][3];
    int k=-1;
    int h=-1;
    Vector2 touchPos=new Vector2();
    Vector2 touchPos2=new Vector2();
    private int mn=-1;
    int[] textures=new int[6];
    private final Context context;
    private AndroidInput input;
    private Sound clearsound,deletesound,startsound,selectsound,placesound,beginsound,greensound;

    /**
     * Only audio is loaded here. Objects that need a GL context are created in onSurfaceCreated,
     * which runs on the GL thread once a context exists.
     */
    public GRenderer(Context context, AndroidInput input, AndroidAudio audio){
        this.context=context;
        this.input=input;
        // The identity matrix never changes, so it is filled once.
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
        // Clears to black with zero alpha.
        GLES20.glClearColor(0f,0f,0f,0f);
        // GLSurfaceView calls onSurfaceCreated again after the GL context is lost, so the batcher,
        // counter and shader program are rebuilt each time.
        sp=new GL2SpriteBatcher(10);
        fps=new FPSCounter();
        textureProgram=new ColoredTextureShaderProgram(context);
    }

    /**
     * Draws one scroll arrow. It is drawn at 0.8 opacity when active and 0.1 when not.
     */
    public void drawScroll(UIBox.Scroll btn){
        int dir=1;
        int butteq=this.butteq;
        // the left arrow is the right one mirrored horizontally
        if(btn.Name=="LEFT"){
            dir=-1;
        }
        int tex1=next;
        float opacity;
        if(btn.active){
            opacity=0.8f;
        }else{
            opacity=0.1f;
        }
        // The opacity is set before the batch is flushed, so it takes effect for this sprite.
        textureProgram.setOpacity(opacity);
        textureProgram.setUniforms(projectionMatrix,tex1);
        // A negative width mirrors the sprite. For example, w = 0.2 becomes -0.2 for LEFT, with
        // the same centre.
        sp.drawSprite(btn.x,btn.y,0f,dir*btn.w,btn.h,0f,1f,1f,0f);
        // Each arrow is flushed on its own, so its opacity does not carry over to sprites drawn
        // later.
        sp.endBatch2(textureProgram);
    }

    // Box test: only the first vertex and the heights of the second and third are used
    public boolean interTriangle(float a, float b, float x1, float y1, float x2, float y2, float x3, float y3){
        // The bounds are strict, so a point lying exactly on an edge counts as outside. With x1 =
        // 0, y1 = 0, x2 = 1 and y3 = 1, the point (0.5, 0.5) is inside and (0, 0.5) is not.
        return a>x1&&b>y1&&a<x2&&b<y3;
    }
}
