/*
 * Checks device commands against Robolectric's shadows: the getdevice string of |key=value|
 * fields, free space from StatFs and the display rotation. It also checks the glb_UNICODECONVERT
 * ASCII filter, permission requests, and the camera flow of takePhoto and takePhotoGetResult.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.util.Arrays;

public class DeviceTest extends GameTestBase {

    @Test
    public void deviceFactsAreBuiltFromTheDevice() throws Exception {
        SDLGlbasic game = launch().get();
        String device = call("getdevice");
        assertTrue(device, device.contains("|OSModel=" + Build.MODEL + "|"));
        assertTrue(device, device.contains("|AndroidSDK=" + Build.VERSION.SDK_INT + "|"));
        assertTrue(device, device.matches("\\p{ASCII}*"));

        // ShadowStatFs uses 4096-byte blocks. 250000 available blocks are 1,024,000,000 bytes, and
        // dividing by 1,048,576 gives 976.6, truncated to 976. The 300000 free blocks would have
        // given 1171.
        ShadowStatFs.registerStats(game.getFilesDir(), 500000, 300000, 250000);
        assertEquals("976", call("memory"));

        shadowOf(game.getSystemService(WindowManager.class).getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        // ROTATION_270 has the value 3, and getOrientation answers it unchanged.
        assertEquals("3", call("getOrientation"));
    }

    @Test
    public void unicodeConvertDropsNonAscii() {
        // Non-ASCII characters are dropped, not replaced: ü, ß, ö and € vanish while the spaces
        // around them stay.
        assertEquals("Gre from Mnchen 5", SDLGlbasic.glb_UNICODECONVERT("Grüße from München €5"));
    }

    @Test
    public void requestPermissionAnswersHeldOrAsks() throws Exception {
        SDLGlbasic game = launch().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 1 when the permission is already held; otherwise 0, and a request for it goes to the
        // system.
        assertEquals("1", call("requestPermission:" + Manifest.permission.CAMERA));
        assertEquals("0", call("requestPermission:" + Manifest.permission.RECORD_AUDIO));
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void takePhotoScalesTheResultOrReportsAborted() throws Exception {
        SDLGlbasic game = launch().get();
        assertEquals("1", call("takePhoto:256"));
        ShadowActivity.IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Until the camera activity returns, the result reads taking_picture.
        assertEquals("taking_picture", call("takePhotoGetResult"));

        String path = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(path, call("takePhotoGetResult"));
        Bitmap photo = BitmapFactory.decodeFile(path);
        // The 1000 x 500 image becomes 256 x 128: scaled to the 256 asked for, keeping its 2:1
        // ratio.
        assertEquals(256, photo.getWidth());
        assertEquals(128, photo.getHeight());

        call("takePhoto:256");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera gives aborted in place of a path.
        assertEquals("aborted", call("takePhotoGetResult"));
    }
}
