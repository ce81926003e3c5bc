/*
 * Stand-in for SDL's Android Java glue (org.libsdl.app.SDLActivity), outside code that no registry
 * serves. It keeps only the members that SDLGlbasic uses, and hands Android's input on to
 * SDLGlbasic's hooks: keys, touch and mouse, joysticks and the accelerometer.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SDLActivity extends Activity implements SensorEventListener {

    public static SDLActivity mSingleton;
    public static boolean mSeparateMouseAndTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only records the singleton here; SDL's own SDLActivity also loads its native libraries
        // and builds its layout and surface in onCreate.
        mSingleton = this;
    }

    public static Context getContext() {
        return mSingleton;
    }

    public static void setWindowStyle(boolean fullscreen) {
        // Sets the flag at once on the calling thread; SDL's setWindowStyle instead sends a
        // command that its UI handler carries out.
        if (fullscreen) {
            mSingleton.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mSingleton.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        super.onPause();
    }

    // Accelerometer values in units of g.
    @Override
    public void onSensorChanged(SensorEvent event) {
        SDLGlbasic.TiltSensor(event.values[0] / SensorManager.GRAVITY_EARTH,
                event.values[1] / SensorManager.GRAVITY_EARTH,
                event.values[2] / SensorManager.GRAVITY_EARTH);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // KeyDown answers -1 for a key it handled; any other code goes on to the default handling.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (SDLGlbasic.KeyDown(event.getKeyCode(), event) == -1) return true;
        return super.dispatchKeyEvent(event);
    }

    // Each pointer is reported with button 0 (finger or primary button) or 2 (secondary button),
    // and -1 for the pointer that lifts.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int lifted = -1;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            lifted = event.getActionIndex();
        }
        int button = (event.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0 ? 2 : 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            SDLGlbasic.MouseEvent(i, i == lifted ? -1 : button, event.getX(i), event.getY(i));
        }
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.isFromSource(InputDevice.SOURCE_JOYSTICK) && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            InputDevice device = event.getDevice();
            if (device != null) {
                // The joystick axes, hat axes aside, in axis order: 0-3 sticks, 4 and 5 triggers.
                List<InputDevice.MotionRange> axes = new ArrayList<>();
                for (InputDevice.MotionRange range : device.getMotionRanges()) {
                    if (range.isFromSource(InputDevice.SOURCE_JOYSTICK)
                            && range.getAxis() != MotionEvent.AXIS_HAT_X && range.getAxis() != MotionEvent.AXIS_HAT_Y) {
                        axes.add(range);
                    }
                }
                axes.sort(Comparator.comparingInt(InputDevice.MotionRange::getAxis));
                for (int i = 0; i < axes.size(); i++) {
                    InputDevice.MotionRange range = axes.get(i);
                    SDLGlbasic.RemapJoyAxes(i, event.getAxisValue(range.getAxis()), range.getMin(), event);
                }
            }
            SDLGlbasic.JoyHat(Math.round(event.getAxisValue(MotionEvent.AXIS_HAT_X)),
                    Math.round(event.getAxisValue(MotionEvent.AXIS_HAT_Y)), event);
            return true;
        }
        if (event.isFromSource(InputDevice.SOURCE_MOUSE)) {
            if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
                SDLGlbasic.MouseEvent(0, 19, 0, event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE) {
                SDLGlbasic.MouseEvent(0, -1, event.getX(), event.getY());
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }
}
