package com.norsario.isoisogold;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import java.util.ArrayList;

public class GRenderer implements GLSurfaceView.Renderer {

	static int[] gamestate;

	public static Level level;
	public static int[] scores;
	public static int[][] gates;
	public static int[][][] space;
	 public static int gatecount;
	 private static boolean MUTE;
	static int levelstate;
	static ArrayList<Block> blocks;
	public static UIBox uibox;
	LaserBox laserbox=new LaserBox();
	int k;
	private boolean erase;



	public boolean isPlace(int mn,int x, int y, int z) {
		boolean result;
		// Capped at 22 so the z+1 read for two-cell pieces stays in range.
		if (z<0||z>=23)result=false;
		else{
			// Codes 4, 3 and 6 (square, stair, elevator in getLim) fill two cells, so the cell
			// above must also be empty.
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
	 * Every accessor returns 99 for a position off the 6 by 6 by 24 grid.
	 */
	public static int space(Tierce t){
		return (t.x>-1&&t.x<6&& t.y>-1&&t.y<6&& t.o>-1&&t.o<24)?space[t.x][t.y][t.o]:99;
	}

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

	public int pillarType(int i){

		// Examples: 35 gives 3, 5 gives 1, 30 gives 2, 0 gives 0.
		return (i%6==5&&i>=30)?3:((i%6==5)?1:((i>=30)?2:0));
	}


	public void updateLevButtons(){
		for (UIBox.Gadget g:uibox.gadgets)
		{if(g.gtype==UIBox.GadgetType.Button && ((UIBox.Button)g).type==UIBox.BoutonType.BoutonLevel){
			int N=((UIBox.ButtonLevel)g).level+levelstate*30;
			// Example: N=7 gives key 7, so scores[5] is checked.
			int key=N-N/6+1;
			((UIBox.ButtonLevel)g).unlocked=true;
			if (N==0||N==6||N==12||N==18||N==24)((UIBox.ButtonLevel)g).unlocked=true;
			if (key>=2 && scores[key-2]!=0)((UIBox.ButtonLevel)g).unlocked=true;

		}}
	}


	public static boolean hasBase(int x, int y){

		// Positions off the 6 by 6 grid count as having a base.
		return (x<=-1||x>=6||y<=-1||y>=6||1==level.base[x][y]||2==level.base[x][y]||5==level.base[x][y]);
	}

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

	int getSandbox(int N)
	{
		// Any other level number falls back to 201 here and to 0 in getSandboxN.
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







	int[] blocksToArray(){
		int[] result = new int[blocks.size()*5+1];
		int i=1;
		for (Block b: blocks) {
			result[i]= b.x;
			result[i+1]= b.y;
			result[i+2]= b.z;
			// The angle is stored minus 90. arrayToBlocks adds 90 back and takes target/90 as the
			// direction, so angle 180 is saved as 90, direction 1.
			result[i+3]= b.angle-90;
			// These type codes must stay in step with getLim and the switch in arrayToBlocks.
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
		// Index 0 holds the total length and records start at 1, so one block gives length 6.
		result[0]=result.length;
		return result;
	}

	void arrayToBlocks(int[] array){
		// Reads 5-int records starting at index 0, so the array must not carry the length header
		// that blocksToArray writes.
		for (int i=0;i<array.length;i+=5){
			final int x=array[i];
			final int y=array[i+1];
			final int z=array[i+2];
			final int target=array[i+3];

			switch (array[i+4]){
			// Pieces with a direction keep it in the cell: half stair 30+dir, arrow 10+dir, stair
			// 20+dir over two cells, slide 40+dir.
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

				// ELEVATOR1 and ELEVATOR2 are saved with the same code 6, so the type is recovered
				// here. A 3 in the cell below, which is the top of an elevator, makes this one
				// ELEVATOR2. That only works if the lower elevator's record is read first.
				if(z>0){if (space[x][y][z-1]==3)blocks.add(new Block(x,y,z, target+90,Block.BlockType.ELEVATOR2));
				else blocks.add(new Block(x,y,z, target+90,Block.BlockType.ELEVATOR1));
				}else blocks.add(new Block(x,y,z, target+90,Block.BlockType.ELEVATOR1));

			// An elevator fills two cells, 4 below and 3 on top. The 3 is what the ELEVATOR2 test
			// above looks for.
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

	void loadBlocks(String arrayName){
		int[] blocksarray = Isoball3.loadBlockArray(arrayName);
		arrayToBlocks(blocksarray);
	}

	void saveBlocks(String arrayName){
		Isoball3.saveArray(blocksToArray(), arrayName);
	}

	void saveGameState(String arrayName){
		Isoball3.saveArray(gamestate, arrayName);
	}

	void loadGameState(String arrayName){
		// Loads a 5-entry state. The getters read indices 1 to 4.
		gamestate=Isoball3.loadStateArray(arrayName,5);
	}


	public static int getHeight(Tierce t){
		int result=0;
		boolean start=false;
		int up=t.o;
		// Off the grid the height is just t.o. Otherwise the column is scanned down from t.o.
		// Codes 0, 4, 6 and 9 count only below the first solid cell, and a stair code 20 to 39
		// resets the count. From o=2, column 1,0,1 (bottom up) gives 3 and 1,0,0 gives 1.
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
		}else {result=t.o;return result;}
	}

	public static int getHeight(Tierce t,boolean b){
		int result=0;
		boolean start=false;
		int up=t.o;
		// With b the scan starts one cell lower. At o=0 the loop never runs and the result is 0.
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
		}else {result=t.o;return result;}

	}











	public static boolean getSFXON(){
		return gamestate[1]==1;
	}
	public static boolean getMUSICON(){
		return gamestate[2]==1;
	}
	public static float getSFXV(){
		// Muted or SFX off gives 0. Otherwise gamestate[3] is divided by 10, so 7 gives 0.7.
		return (!MUTE && gamestate[1]==1)?gamestate[3]/10.0f:0;
	}
	public static float getMUSICV(){
		return gamestate[4]/(10.0f);
	}

	void erase(int x, int y, int z) {
		if (y>-1&&y<6&&x>-1&&x<6&&z>-1&&z<24){
			// A ground cell with no base becomes 9, which isPlace also accepts as free.
			if (level.base[5-y][x]==0&&z==0)space[x][y][z]=9;else space[x][y][z]=0;
			initHole();
		}
	}







	public static boolean free(int x, int y, int z) {
		boolean z1=true;

		for (int i=0;i<gatecount;i++)
		{
			// && binds tighter than ||, so each line is a separate test. Columns 0-2 and 3-5
			// describe a gate's two ends. Flag 1 matches a cell past x<0 by row 5-y, and flag 0
			// matches a cell past y>5 by x.
			if (gates[i][2]==1&&gates[i][0]==5-y&&gates[i][1]==z&&x<0||
					gates[i][5]==1&&gates[i][3]==5-y&&gates[i][4]==z&&x<0||
					gates[i][2]==0&&gates[i][0]==x&&gates[i][1]==z&&y>5||
					gates[i][5]==0&&gates[i][3]==x&&gates[i][4]==z&&y>5)
			{return z1;}

		}

		z1=false;
		return z1;
	}


	/**
	 * A bridge stands if it has direct support, or if a bridge beside it on x or y at the same
	 * level does, searched recursively.
	 */
	public boolean bridgeHasFoundationAbs(Block b)//Absolute bridge foundation;
	{

		boolean RESULT;
		boolean z=true;

		RESULT=bridgeHasFoundation(b.x,b.y,b.z);
		if(!RESULT)
		{
			// tested keeps the search from looping between neighbouring bridges. It is only set
			// here, never cleared, so flags must be reset before a fresh check.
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
						RESULT=bridgeHasFoundationAbs(bb);
						bb.tested=true;
						if(RESULT) return z;
					}

				}
			}
		}else return z;

		return false;
	}





	/**
	 * A cell is supported by a stair whose upper cell (bb.z+1) faces it by dir, or by a half stair
	 * at the same level facing it. A slide, half square or green block beside it also counts, as
	 * do the upper cell of a square or elevator and a neighbour holding 1. x and y must lie in
	 * 0..5.
	 */
	public boolean bridgeHasFoundation(int x, int y, int z){
		boolean z1=true;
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
				return z1;
			}



		}

		z1=false;
		return z1;
	}






	public enum LevelType{NORMAL,TROPHY,SANDBOX}

	private final Context context;


	public void rateus() {

		   final String appPackageName ="market://details?id=" + context.getPackageName() ;
		   Uri uri = Uri.parse(appPackageName);
		   Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		   goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
		     Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
		     Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		   // If no app handles the market URI, the store web page is opened instead.
		   try {
		       context.startActivity(goToMarket);
		   } catch (ActivityNotFoundException e) {
		       context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="  + context.getPackageName())));
		   }

	}
}
