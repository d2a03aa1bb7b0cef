/*
 * STAND-IN for the device's input method: Robolectric's own input method manager never reports itself
 * active, which would keep the game's soft keyboard calls from running; this one is active, as it is
 * on a device while the game's text field is served.
 */
package com.lanmerix.romem.mi;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

@Implements(InputMethodManager.class)
public class ShadowActiveInputMethodManager extends ShadowInputMethodManager {
    @Implementation
    @Override
    protected boolean isActive() {
        return true;
    }
}
