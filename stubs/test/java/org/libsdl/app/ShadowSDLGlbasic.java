/*
 * Stand-in for the native game, the engine that hosts SDLGlbasic and implements its native
 * methods. A Robolectric shadow, named in robolectric.properties: each native method only records
 * its call, name and arguments, in order, in one list that a run reads and clears.
 */
package org.libsdl.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces each native method of SDLGlbasic with a call to record, so nothing reaches native code;
 * onGlbasicKeyDown(4, 1.0f) adds "onGlbasicKeyDown(4, 1.0)" to the static calls list, which every
 * instance shares until cleared.
 */
@Implements(SDLGlbasic.class)
public class ShadowSDLGlbasic extends ShadowActivity {

    public static final List<String> calls = new ArrayList<>();

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) call.append(", ");
            call.append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    @Implementation
    protected static void nativeSetup() {
        record("nativeSetup");
    }

    @Implementation
    protected static void setFilesPath(String path, String localid, String localcachepath, String currentlanguage,
                                       String internalpath, int androidAudio) {
        record("setFilesPath", path, localid, localcachepath, currentlanguage, internalpath, androidAudio);
    }

    @Implementation
    protected static void onGlbasicKeyUp(int keycode) {
        record("onGlbasicKeyUp", keycode);
    }

    @Implementation
    protected static void onGlbasicKeyDown(int keycode, float f1) {
        record("onGlbasicKeyDown", keycode, f1);
    }

    @Implementation
    protected static void setBatteryLevel(int value) {
        record("setBatteryLevel", value);
    }

    @Implementation
    protected static void isAndroidTV(int value) {
        record("isAndroidTV", value);
    }

    @Implementation
    protected static void glbasicOnPause(int value) {
        record("glbasicOnPause", value);
    }

    @Implementation
    protected static void glbmultimouseevent(int Multitouchindex, int Button, int Xpos, int Ypos) {
        record("glbmultimouseevent", Multitouchindex, Button, Xpos, Ypos);
    }

    @Implementation
    protected static void setNumberMouse(int value) {
        record("setNumberMouse", value);
    }

    @Implementation
    protected static void glbasicsetscreensize(int value, int value2) {
        record("glbasicsetscreensize", value, value2);
    }
}
