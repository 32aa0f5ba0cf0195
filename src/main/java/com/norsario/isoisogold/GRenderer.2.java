package com.norsario.isoisogold;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import com.norsario.android.util.Vector2;
import com.norsario.gameframework.Music;
import com.norsario.gameframework.android.programs.ColoredTextureShaderProgram;
import com.norsario.gameframework.android.util.TextureHelper;
import javax.microedition.khronos.opengles.GL10;

public class GRenderer implements GLSurfaceView.Renderer {

	  private final Context context;
	  static float Zcenter=-0.7979167f;

	  private int background;

	    public static int[] scores;
	    private Sphere ball;
	    private int width;
	    private int height;
	/**
	 * Occupancy grid indexed [x][y][height]. Cells written here hold 1 for filled, 6 above a hole
	 * column, 9 at the bottom of base code 0, and 0 otherwise.
	 */
	public static int[][][] space;
	public  static boolean[] gatesbools;
	public static int gatecount=0;
	
	public static Level level;
	public static Music music;
	private boolean grestart1, grestart2, grestart3;
	private float altmb1, altmb2, altmb3;
      private int id;
      private int id2;
      private int id3;

      private int id7;

      private int id9;

      private int font2;
      private int next;

      private int id10;;
      private int id11;;
      private int id12;;
      private int ideg;;
      private int fontshine;;
      private int id14;
      private int id15;
      private int id17;
      private int id19;
      private int id20;
      private int id21;
      private int id24;
      private int green;
      private int numbers;
      private int idstart;
      private int idstartc;
      private int idclear;
      private int idclearc;
      private int iderase;
      private int iderasec;
      private int idn;
      private int idbase;
      private int idhalf;
      private int logo;
      private  int butt1, butt2;

      static int[] trophies;
      int[] earth;
      private int earth2;
      private int earth3;
      private int earth4;
      private int earth5;
      private int earth7;
      private  int font1;
      private int fontl1;
      private  int fontlim;
      private  int bullet1;
      private int bullet2;
      private int bullet3;
      private int butteq;
      private int butteq2;
      private int butteqc;
      private int bullet4;
      private  int box1;
      private  int box2;
      private int idtun;
      private int lock;
	private int bigbutton1;
	private int buttc1;
	private int buttc2;
	private int bigbuttonc1;
	private int hand;
	private int goback;
	private int gobackc;
	private int sparkle;
	private int idplay;
	private int idplayc;
	private int idarrow;
	private int idpanel;
	private int soundonpanel;
	private int soundoffpanel;
	private int camerapanel;
	private int cameraonpanel;
	private Vector2 H;
	private Vector2 L, RL;
	private Vector2 RM, RR;
	private Vector2 L2;
	int k;
	private int[] trophim;

	public static float BIGUNIT;
	public static float UNIT;
	public static float HUNIT;

	public static String[] trophnames;
	public static String[] levels;
	public static String[] hints;
	 HoleT holet;
	
	private ColoredTextureShaderProgram textureProgram;

	public static UIBox uibox;

	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) {
	    // Everything in this method runs on every surface change, so scores, level 0, strings and
	    // all textures are rebuilt each time.
	    this.width = width;
	    this.height = height;


		    scores= Isoball3.loadArray("isoball3x1", 118);
		    

		    ball=new Sphere(3, 0.1f, 1f, 1f, 1.5f);
		    initializeLevel(0, true);
		    setView(0);

	    
	    // L and L2 mirror each other across the x and y axes. RR, RL and RM sit 12*HUNIT above the
	    // first three.
	    H=WorldToScreen(BIGUNIT, BIGUNIT, Zcenter+1);
	    L=WorldToScreen(0, BIGUNIT+UNIT/4, Zcenter+1);
	    L2=WorldToScreen(BIGUNIT+UNIT/4, 0, Zcenter+1);
	    RR=WorldToScreen(BIGUNIT, 0, Zcenter+12*HUNIT+1);
	    RL=WorldToScreen(0, BIGUNIT+UNIT/4, Zcenter+12*HUNIT+1);
	    RM=WorldToScreen(0, 0, Zcenter+12*HUNIT+1);
	    
	    
		textureProgram.useProgram();
	    GLES20.glEnable(GLES20.GL_BLEND);
	    // Source colour is added unscaled while the destination is cut by source alpha, so
	    // textures must carry colour already multiplied by alpha.
	    GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


	   
	    trophnames=new String[]{"PEAPOD TROPHY", "BONZA TROPHY", "PRAYER TROPHY", "BARBER TROPHY",
	    		"DOOGY TROPHY", "BALLKING TROPHY", "SHERBET TROPHY", "SMILER TROPHY", "LOVE TROPHY"};
	    

	    
	    levels=new String[]{"BASIC LEVELS", "INTERMEDIATE LEVELS", "EXPERT LEVELS"};
	    
		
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
	    
		

		loadGameState("isoball3opt");

		
		  music.setLooping(true);
		  // When music is off the track still exists but plays at volume 0.
		  music.setVolume(getMUSICV());
		  if(getMUSICON())music.play();
		  
		  else music.setVolume(0f);
		
	    id=TextureHelper.loadTexture(context, R.drawable.bird4);
			id2=TextureHelper.loadTexture(context, R.drawable.vitrine);
			id3=TextureHelper.loadTexture(context, R.drawable.earth);
		
			id7=TextureHelper.loadTexture(context, R.drawable.htapi);
            id9=TextureHelper.loadTexture(context, R.drawable.bridge);

            id10=TextureHelper.loadTexture(context,R.drawable.arrow);
            idarrow=TextureHelper.loadTexture(context,R.drawable.arrow2);
            id11=TextureHelper.loadTexture(context,R.drawable.long1);
            ideg=TextureHelper.loadTexture(context,R.drawable.longdeg);
            id12=TextureHelper.loadTexture(context,R.drawable.hsquare);
            
            fontshine=TextureHelper.loadTexture(context,R.drawable.fontshine);
            
         
            idplay=TextureHelper.loadTexture(context, R.drawable.startn);
            idplayc=TextureHelper.loadTexture(context, R.drawable.statnc);
            
            id14=TextureHelper.loadTexture(context, R.drawable.black);

            id24=TextureHelper.loadTexture(context, R.drawable.hblack);
            
            id15=TextureHelper.loadTexture(context, R.drawable.hc);
            
            id17=TextureHelper.loadTexture(context, R.drawable.frontg);

            id19=TextureHelper.loadTexture(context, R.drawable.b1);
            id20=TextureHelper.loadTexture(context, R.drawable.b2);
            id21=TextureHelper.loadTexture(context, R.drawable.shad);
            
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
            
            // Index 0 is the earth texture loaded as id3, followed by earth2 to earth5 and earth7,
            // six entries in all.
            earth= new int[]{id3, earth2, earth3, earth4, earth5, earth7};
            
         	// trophim keeps raw drawable ids, while trophies below keeps the loaded texture
         	// handles. Both follow t1 to t9, and trophnames has the same nine indices.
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
            uibox.changeScreen(UIBox.GameScreen.LOADING);
		
         	  // This play is unconditional; with music off the volume set above keeps it silent.
         	  music.play();
	    
	}
  
  void initSlid(){
	  // A set grestart flag keeps the previous altmb value and skips refilling that column below;
	  // otherwise the height is level.altmb times HUNIT, while the column gets level.altmb cells.
	  if(!grestart1)altmb1=level.altmb1*HUNIT;
	  if(!grestart2)altmb2=level.altmb2*HUNIT;
	  if(!grestart3)altmb3=level.altmb3*HUNIT;
	  // A new array starts all false, so every call resets gate state, sized by gatecount as it
	  // stands now.
	  gatesbools=new boolean[gatecount];
	  
	  
	    // level.base is read [row][col] and written to space[col][5-row], which transposes and
	    // flips the rows; base[0][3] lands in space[3][5][*].
	    for(int i=0; i<6; i++){
            for(int j=0; j<6; j++){
            	int b=level.base[j][i];
            	
            	// This loop runs on the field k, not a local, so k is left at the last height
            	// filled.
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
  
  
  void initHole(){
	    for(int i=0; i<6; i++){
          for(int j=0; j<6; j++){
          	int b=level.base[j][i];

          	if(b>99){
          		holet=new HoleT(b);
          		for(k=0; k<(b%100); k++){
          			space[i][5-j][k]=1;
          		}
          		// After the loop k equals b%100, so 6 goes just above the filled cells; b=103
          		// fills heights 0 to 2 and marks height 3. b%100 must stay below the third
          		// dimension of space.
          		space[i][5-j][k]=6;
          	}
          	
	    
          }
	    }
  }
  
  void initspace(){
	  initSlid();//because gatesbools are here
	  // This clear also wipes the columns initSlid just filled, so initSlid counts here only for
	  // the altmb values and gatesbools; codes 2, 5 and 6 are refilled at the end of this loop.
	  for(int i=0; i<6; i++){
        for(int j=0; j<6; j++){
        for(int k=0; k<24; k++){
        	space[i][j][k]=0;
        }}}

	    for(int i=0; i<6; i++){
        for(int j=0; j<6; j++){
        	int k=0;
        	int b=level.base[j][i];
        	// k is still 0, so 9 goes in the bottom cell only.
        	if(b==0)space[i][5-j][k]=9;
        	
        	// solid and solid2 are doubled while hsolid below is not; solid=2 fills four cells.
        	if(b==3)for(k=0; k<(level.solid*2); k++){
            	space[i][5-j][k]=1;
            }
	    	if(b==8)for(k=0; k<(level.solid2*2); k++){
            	space[i][5-j][k]=1;
            }
	    	if(b==4)for(k=0; k<level.hsolid; k++){
            	space[i][5-j][k]=1;
            }
	    	// The local k shadows the field here. Only the last cell with a code over 99 keeps its
	    	// HoleT in holet.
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


}
