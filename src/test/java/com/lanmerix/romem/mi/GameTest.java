/*
 * Base class for the Robolectric tests. Before each test it clears the static state that one JVM
 * shares across tests and restarts the local server. It also offers helpers to click a dialog
 * button, run posted main-thread work and filter recorded engine calls by name.
 */
package com.lanmerix.romem.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.lanmerix.lib.ecNative;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** Each test starts as a new process would: no GL view, the store's default answers, nothing sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    @Before
    public void newProcess() throws Exception {
        // Statics outlive an activity, so a leftover GL view or running flag would make a new
        // start look already set up.
        RomeActivity.mGLView = null;
        ecRenderer.isAppRunning = false;
        ecNative.SetIdentityStatus(-1);
        MiCommplatform.reset();
        ShadowEcNativeLib.clear();
        StubServer.start();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine calls so far that start with the given name. */
    static List<String> calls(String name) {
        return ShadowEcNativeLib.calls().stream().filter(c -> c.startsWith(name)).collect(Collectors.toList());
    }
}
