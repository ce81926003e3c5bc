/*
 * Plays one music file at a time through the single MediaPlayer that initialise creates, so
 * initialise must run before any other method touches the player. playMusic stops any current
 * music, resets the player and loads the new file. pauseMusic sets the shared paused flag, so
 * resumeMusic restarts only music that a pause halted. stopMusic clears that flag, so a stopped
 * player is never restarted by resumeMusic.
 */
package org.libsdl.app;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Music for the game, one file at a time over a MediaPlayer. The file is a path on disk, usually
 * one that "copy" wrote out of the assets. A file that can't be played plays nothing.
 */
public class AndroidAudio {

    private MediaPlayer player;
    private boolean paused;

    // No context is needed: the game hands over paths on disk.
    public AndroidAudio(Context context) {
    }

    public void initialise() {
        player = new MediaPlayer();
        paused = false;
    }

    public void playMusic(String file, float volume, boolean loop) {
        stopMusic();
        try {
            // MediaPlayer accepts setDataSource only in its idle state, and reset restores that
            // state whatever the earlier file left.
            player.reset();
            player.setDataSource(file);
            player.setLooping(loop);
            player.setVolume(volume, volume);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.i("glbasic", "playMusic failed: " + file);
            // Back to idle, so the next playMusic starts from a clean player and isMusicPlaying
            // answers false in the meantime.
            player.reset();
        }
    }

    public void stopMusic() {
        paused = false;
        if (player.isPlaying()) {
            player.stop();
        }
    }

    // The place is kept, so resumeMusic plays on from it.
    public void pauseMusic() {
        if (player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resumeMusic() {
        if (paused) {
            paused = false;
            player.start();
        }
    }

    public void setMusicVolume(float volume) {
        player.setVolume(volume, volume);
    }

    public boolean isMusicPlaying() {
        return player.isPlaying();
    }
}
