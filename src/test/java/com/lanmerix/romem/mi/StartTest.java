/*
 * Checks the first-start flow. Consent must be ticked before the game view appears, agreeing signs
 * in and creates the account folder, refusing finishes the activity, and a later start skips the
 * dialog.
 */
package com.lanmerix.romem.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class StartTest extends GameTest {
    @Test
    public void firstStartAgreedWithConsentShowsTheGameAndSignsIn() throws Exception {
        RomeActivity activity = Launch.fromLauncher();
        Dialog dialog = Launch.agreementDialog();

        // Agreeing with the box unticked leaves the dialog open and builds no game view.
        Launch.answer(dialog, false, R.id.agree);
        assertTrue(dialog.isShowing());
        assertNull(RomeActivity.mGLView);

        Launch.answer(dialog, true, R.id.agree);
        assertFalse(dialog.isShowing());
        // The store SDK must learn of the agreement as well.
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
        assertSame(activity.findViewById(R.id.mainLayout), RomeActivity.mGLView.getParent());
        assertEquals(RomeActivity.GetGameViewWidth(), RomeActivity.mGLView.getLayoutParams().width);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        String dataDir = activity.GetAppInfo().dataDir;
        List<String> calls = ShadowEcNativeLib.await("nativeLoginResult");
        // nativeSetPaths must be the first engine call, ahead of the single login result with id
        // 1000001 and its folder under dataDir.
        assertEquals("nativeSetPaths(" + dataDir + ", CN)", calls.get(0));
        assertEquals(List.of("nativeLoginResult(true, 1000001, \"\", " + dataDir + "/1000001)"), calls("nativeLoginResult"));
        assertTrue(new File(dataDir, "1000001").isDirectory());

        View input = activity.findViewById(R.id.editText1);
        // The input box starts invisible and becomes visible and focused within 3000 ms.
        assertEquals(View.INVISIBLE, input.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, input.getVisibility());
        assertTrue(input.isFocused());
    }

    @Test
    public void disagreeFinishesAndALaterStartSkipsTheDialog() throws Exception {
        RomeActivity refused = Launch.fromLauncher();
        Launch.answer(Launch.agreementDialog(), true, R.id.disagree);
        assertTrue(refused.isFinishing());
        // Refusing reaches no engine at all.
        assertTrue(ShadowEcNativeLib.calls().isEmpty());

        Launch.agreed();
        // Resets the GL view and the recorded calls as a new process would, while the saved
        // agreement stays.
        RomeActivity.mGLView = null;
        ShadowEcNativeLib.clear();
        RomeActivity again = Launch.fromLauncher();
        assertNull(Launch.agreementDialog());
        assertSame(again.findViewById(R.id.mainLayout), RomeActivity.mGLView.getParent());
        // The second start still sets paths exactly once.
        assertEquals(1, calls("nativeSetPaths").size());
    }
}
