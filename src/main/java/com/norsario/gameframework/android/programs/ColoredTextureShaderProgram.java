/*
 * Compiles and links the two raw shader resources into one program, looks up its attribute and
 * uniform locations once, and exposes setters that write those uniforms. The batcher reads the
 * public attribute locations to point its interleaved vertex buffer at them. The uniform setters
 * act on the program currently in use, so useProgram must come first. The constructor calls it so
 * that it can set opacity 1 and a white colour.
 */
package com.norsario.gameframework.android.programs;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.util.Log;
import com.norsario.isoisogold.R;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The game's shader program (res/raw/texture_vertex_shader.glsl and texture_fragment_shader.glsl):
 * textured triangles tinted by a colour, with an opacity, a light mode and a projection type. Its
 * vertices are position, texture coordinates and normal.
 */
public class ColoredTextureShaderProgram {
    private static final String TAG = "ShaderProgram";
    private final int program;
    public final int aPosition, aTextureCoordinates, aNormal;
    private final int uMatrix, uModel, uTextureUnit, uColor, uOpacity, uIsLight, uProjType, uIsColor;

    /** A failed compile or link is logged, not thrown (GL under Robolectric reports none). */
    public ColoredTextureShaderProgram(Context context) {
        program = glCreateProgram();
        glAttachShader(program, compile(GL_VERTEX_SHADER, read(context, R.raw.texture_vertex_shader)));
        glAttachShader(program, compile(GL_FRAGMENT_SHADER, read(context, R.raw.texture_fragment_shader)));
        glLinkProgram(program);
        int[] status = new int[1];
        glGetProgramiv(program, GL_LINK_STATUS, status, 0);
        // A failed link is only logged, so the lookups below may return -1 and the object is still
        // built.
        if (status[0] == 0)
            Log.w(TAG, "Linking failed: " + glGetProgramInfoLog(program));
        // These names must match the names in the shader sources exactly.
        aPosition = glGetAttribLocation(program, "a_Position");
        aTextureCoordinates = glGetAttribLocation(program, "a_TextureCoordinates");
        aNormal = glGetAttribLocation(program, "a_Normal");
        uMatrix = glGetUniformLocation(program, "u_Matrix");
        uModel = glGetUniformLocation(program, "u_Model");
        uTextureUnit = glGetUniformLocation(program, "u_TextureUnit");
        uColor = glGetUniformLocation(program, "u_Color");
        uOpacity = glGetUniformLocation(program, "u_Opacity");
        uIsLight = glGetUniformLocation(program, "u_IsLight");
        uProjType = glGetUniformLocation(program, "u_ProjType");
        uIsColor = glGetUniformLocation(program, "u_IsColor");
        // uniforms start at zero: begin opaque and untinted
        useProgram();
        setOpacity(1f);
        setColor(1f, 1f, 1f);
    }

    private static int compile(int type, String source) {
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);
        int[] status = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0);
        // The shader id is returned even when compiling failed.
        if (status[0] == 0)
            Log.w(TAG, "Compiling failed: " + glGetShaderInfoLog(shader));
        return shader;
    }

    private static String read(Context context, int id) {
        StringBuilder text = new StringBuilder();
        // Reads line by line and adds a newline to each line, so the source keeps its line breaks;
        // try-with-resources closes the reader.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(id)))) {
            for (String line; (line = reader.readLine()) != null; )
                text.append(line).append('\n');
        } catch (IOException e) {
            // An unreadable resource is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return text.toString();
    }

    public void useProgram() {
        glUseProgram(program);
    }

    /** Sets the projection (u_Matrix) and binds the texture. */
    public void setUniforms(float[] projection, int texture) {
        glUniformMatrix4fv(uMatrix, 1, false, projection, 0);
        setTexture(texture);
    }

    /** Also sets the model matrix, used by projection types 2 and 3. */
    public void setUniforms(float[] projection, float[] model, int texture) {
        // Sets the model first, then the projection and the texture through the shorter overload.
        glUniformMatrix4fv(uModel, 1, false, model, 0);
        setUniforms(projection, texture);
    }

    /** Binds the texture to unit 0, the unit the fragment shader samples. */
    public void setTexture(int texture) {
        // Unit 0 is made active before binding, so the texture lands on it.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(uTextureUnit, 0);
    }

    public void resetTexture() {
        // Unbinds the 2D texture from the active unit.
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    public void setOpacity(float opacity) {
        glUniform1f(uOpacity, opacity);
    }

    public void setColor(float r, float g, float b) {
        glUniform3f(uColor, r, g, b);
    }

    /** 0 shaded by a fixed light, 1 and 2 unshaded (glowing pieces, menus), 3 shaded with a highlight (the ball). */
    public void setIsLight(int mode) {
        glUniform1i(uIsLight, mode);
    }

    /** 0 world (projection), 1 screen units, 2 the model matrix alone (panel icons), 3 projection times model. */
    public void setProjType(int type) {
        glUniform1i(uProjType, type);
    }

    /** 0 the texture tinted by the colour, 1 the colour alone. */
    public void setIsColor(int mode) {
        glUniform1i(uIsColor, mode);
    }
}
