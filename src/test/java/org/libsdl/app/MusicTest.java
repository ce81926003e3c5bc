/*
 * Plays the sample asset through the music commands and watches it with Robolectric's MediaPlayer
 * shadow, idling the main looper to let time pass. It covers looping, a one-shot that ends, a call
 * with no loop field, pause and resume, and a missing file. It also checks that pausing the
 * activity pauses the music until the activity resumes.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class MusicTest extends GameTestBase {

    // Copies the sample out of the assets, as the game does, and gives the audio stand-in its length.
    static String copySample() {
        call("copy:music.wav");
        String path = SDLGlbasic.dataDir.getAbsolutePath() + "/Media/music.wav";
        // The shadow can prepare a data source only once media info is registered for it. A length
        // of 1000 ms means a one-shot has ended by 2500 ms while a looped play still runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return path;
    }

    static void playFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void musicCommandsPlayLoopAndStop() throws Exception {
        launch();
        String path = copySample();
        call("playMusic:" + path + ":0.5:1");
        playFor(2500);
        assertEquals("1", call("isMusicPlaying"));
        call("setMusicVolume:0.2");
        call("stopMusic");
        assertEquals("0", call("isMusicPlaying"));

        call("playMusic:" + path + ":0.5:0");
        assertEquals("1", call("isMusicPlaying"));
        playFor(2500);
        assertEquals("0", call("isMusicPlaying"));
        // With the loop field left out, the play still starts.
        call("playMusic:" + path + ":0.5");
        assertEquals("1", call("isMusicPlaying"));

        call("playMusic:" + path + ":1:1");
        call("pauseMusic");
        assertEquals("0", call("isMusicPlaying"));
        call("resumeMusic");
        assertEquals("1", call("isMusicPlaying"));

        // The missing file fails to load, so playMusic logs it and resets the player, and nothing
        // plays.
        call("playMusic:" + path + ".missing:0.5:1");
        assertEquals("0", call("isMusicPlaying"));
    }

    @Test
    public void pausingTheAppPausesMusicAndTheGameUntilResume() throws Exception {
        ActivityController<SDLGlbasic> controller = launch();
        call("playMusic:" + copySample() + ":0.5:1");
        controller.pause();
        assertEquals(false, SDLGlbasic.androidAudio.isMusicPlaying());
        // dpi answers 0 while the activity is paused.
        assertEquals("0", call("dpi"));
        controller.resume();
        assertEquals("1", call("isMusicPlaying"));
    }
}
