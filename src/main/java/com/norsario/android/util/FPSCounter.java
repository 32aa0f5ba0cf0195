/*
 * Counts calls to logFrame and, once at least a second of System.nanoTime has passed since the
 * window began, logs that count and starts a new window.
 */
package com.norsario.android.util;

import android.util.Log;

/**
 * Counts frames and logs the frame rate once a second.
 */
public class FPSCounter {
    long startTime = System.nanoTime();
    int frames = 0;

    public void logFrame() {
        frames++;
        if (System.nanoTime() - startTime >= 1000000000) {
            Log.d("FPSCounter", "fps: " + frames);
            frames = 0;
            startTime = System.nanoTime();
        }
    }
}
