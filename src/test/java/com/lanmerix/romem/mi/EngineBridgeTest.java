/*
 * Checks that the activity passes touch, wheel, back key, keyboard, lifecycle, renderer and dialog
 * events to the engine in the expected form and order. It also checks that this happens only once
 * the game view exists. Each test starts from the reset in GameTest and compares the recorded
 * engine calls as strings.
 */
package com.lanmerix.romem.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanmerix.lib.ecNative;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

public class EngineBridgeTest extends GameTest {
    /**
     * Builds an event from x,y pairs, one pointer per pair with ids 0, 1 and so on. For example,
     * (3, 4, 5, 6) gives two pointers at (3,4) and (5,6); an odd trailing value is ignored.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchReachesTheEngineOnTheGlThread() throws Exception {
        Launch.agreed();
        ecGLSurfaceView view = RomeActivity.mGLView;
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 2));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 3, 4, 5, 6));
        // Pointer index 1 is encoded in the action bits, so the engine gets only the second
        // pointer, (7,8).
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, 4, 7, 8));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, 4, 9, 10));
        view.onTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 11, 12));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 13, 14));
        view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 15, 16, 17, 18));
        // Waits for the last call, from the second CANCEL pointer, before comparing, because calls
        // arrive from the GL thread.
        ShadowEcNativeLib.await("nativeTouch(1, 17.0");
        // The first argument reads 0 for a press, 1 for a release and 2 for a move. MOVE and
        // CANCEL send one call per pointer, OUTSIDE counts as a release, and only the first DOWN
        // carries 1 in the last argument.
        assertEquals(List.of("nativeTouch(0, 1.0, 2.0, 1)", "nativeTouch(2, 3.0, 4.0, 0)", "nativeTouch(2, 5.0, 6.0, 0)",
                "nativeTouch(0, 7.0, 8.0, 0)", "nativeTouch(1, 9.0, 10.0, 0)", "nativeTouch(1, 11.0, 12.0, 0)",
                "nativeTouch(1, 13.0, 14.0, 0)", "nativeTouch(1, 15.0, 16.0, 0)", "nativeTouch(1, 17.0, 18.0, 0)"), calls("nativeTouch"));
    }

    @Test
    public void wheelBackKeyAndKeyboard() throws Exception {
        RomeActivity activity = Launch.fromLauncher();
        MotionEvent wheel = touch(MotionEvent.ACTION_SCROLL, 0, 0);
        wheel.setSource(InputDevice.SOURCE_MOUSE);
        // The wheel is consumed even before agreeing, yet the slice checked below holds only one
        // wheel call, the one sent after agreeing.
        assertTrue(activity.onGenericMotionEvent(wheel));
        Launch.answer(Launch.agreementDialog(), true, R.id.agree);

        assertTrue(activity.onGenericMotionEvent(wheel));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // A long-press release is consumed without a back call. The plain release sends one
        // nativeDeviceBackKey and must not finish the activity.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeFlags(back, KeyEvent.FLAG_LONG_PRESS)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.isFinishing());

        // OpenKeyboard is private, so it is called by reflection.
        Method open = RomeActivity.class.getDeclaredMethod("OpenKeyboard", String.class);
        open.setAccessible(true);
        open.invoke(activity, "");
        idle();
        EditText input = activity.findViewById(R.id.editText1);
        input.setText("Ave");
        ShadowEcNativeLib.await("nativeEditBoxChanged");
        // Indices 2 to 4 skip the first two recorded calls.
        assertEquals(List.of("nativeMouseScrollWheel(0.0)", "nativeDeviceBackKey()", "nativeEditBoxChanged(Ave)"),
                ShadowEcNativeLib.calls().subList(2, 5));
        // Opening with an empty string keeps what was typed, while a non-empty string replaces it.
        open.invoke(activity, "");
        assertEquals("Ave", input.getText().toString());
        input.setText("");
        open.invoke(activity, "Roma");
        assertEquals("Roma", input.getText().toString());
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        activity.CloseKeyboard();
        idle();
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    @Test
    public void lifecycleReachesTheEngineOnlyOnceTheGameViewExists() throws Exception {
        // This activity is built directly, before any agreement, so it has no game view; pausing
        // and resuming it must reach no engine.
        ActivityController<RomeActivity> before = Robolectric.buildActivity(RomeActivity.class).setup();
        before.pause().resume();
        assertTrue(ShadowEcNativeLib.calls().isEmpty());

        RomeActivity activity = Launch.agreed();
        activity.onWindowFocusChanged(true);
        // Gaining focus must set IMMERSIVE_STICKY, one of the flags set by hideSystemUI.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        activity.onPause();
        assertFalse(ecRenderer.isAppRunning);
        assertFalse(ecNative.IsForeground());
        ShadowEcNativeLib.await("nativePause");
        activity.onResume();
        assertTrue(ecRenderer.isAppRunning);
        assertTrue(ecNative.IsForeground());
        // The landscape request is posted with a delay that 750 ms covers. Without a cutout, the
        // sensor variant is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(ShadowEcNativeLib.await("nativeResume").contains("nativeResume()"));
    }

    @Test
    public void rendererCallsAsTheGlThreadWould() throws Exception {
        RomeActivity activity = Launch.agreed();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 GiB is 1024 MB. The two inits below differ only in the third argument: true here and
        // false at 4 GiB.
        memory.totalMem = 1024L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ecRenderer renderer = ecGLSurfaceView.mRenderer;
        renderer.onSurfaceCreated(null, null);
        memory.totalMem = 4096L * 1024 * 1024;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onDrawFrame(null);
        // Draws again with the running flag cleared; the slice checked below ends at the first
        // frame's nativeRender.
        ecRenderer.isAppRunning = false;
        renderer.onDrawFrame(null);
        // The expected inits use the game view size the activity computed, not the surface's
        // 800x480.
        int w = RomeActivity.GetGameViewWidth(), h = RomeActivity.GetGameViewHeight();
        assertEquals(List.of("nativeInit(" + w + ", " + h + ", true, false)", "nativeInit(" + w + ", " + h + ", false, false)",
                "nativeResize(800, 480)", "nativeRender()"), ShadowEcNativeLib.calls().subList(2, 6));
    }

    @Test
    public void enginesDialogs() throws Exception {
        RomeActivity activity = Launch.agreed();
        activity.ShowDialog("t", "m", false);
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());

        activity.NativeShowMsgBox("warn", "key_msg");
        assertTrue(ShadowEcNativeLib.await("nativeShowMessageBox").contains("nativeShowMessageBox(warn, key_msg)"));

        Method privacy = RomeActivity.class.getDeclaredMethod("ShowPrivacyInfo");
        privacy.setAccessible(true);
        // Called twice, yet only one toast is expected.
        privacy.invoke(activity);
        privacy.invoke(activity);
        idle();
        assertEquals(1, ShadowToast.shownToastCount());

        activity.execute("t", "m");
        idle();
        AlertDialog execute = ShadowAlertDialog.getLatestAlertDialog();
        // The execute dialog cannot be cancelled, and its positive button finishes the activity.
        assertFalse(shadowOf(execute).isCancelable());
        click(execute, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        activity = Launch.agreed();
        // With the third argument true, the positive button finishes the activity; with false, as
        // above, it does not.
        activity.ShowDialog("t", "m", true);
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
