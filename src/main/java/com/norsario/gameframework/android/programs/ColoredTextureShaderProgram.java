package com.norsario.gameframework.android.programs;

import android.content.Context;

// SKELETON: the drawing issue replaces this with the real shader program.
public class ColoredTextureShaderProgram {
    public ColoredTextureShaderProgram(Context context) {
    }

    public void useProgram() {
    }

    public void setUniforms(float[] projection, int texture) {
    }

    public void setUniforms(float[] projection, float[] model, int texture) {
    }

    public void setTexture(int texture) {
    }

    public void resetTexture() {
    }

    public void setOpacity(float opacity) {
    }

    public void setColor(float r, float g, float b) {
    }

    public void setIsLight(int mode) {
    }

    public void setProjType(int type) {
    }

    public void setIsColor(int mode) {
    }
}
