/*
 * Runs the game through three starts in one process and prints what a user would see. The starts
 * are a refused first start, an agreed first start, and a second start where the saved agreement
 * skips the dialog. Each game start prints where the GL view sits, whether the account folder
 * exists, the engine calls and the identity status.
 */
package com.lanmerix.romem.mi;

import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command (README): launches RomeActivity through the launcher intent as a first-time
 * user would, and prints what the user sees and what reached the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // The store's validation server stand-in answers the real-name check: an adult account.
        StubServer.start();
        StubServer.reply("/api/biz/service/loginvalidate", "{\"adult\":407}");
        System.out.println("== first start, disagree");
        RomeActivity first = Launch.fromLauncher();
        Dialog dialog = Launch.agreementDialog();
        System.out.println("agreement dialog shown: " + (dialog != null));
        Launch.answer(dialog, false, R.id.disagree);
        System.out.println("activity finishing: " + first.isFinishing());

        System.out.println("== first start, agree");
        RomeActivity game = Launch.fromLauncher();
        dialog = Launch.agreementDialog();
        System.out.println("agreement dialog shown: " + (dialog != null));
        // Agreeing without the tick must leave the dialog up; only the ticked answer below closes
        // it.
        Launch.answer(dialog, false, R.id.agree);
        System.out.println("agree unticked, dialog still shown: " + dialog.isShowing());
        Launch.answer(dialog, true, R.id.agree);
        System.out.println("agree ticked, dialog still shown: " + dialog.isShowing());
        printGame(game);

        System.out.println("== second start");
        // Clears the recorded engine calls so the second printout lists only this start's calls.
        ShadowEcNativeLib.clear();
        RomeActivity again = Launch.fromLauncher();
        // The agreed first start saved the agreement, so no dialog is expected here.
        System.out.println("agreement dialog shown: " + (Launch.agreementDialog() != null));
        printGame(again);
    }

    private static void printGame(RomeActivity activity) throws Exception {
        ViewGroup main = activity.findViewById(R.id.mainLayout);
        System.out.println("GL view in mainLayout: " + (RomeActivity.mGLView.getParent() == main) + ", "
                + RomeActivity.mGLView.getLayoutParams().width + "x" + RomeActivity.mGLView.getLayoutParams().height);
        String account = activity.GetAppInfo().dataDir + "/1000001";
        System.out.println("account folder " + account + " exists: " + new File(account).isDirectory());
        System.out.println("engine calls:");
        // Waits for the login result so the listing includes it.
        for (String call : ShadowEcNativeLib.await("nativeLoginResult")) {
            System.out.println("  " + call);
        }
        System.out.println("real-name check sent: " + StubServer.await("POST mis.migc.xiaomi.com"));
        // Gives the reply to the real-name check time to be handled before the status is read.
        Thread.sleep(300);
        System.out.println("identity status: " + com.lanmerix.lib.ecNative.GetIdentityStatus());
    }
}
