/*
 * Base of the Robolectric tests. Before each test it resets SDLGlbasic's statics and the shadow's
 * recorded calls. launch starts the activity through GlbasicStart, and call sends one command to
 * glb_JAVACALL as bytes and returns the answer.
 */
package org.libsdl.app;

import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches SDLGlbasic as the start does and plays the native game's part. SDLGlbasic keeps its
 * state in statics, which outlive an activity, so each test begins from the values of a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    static Application app;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        SDLGlbasic.setMainPath = "";
        SDLGlbasic.setPath = "";
        SDLGlbasic.LastcopyAsset = "";
        SDLGlbasic.startup = false;
        SDLGlbasic.isportrait = -1;
        SDLGlbasic.MaxTouches = 1;
        SDLGlbasic.KEYWAIT = false;
        SDLGlbasic.secondbutton = false;
        SDLGlbasic.wrongtriggerrange = "";
        SDLGlbasic.AdsShown = 0;
        SDLGlbasic.callURL = false;
        // Cleared after the statics, so the calls a test sees begin with its own launch.
        ShadowSDLGlbasic.calls.clear();
    }

    static ActivityController<SDLGlbasic> launch() throws Exception {
        return GlbasicStart.launch();
    }

    // Launches, then forgets the start's calls into the game.
    static SDLGlbasic launchAndClear() throws Exception {
        SDLGlbasic game = launch().get();
        // Dropping the launch's calls lets tests compare the exact sequence their own input
        // produces.
        ShadowSDLGlbasic.calls.clear();
        return game;
    }

    static String call(String command) {
        // Encoded with the default charset; every command in these tests is ASCII.
        return SDLGlbasic.glb_JAVACALL(command.getBytes());
    }
}
