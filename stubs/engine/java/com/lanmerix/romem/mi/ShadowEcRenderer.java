/*
 * STAND-IN for the native engine librome's renderer entry points: Robolectric shadows that record
 * each call with its arguments beside those of ShadowEcNativeLib.
 */
package com.lanmerix.romem.mi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ecRenderer.class)
public class ShadowEcRenderer {
    @Implementation
    protected static void nativeInit(int width, int height, boolean lowMem, boolean screenCutout) {
        ShadowEcNativeLib.record("nativeInit", width, height, lowMem, screenCutout);
    }

    @Implementation
    protected static void nativeTouch(int action, float x, float y, int motionEventID) {
        ShadowEcNativeLib.record("nativeTouch", action, x, y, motionEventID);
    }

    @Implementation
    protected static void nativeRender() {
        ShadowEcNativeLib.record("nativeRender");
    }

    @Implementation
    protected static void nativeResize(int width, int height) {
        ShadowEcNativeLib.record("nativeResize", width, height);
    }
}
