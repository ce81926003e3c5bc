/*
 * Checks the words that ads_status reports: NotLoaded at launch, Loaded once a path is set and the
 * screen touched, Shown after ads_show, with music stopped, and Unsupported when the device has
 * the leanback feature.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

public class AdsTest extends GameTestBase {

    /**
     * A single finger press at (5, 5); in these tests each status change is read only after such a
     * touch.
     */
    static void touch(SDLGlbasic game) {
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void adIsReadyAfterTheFirstPathAndShownWithMusicStopped() throws Exception {
        SDLGlbasic game = launch().get();
        assertEquals("NotLoaded", call("ads_status"));
        call("setPath:" + game.getFilesDir() + "/");
        touch(game);
        assertEquals("Loaded", call("ads_status"));

        call("playMusic:" + MusicTest.copySample() + ":0.5:1");
        call("ads_show");
        touch(game);
        assertEquals("0", call("isMusicPlaying"));
        assertEquals("Shown", call("ads_status"));
    }

    @Test
    public void adsAreUnsupportedOnTv() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.leanback", true);
        SDLGlbasic game = launch().get();
        touch(game);
        assertEquals("Unsupported", call("ads_status"));
    }
}
