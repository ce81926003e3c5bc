/*
 * Tests the asset commands against the packaged assets under Media. copy answers 1 when it writes
 * an asset out, -1 when the copy already exists, and 0 for a path in .glbasic or an asset that is
 * missing. dircopy writes every file of an asset folder, and size answers an asset's byte count or
 * -1.
 */
package org.libsdl.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

public class AssetsTest extends GameTestBase {

    /**
     * Reads an asset straight from the APK, as the reference that each copied file must equal byte
     * for byte.
     */
    static byte[] asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void copyWritesTheAssetOnceWhileItsCopyStays() throws Exception {
        String dataDir = launch().get().getFilesDir().getAbsolutePath();
        call("setPath:" + dataDir + "/");
        File copied = new File(dataDir, "Media/music.wav");

        // A target of dataDir/music.wav is read from Media/music.wav in the assets and written to
        // dataDir/Media/music.wav.
        assertEquals("1", call("copy:" + dataDir + "/music.wav"));
        assertArrayEquals(asset("Media/music.wav"), Files.readAllBytes(copied.toPath()));
        // The existence check is on the copied file itself, so deleting it makes the next copy
        // write again and answer 1.
        assertEquals("-1", call("copy:" + dataDir + "/music.wav"));
        assertTrue(copied.delete());
        assertEquals("1", call("copy:" + dataDir + "/music.wav"));
        assertTrue(copied.exists());
    }

    @Test
    public void glbasicPathsAndMissingAssetsAnswerZero() throws Exception {
        String dataDir = launch().get().getFilesDir().getAbsolutePath();
        call("setPath:" + dataDir + "/");
        // A .glbasic target only creates that folder and answers 0; no file is written there.
        assertEquals("0", call("copy:" + dataDir + "/.glbasic/save.dat"));
        assertTrue(new File(dataDir, ".glbasic").isDirectory());
        assertFalse(new File(dataDir, ".glbasic/save.dat").exists());
        assertEquals("0", call("copy:" + dataDir + "/missing.txt"));
    }

    @Test
    public void dircopyCopiesEveryFileOfTheFolder() throws Exception {
        String dataDir = launch().get().getFilesDir().getAbsolutePath();
        call("dircopy:sub");
        for (String name : new String[] {"level1.txt", "level2.txt"}) {
            assertArrayEquals(asset("Media/sub/" + name), Files.readAllBytes(new File(dataDir, "Media/sub/" + name).toPath()));
        }
    }

    @Test
    public void sizeAnswersTheByteCountOrMinusOne() throws Exception {
        launch();
        assertEquals(Integer.toString(asset("Media/music.wav").length), call("size:Media/music.wav"));
        assertEquals("-1", call("size:Media/missing.wav"));
    }
}
