/*
 * Finds the launcher activity named in the app's manifest and starts it with Robolectric's setup.
 * setup runs create, start and resume, so the tests get the activity a normal launch would give.
 * The start test then replays the command file and lists the calls the shadow recorded.
 */
package org.libsdl.app;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches SDLGlbasic under Robolectric as Android launches the MAIN/LAUNCHER activity,
 * then plays the native game's part. Each line of the file named by -Dcalls goes to glb_JAVACALL
 * (${dataDir} in a line stands for the activity's data dir) and is printed with its answer; at the
 * end come the calls that the activity made into the native game.
 * mvn -B test -Dtest=GlbasicStart -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class GlbasicStart {

    @SuppressWarnings("unchecked")
    static ActivityController<SDLGlbasic> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast is unchecked, so a launcher that is not an SDLGlbasic fails only where its
        // activity is used as one.
        Class<SDLGlbasic> launcher = (Class<SDLGlbasic>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    @Test
    public void start() throws Exception {
        launch();
        String calls = System.getProperty("calls");
        if (calls != null) {
            for (String line : Files.readAllLines(Paths.get(calls))) {
                // Apart from this substitution each line is sent as it stands, blank lines
                // included, as empty commands.
                line = line.replace("${dataDir}", SDLGlbasic.dataDir.getAbsolutePath());
                System.out.println(line + " -> " + SDLGlbasic.glb_JAVACALL(line.getBytes()));
            }
        }
        System.out.println("Calls into the native game:");
        for (String call : ShadowSDLGlbasic.calls) {
            System.out.println("  " + call);
        }
    }
}
