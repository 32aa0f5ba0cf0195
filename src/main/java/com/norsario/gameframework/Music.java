/*
 * Wraps a MediaPlayer that the constructor prepares. stop leaves it unprepared, so the next play
 * prepares it again before starting. The prepared flag tracks this, and play and stop change it
 * under the object's lock.
 */
package com.norsario.gameframework;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A looping track streamed from an asset by a MediaPlayer.
 */
public class Music {
    private final MediaPlayer mediaPlayer;
    private boolean prepared;

    /**
     * An I/O failure while setting the source or preparing is rethrown unchecked.
     */
    public Music(AssetFileDescriptor descriptor) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            mediaPlayer.prepare();
            prepared = true;
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music", e);
        }
    }

    public void play() {
        // Returns early while the track is playing, so repeated calls do not restart it.
        if (mediaPlayer.isPlaying())
            return;
        try {
            synchronized (this) {
                if (!prepared)
                    mediaPlayer.prepare();
                prepared = true;
                mediaPlayer.start();
            }
        } catch (IOException e) {
            throw new RuntimeException("Couldn't play music", e);
        }
    }

    public void stop() {
        if (!prepared)
            return;
        // After stop, MediaPlayer must be prepared again before start, so the flag is cleared.
        mediaPlayer.stop();
        synchronized (this) {
            prepared = false;
        }
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }
}
