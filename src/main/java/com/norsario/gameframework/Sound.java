/*
 * Plays one SoundPool sample at equal left and right volume, with priority 0, no loop and normal
 * rate.
 */
package com.norsario.gameframework;

import android.media.SoundPool;

/**
 * A short effect loaded into a SoundPool.
 */
public class Sound {
    private final int soundId;
    private final SoundPool soundPool;

    public Sound(SoundPool soundPool, int soundId) {
        this.soundId = soundId;
        this.soundPool = soundPool;
    }

    public void play(float volume) {
        soundPool.play(soundId, volume, volume, 0, 0, 1);
    }
}
