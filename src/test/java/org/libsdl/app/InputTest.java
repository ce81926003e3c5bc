/*
 * Feeds synthetic Android input through SDLActivity's dispatch methods and checks the calls into
 * the native game that the shadow records. Helpers build devices with joystick ranges, tag events
 * with a device, press keys, build multi-pointer MotionEvents and deliver accelerometer readings
 * to the registered listener. The expected numbers trace the per-pad key offsets, the BACK and
 * OUYA remaps, touches and scroll as glbmultimouseevent calls, and how axes, hat and tilt map to
 * keys.
 */
package org.libsdl.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class InputTest extends GameTestBase {

    /**
     * Each listed axis gets a joystick range from -1 to 1, but the triggers start at 0.
     * SDLActivity passes that minimum on with every axis value.
     */
    static InputDevice device(String name, int controller, int sources, int... axes) {
        InputDevice.Builder device = new InputDevice.Builder().setName(name)
                .setControllerNumber(controller).setSources(sources);
        for (int axis : axes) {
            float min = axis == MotionEvent.AXIS_LTRIGGER || axis == MotionEvent.AXIS_RTRIGGER ? 0 : -1;
            device.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, min, 1, 0, 0, 0);
        }
        return device.build();
    }

    // Under Robolectric an event's device is the one set on its shadow.
    static <T extends InputEvent> T from(InputDevice device, T event) {
        shadowOf(event).setDevice(device);
        return event;
    }

    static void press(SDLGlbasic game, InputDevice device, int key) {
        game.dispatchKeyEvent(from(device, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0)));
        game.dispatchKeyEvent(from(device, new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0)));
    }

    // Pointers given as x, y pairs, with axis values for the first.
    static MotionEvent motion(int action, int source, int buttons, float[] axes, float... xy) {
        // xy holds x, y pairs, so an odd trailing value is ignored. axes holds id and value pairs,
        // applied to pointer 0 only.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        for (int i = 0; i < axes.length; i += 2) coords[0].setAxisValue((int) axes[i], axes[i + 1]);
        // Pointer ids equal their indexes, and the source decides whether SDLActivity takes the
        // event as touch, mouse or joystick.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, buttons, 1, 1, 0, 0, source, 0);
    }

    static void addAccelerometer() {
        // Must run before launch, because SDLActivity registers for the accelerometer in onResume,
        // and only when the sensor exists.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Values are in m/s², and SDLActivity divides them by standard gravity, so tilt(GRAVITY_EARTH,
     * -GRAVITY_EARTH / 2) arrives as x 1 and y -0.5.
     */
    static void tilt(float x, float y) {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, 0}).build());
    }

    @Test
    public void keysReachTheGameWithPadOffsetsAndRemaps() throws Exception {
        SDLGlbasic game = launchAndClear();
        press(game, device("Gamepad", 2, InputDevice.SOURCE_GAMEPAD), KeyEvent.KEYCODE_BUTTON_A);
        // BUTTON_A is key code 96 and pad 2 adds 2 × 256, giving 608. joyname answers the name of
        // pad 2, lower-cased.
        assertArrayEquals(new Object[] {"onGlbasicKeyDown(608, 1.0)", "onGlbasicKeyUp(608)"}, ShadowSDLGlbasic.calls.toArray());
        assertEquals("gamepad", call("joyname:2"));

        // BACK becomes key 1 on release, and the key its press reported is let go.
        ShadowSDLGlbasic.calls.clear();
        press(game, device("Gamepad", 2, InputDevice.SOURCE_GAMEPAD), KeyEvent.KEYCODE_BACK);
        press(game, device("Keyboard", 0, InputDevice.SOURCE_KEYBOARD), KeyEvent.KEYCODE_BACK);
        // Gamepad BACK gives 516 = 512 + 4, pressed and released, then key 1 pressed. Keyboard
        // BACK has no offset, so it gives 4, then 1.
        assertArrayEquals(new Object[] {"onGlbasicKeyDown(516, 1.0)", "onGlbasicKeyUp(516)", "onGlbasicKeyDown(1, 1.0)",
                "onGlbasicKeyDown(4, 1.0)", "onGlbasicKeyUp(4)", "onGlbasicKeyDown(1, 1.0)"}, ShadowSDLGlbasic.calls.toArray());

        ShadowSDLGlbasic.calls.clear();
        InputDevice ouya = device("OUYA Game Controller", 1, InputDevice.SOURCE_GAMEPAD);
        press(game, ouya, KeyEvent.KEYCODE_BUTTON_MODE);
        // From the device named OUYA Game Controller, BUTTON_MODE reaches the game not at all. Its
        // BUTTON_A gives 352 = 256 + 96 for controller 1.
        assertEquals(0, ShadowSDLGlbasic.calls.size());
        press(game, ouya, KeyEvent.KEYCODE_BUTTON_A);
        assertArrayEquals(new Object[] {"onGlbasicKeyDown(352, 1.0)", "onGlbasicKeyUp(352)"}, ShadowSDLGlbasic.calls.toArray());
    }

    @Test
    public void touchesAndMouseReachTheGame() throws Exception {
        SDLGlbasic game = launchAndClear();
        float[] none = {};
        game.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, 0, none, 10, 20));
        game.dispatchTouchEvent(motion(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                InputDevice.SOURCE_TOUCHSCREEN, 0, none, 10, 20, 30, 40));
        game.dispatchTouchEvent(motion(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                InputDevice.SOURCE_TOUCHSCREEN, 0, none, 10, 20, 30, 40));
        // Each event reports every pointer it holds. The second finger triggers setNumberMouse(2)
        // ahead of its own report, and on POINTER_UP the lifted index 1 gets button -1.
        assertArrayEquals(new Object[] {"glbmultimouseevent(0, 0, 10, 20)",
                "glbmultimouseevent(0, 0, 10, 20)", "setNumberMouse(2)", "glbmultimouseevent(1, 0, 30, 40)",
                "glbmultimouseevent(0, 0, 10, 20)", "glbmultimouseevent(1, -1, 30, 40)"}, ShadowSDLGlbasic.calls.toArray());

        ShadowSDLGlbasic.calls.clear();
        game.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_MOUSE, MotionEvent.BUTTON_SECONDARY, none, 50, 60));
        game.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_SCROLL, InputDevice.SOURCE_MOUSE, 0,
                new float[] {MotionEvent.AXIS_VSCROLL, 1.0f}, 50, 60));
        // SDLActivity passes 2 for the secondary button, and the game receives it as 1. A scroll
        // of 1.0 arrives as button 19 with 240 in the y place.
        assertArrayEquals(new Object[] {"glbmultimouseevent(0, 1, 50, 60)", "glbmultimouseevent(0, 19, 0, 240)"},
                ShadowSDLGlbasic.calls.toArray());
    }

    @Test
    public void joystickAxesAndHatReachTheirKeys() throws Exception {
        SDLGlbasic game = launchAndClear();
        InputDevice pad = device("Gamepad", 2, InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_X, MotionEvent.AXIS_Y,
                MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ, MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER,
                MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y);
        // Axes not set here read 0. The triggers keep the 0-to-1 range that device gave them.
        game.dispatchGenericMotionEvent(from(pad, motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, 0,
                new float[] {MotionEvent.AXIS_RTRIGGER, 0.75f, MotionEvent.AXIS_HAT_X, -1}, 0, 0)));
        // Right trigger: sixth axis, key pair 254/255 of pad 2; hat left: key 21 of pad 2.
        assertTrue(ShadowSDLGlbasic.calls.contains("onGlbasicKeyDown(766, 0.75)"));
        assertTrue(ShadowSDLGlbasic.calls.contains("onGlbasicKeyUp(767)"));
        assertTrue(ShadowSDLGlbasic.calls.contains("onGlbasicKeyDown(533, 1.0)"));
    }

    @Test
    public void accelerometerReachesTheTiltKeys() throws Exception {
        addAccelerometer();
        launchAndClear();
        tilt(SensorManager.GRAVITY_EARTH, -SensorManager.GRAVITY_EARTH / 2);
        // x = 1 g presses 2050 at 1.0 and releases its partner 2051. y = -0.5 g presses 2053 at
        // 0.5, the magnitude, and releases 2052.
        assertTrue(ShadowSDLGlbasic.calls.contains("onGlbasicKeyDown(2050, 1.0)"));
        assertTrue(ShadowSDLGlbasic.calls.contains("onGlbasicKeyUp(2051)"));
        assertTrue(ShadowSDLGlbasic.calls.contains("onGlbasicKeyDown(2053, 0.5)"));
        assertTrue(ShadowSDLGlbasic.calls.contains("onGlbasicKeyUp(2052)"));
    }

    @Test
    public void orientationPressesItsKeysAndKeywaitReleasesAll() throws Exception {
        addAccelerometer();
        launchAndClear();
        tilt(0, SensorManager.GRAVITY_EARTH);
        // Upright at rotation 0: orientation 270, so 2049 is pressed and the cosine pair released.
        assertTrue(ShadowSDLGlbasic.calls.contains("onGlbasicKeyDown(2049, 1.0)"));
        assertTrue(ShadowSDLGlbasic.calls.contains("onGlbasicKeyUp(2046)"));

        call("keywait:1");
        ShadowSDLGlbasic.calls.clear();
        tilt(0, SensorManager.GRAVITY_EARTH);
        // With keywait set, a reading releases all eight tilt keys from 2046 to 2053 in order and
        // presses none.
        assertArrayEquals(new Object[] {"onGlbasicKeyUp(2046)", "onGlbasicKeyUp(2047)", "onGlbasicKeyUp(2048)",
                "onGlbasicKeyUp(2049)", "onGlbasicKeyUp(2050)", "onGlbasicKeyUp(2051)", "onGlbasicKeyUp(2052)",
                "onGlbasicKeyUp(2053)"}, ShadowSDLGlbasic.calls.toArray());
    }
}
