/*
 * Sets up the GL surface, input and audio, hands them to GRenderer, and pauses and resumes the
 * surface along with the activity. The static helpers store int arrays as comma-separated decimal
 * strings in the preferences that onCreate opens. They work only after onCreate has run, because
 * preferences is null until then.
 */
package com.norsario.isoisogold;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.norsario.gameframework.impl.AndroidAudio;
import com.norsario.gameframework.impl.AndroidInput;

/**
 * The start: a GLES 2 surface drawn by GRenderer, and the saved arrays the renderer keeps
 * (scores, options, sandbox blocks) in SharedPreferences.
 */
public class Isoball3 extends Activity {
    private static SharedPreferences preferences;
    GLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("isoball3", Context.MODE_PRIVATE);
        glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setEGLContextClientVersion(2);
        AndroidInput input = new AndroidInput(glSurfaceView);
        AndroidAudio audio = new AndroidAudio(this);
        glSurfaceView.setRenderer(new GRenderer(this, input, audio));
        setContentView(glSurfaceView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GLSurfaceView needs onPause and onResume passed on to stop and restart its render
        // thread. Music stops here, and onResume does not restart it.
        glSurfaceView.onPause();
        if (GRenderer.music != null)
            GRenderer.music.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
    }

    /** Stores the whole array under its name. */
    public static void saveArray(int[] array, String name) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0)
                text.append(',');
            text.append(array[i]);
        }
        // commit writes before returning; {3, 4} is stored as "3,4", and an empty array as an
        // empty string.
        preferences.edit().putString(name, text.toString()).commit();
    }

    /**
     * Gives null when nothing is stored under name, and an empty array for a stored empty string.
     * A malformed entry makes Integer.parseInt throw NumberFormatException.
     */
    private static int[] read(String name) {
        String text = preferences.getString(name, null);
        if (text == null)
            return null;
        if (text.isEmpty())
            return new int[0];
        String[] parts = text.split(",");
        int[] array = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            array[i] = Integer.parseInt(parts[i]);
        return array;
    }

    /** The saved array in n entries, zeros where nothing is saved. */
    public static int[] loadArray(String name, int n) {
        // Pads with zeros or cuts to n: a saved "3,4" with n = 4 gives {3, 4, 0, 0}.
        int[] result = new int[n];
        int[] saved = read(name);
        if (saved != null)
            System.arraycopy(saved, 0, result, 0, Math.min(n, saved.length));
        return result;
    }

    /**
     * The saved option state; unsaved: level 1 reached, sound and music on, both volumes at 7
     * tenths.
     */
    public static int[] loadStateArray(String name, int n) {
        // Only a missing key takes the defaults; a key saved as an empty string gives all zeros.
        if (read(name) == null) {
            int[] state = new int[n];
            int[] defaults = {1, 1, 1, 7, 7};
            System.arraycopy(defaults, 0, state, 0, Math.min(n, defaults.length));
            return state;
        }
        return loadArray(name, n);
    }

    /** The saved blocks without their length header; empty when none are saved. */
    public static int[] loadBlockArray(String name) {
        int[] saved = read(name);
        if (saved == null || saved.length == 0)
            return new int[0];
        // The first stored entry is dropped whatever its value: "2,5,7" gives {5, 7}.
        int[] blocks = new int[saved.length - 1];
        System.arraycopy(saved, 1, blocks, 0, blocks.length);
        return blocks;
    }
}
