/*
 * Starts the game activity through the launcher intent the manifest declares and drives the
 * agreement dialog the way a user would. Each step idles the main looper afterwards, so posted
 * work such as showing the dialog or the game view has run before the caller looks.
 */
package com.lanmerix.romem.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game as Android does from the home screen, through the manifest's launcher intent, and
 * answers the agreement dialog as a person would.
 */
public class Launch {
    public static RomeActivity fromLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest, so the cast to RomeActivity below fails if
        // another activity is declared as the launcher.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start and resume, as Android would.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (RomeActivity) activity;
    }

    /** The agreement dialog when it shows, else null. */
    public static Dialog agreementDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a shown dialog that contains the consent checkbox counts, so a dismissed dialog or
        // an unrelated one gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.agreeCheck) != null ? dialog : null;
    }

    public static void answer(Dialog dialog, boolean tick, int button) {
        ((CheckBox) dialog.findViewById(R.id.agreeCheck)).setChecked(tick);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A start that agrees, consent ticked, where the agreement dialog asks: the game view is up. */
    public static RomeActivity agreed() throws Exception {
        RomeActivity activity = fromLauncher();
        Dialog dialog = agreementDialog();
        if (dialog != null) {
            answer(dialog, true, R.id.agree);
        }
        return activity;
    }
}
