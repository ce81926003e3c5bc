/*
 * Checks what the launched activity hands to the native game and what it does on Android. This
 * covers the setFilesPath arguments and TV flag at start, the glbasicOnPause codes through the
 * lifecycle, and the battery level from the sticky broadcast. It also covers CallUrl opening a
 * page, LockScreen and a touch setting window flags, and ShutDown going home.
 */
package org.libsdl.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

public class StartTest extends GameTestBase {

    @Test
    public void startHandsPathsLanguageAndSettingToTheGame() throws Exception {
        SDLGlbasic game = launch().get();
        // The first call of a launch gets the files dir with a trailing slash, an empty field, the
        // cache dir and the language code. Then come the external files dir with a slash, and 1.
        assertEquals("setFilesPath(" + game.getFilesDir() + "/, , " + game.getCacheDir() + ", "
                + Locale.getDefault().getLanguage() + ", " + game.getExternalFilesDir(null) + "/, 1)",
                ShadowSDLGlbasic.calls.get(0));
        assertTrue(ShadowSDLGlbasic.calls.contains("isAndroidTV(0)"));
    }

    @Test
    public void pauseResumeAndDestroyReachTheGame() throws Exception {
        ActivityController<SDLGlbasic> controller = launch();
        ShadowSDLGlbasic.calls.clear();
        controller.pause().resume().pause().stop().destroy();
        // Pause sends 1 and resume sends 0; stop sends nothing and destroy sends -2.
        assertArrayEquals(new Object[] {"glbasicOnPause(1)", "glbasicOnPause(0)", "glbasicOnPause(1)", "glbasicOnPause(-2)"},
                ShadowSDLGlbasic.calls.toArray());
    }

    @Test
    public void batteryLevelComesFromTheStickyBroadcast() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BATTERY_STATS);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        launch();
        // Level 45 of scale 50 is reported as a percentage: 45 × 100 / 50 = 90.
        assertTrue(ShadowSDLGlbasic.calls.contains("setBatteryLevel(90)"));
    }

    @Test
    public void callUrlOpensTheNextCallAsAWebPage() throws Exception {
        SDLGlbasic game = launch().get();
        // CallUrl answers 1 and makes the next command a URL to open; opening it also sends
        // glbasicOnPause(-1).
        assertEquals("1", call("CallUrl"));
        assertEquals("1", call("http://localhost/help?page=2"));
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://localhost/help?page=2"), opened.getData());
        assertTrue(ShadowSDLGlbasic.calls.contains("glbasicOnPause(-1)"));
    }

    @Test
    public void lockScreenAndFirstInputSetTheWindow() throws Exception {
        SDLGlbasic game = launch().get();
        call("LockScreen:1");
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("LockScreen:0");
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The window is put in the non-fullscreen state first, so the assertions show that the
        // touch switches it back.
        game.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        game.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        int flags = game.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Test
    public void shutDownGoesHomeAndFinishes() throws Exception {
        SDLGlbasic game = launch().get();
        call("ShutDown");
        // Leaving goes through a MAIN intent in the HOME category, and the activity is finishing
        // right after the call.
        Intent home = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(game.isFinishing());
    }
}
