package com.norsario.android.util;

import com.norsario.gameframework.android.programs.ColoredTextureShaderProgram;
import com.norsario.isoisogold.*;

// SKELETON: the drawing issue replaces this with the real batcher.
public class GL2SpriteBatcher {
    public GL2SpriteBatcher(int maxSprites) {
    }

    public void drawSprite(float x, float y, float z, float w, float h, float u1, float u2, float v1, float v2) {
    }

    public void drawHalfSprite(float x1, float y1, float x2, float y2, float x3, float y3, float z, float u1, float v1, float u2, float v2) {
    }

    public void drawParallelogram(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawParallelogramBase(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawParallelogramSide(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawParallelogramO(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawParallelogramHoled(float x, float y, float z, float w, float h, float d, float angle, int type) {
    }

    public void drawHalfPar(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawBase(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawWall(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawBridge(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawTunnel(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawCadre(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawFront(float x, float y, float z, float w, float h, float d, float angle) {
    }

    public void drawSlid(float w, float h, float d) {
    }

    public void drawSlidH(float w, float h, float d) {
    }

    public void slideTex(float[] tex, float step) {
    }

    public void endBatch(ColoredTextureShaderProgram program) {
    }

    public void endBatch2(ColoredTextureShaderProgram program) {
    }

    public void endBatch3(ColoredTextureShaderProgram program) {
    }

    public void endBatchx(ColoredTextureShaderProgram program, int[] textures) {
    }

    public void endBatchStr(ColoredTextureShaderProgram program, GColor one, GColor two, float x, float y, float z) {
    }

    public void batchHole(ColoredTextureShaderProgram program, Hole hole, float x, float y, float z, float angle, int tex1, int tex2, boolean inside) {
    }

    public void batchGate(ColoredTextureShaderProgram program, HalfCircle gate, float x, float y, float z, float angle, int tex) {
    }

    public void batchDoor(ColoredTextureShaderProgram program, Door door, float x, float y, float z, float angle, int tex1, int tex2, int tex3) {
    }

    public void batchDoorFace(ColoredTextureShaderProgram program, DoorF door, float x, float y, float z, float angle, int tex1, int tex2) {
    }

    public void batchWindowFace(ColoredTextureShaderProgram program, Window window, float x, float y, float z, float angle, int tex1, int tex2) {
    }

    public void batchBridge(ColoredTextureShaderProgram program, Bridge bridge, float x, float y, float z, float angle, int tex) {
    }

    public void batchGlisse(ColoredTextureShaderProgram program, Glisse glisse, float x, float y, float z, float angle, int tex1, int tex2, int tex3, int tex4) {
    }

    public void batchBouton(ColoredTextureShaderProgram program, Bouton bouton, float x, float y, float z, float angle, int tex1, int tex2) {
    }

    public void batchSphere(ColoredTextureShaderProgram program, Sphere sphere, boolean crash) {
    }
}
