package com.norsario.isoisogold;

import android.opengl.GLSurfaceView;
import com.norsario.android.util.GL2SpriteBatcher;
import com.norsario.gameframework.android.programs.ColoredTextureShaderProgram;

public class GRenderer implements GLSurfaceView.Renderer {

	// Matrix
	private float[] projectionMatrix;

	// Program
	private ColoredTextureShaderProgram textureProgram;

	// Sprite Batcher
	private GL2SpriteBatcher sp;

	// Textures
	private int font2;
	private int fontlim;
	private int fontl1;
	
	void writeBig(float x, float y, String m, float width, float height) {
		
		// Walks the string from its first character, placing it length widths left of x, so the
		// text ends one width left of x.
		for (int t = m.length(); t > 0; t--) {
			float x2 = x - t * width;
			float txt1;
			float txt2;
			float tyt1;
			float tyt2;
			if (m.charAt(m.length() - t) <= 90
					&& m.charAt(m.length() - t) >= 65) {
				// The sheet holds 16 glyphs per row, A to P on the top quarter and Q to Z on the
				// second, so 'Q' maps to column 0 of row two.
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
				// Digits use the third quarter row. A space also lands here and is then given
				// zero-width texture coordinates below.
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
	
void writeBig2(float x, float y, String m, float width, float height) {
		
		// Uses the same glyph mapping as writeBig, but lays the text out left to right starting at
		// x.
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
	
void writeScoreBig(float x, float y, String m, float width, float height) {
		
		// Slot t draws character m.length()-t-1, so the string is laid out reversed from x.
		// Non-digits keep zero texture coordinates.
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
				// The strip has ten glyphs of width 0.1, so '5' becomes slot 4 and covers 0.4 to
				// 0.5.
				txt1 = u / 10.f;
				txt2 = txt1 + 0.1f;
				
			}
			
			textureProgram.setUniforms(projectionMatrix, fontlim);
			sp.drawSprite(x2, y, -0.2f, width, height, txt1, txt2, 1.f, 0.f);
			sp.endBatch2(textureProgram);
		}
	}

	void writeScore(float x, float y, String m, float width, float height) {

		float x2;
		for (int t = 0; t < m.length(); t++) {
			
			 // The length is halved with integer division. Four characters sit at -1.5, -0.5, 0.5
			 // and 1.5 widths from x, and three sit at -0.5, 0.5 and 1.5.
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
	
	void write(float x, float y, int score, float width, float height){
		float txt1;
		float txt2;
		float tyt1;
		float tyt2;
		int number=score; 
			// The score is used as the slot index directly, with no 1..9-then-0 remap, so only 0
			// to 9 stay inside the texture.
			txt1 = number / 10f;
			txt2 = txt1 + 0.1f;
			tyt1 = 0.f;
			tyt2 = 1.f;
			textureProgram.setUniforms(projectionMatrix, fontl1);
			sp.drawSprite(x, y, -0.1f, width, height, txt1, txt2, tyt2, tyt1);
			sp.endBatch2(textureProgram);
	}
	
void writelevel(float x, float y, String m, float width, float height, int level) {
		
		// The tens digit goes half a width left of x and the ones digit half a width right. Level
		// 37 uses slots 2 and 6, and a zero digit wraps to slot 9. Only 0 to 99 give in-range
		// slots.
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

}
