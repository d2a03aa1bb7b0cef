/*
 * STAND-IN for the native engine librome (a whole engine and renderer, not rebuilt here): Robolectric
 * shadows of the natives the Java side calls. Each call is recorded with its arguments, in order, as
 * "name(arg, arg)"; nativeGetLocalText hands back its key.
 */
package com.lanmerix.romem.mi;

import android.content.Context;
import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(ecNativeLib.class)
public class ShadowEcNativeLib {
    private static final List<String> calls = new CopyOnWriteArrayList<>();

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    public static List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static void clear() {
        calls.clear();
    }

    /** Waits up to five seconds for a call that starts with the given text; the calls so far. */
    public static List<String> await(String start) throws InterruptedException {
        // Returns the calls so far whether or not a match arrived within the five seconds, so a
        // timeout shows up only in the caller's next assertion.
        for (int i = 0; i < 100 && calls.stream().noneMatch(c -> c.startsWith(start)); i++) {
            Thread.sleep(50);
        }
        return calls();
    }

    @Implementation
    protected static void nativeSetPaths(Context context, AssetManager mgr, String path, String locale) {
        record("nativeSetPaths", path, locale);
    }

    @Implementation
    protected static void nativeDeviceBackKey() {
        record("nativeDeviceBackKey");
    }

    @Implementation
    protected static void nativeEditBoxChanged(String text) {
        record("nativeEditBoxChanged", text);
    }

    @Implementation
    protected static void nativeShowMessageBox(String level, String message) {
        record("nativeShowMessageBox", level, message);
    }

    @Implementation
    protected static void nativePurchaseSuccess(int resCode, String order) {
        record("nativePurchaseSuccess", resCode, order);
    }

    @Implementation
    protected static void nativeResume() {
        record("nativeResume");
    }

    @Implementation
    protected static void nativePause() {
        record("nativePause");
    }

    @Implementation
    protected static String nativeGetLocalText(String key) {
        record("nativeGetLocalText", key);
        return key;
    }

    @Implementation
    protected static void nativeLoginResult(boolean result, String account, String token, String path) {
        record("nativeLoginResult", result, account, "\"" + token + "\"", path);
    }

    @Implementation
    protected static void nativeMouseScrollWheel(float scroll) {
        record("nativeMouseScrollWheel", scroll);
    }
}
