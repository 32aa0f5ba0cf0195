/*
 * Creates Music and Sound objects from files in the app's assets, with one SoundPool of up to 20
 * streams shared by every sound. Each file descriptor is closed when its try block ends, and a
 * missing or unreadable file becomes a RuntimeException that names it.
 */
package com.norsario.gameframework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.norsario.gameframework.Music;
import com.norsario.gameframework.Sound;

import java.io.IOException;

/**
 * Loads music and sound effects from the app's assets.
 */
public class AndroidAudio {
    private final AssetManager assets;
    private final SoundPool soundPool;

    public AndroidAudio(Activity activity) {
        // Makes the volume keys control the music stream while this activity is shown.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        this.soundPool = new SoundPool.Builder().setMaxStreams(20).build();
    }

    public Music newMusic(String filename) {
        try (AssetFileDescriptor descriptor = assets.openFd(filename)) {
            return new Music(descriptor);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music '" + filename + "'", e);
        }
    }

    public Sound newSound(String filename) {
        try (AssetFileDescriptor descriptor = assets.openFd(filename)) {
            // load returns the pool's sample id, which Sound keeps for play; the second argument
            // is the priority, 0.
            return new Sound(soundPool, soundPool.load(descriptor, 0));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + filename + "'", e);
        }
    }
}
