/*
 * Checks the query of each statistics report as the local server receives it, and the notices that
 * the reply to a user report triggers. Each start fixes the device ID and clears earlier alert
 * dialogs, so notice only sees dialogs that a report opened.
 */
package com.lanmerix.romem.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.lanmerix.lib.ecStatistics;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class StatisticsTest extends GameTest {
    /**
     * Requests are matched by this prefix plus the query; each expected string below also ends
     * with a single space.
     */
    private static final String LINK = "GET www.studio.example/cn/Android/Rome/statistics.php?";

    private static RomeActivity start() throws Exception {
        RomeActivity activity = Launch.agreed();
        // Set after launch; reports read the ID at the time they are sent, so they carry dev-1.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        ShadowAlertDialog.reset();
        return activity;
    }

    private static String received(String query) throws InterruptedException {
        List<String> requests = StubServer.await(LINK + query);
        // The last matching request is returned, so an earlier identical report does not hide the
        // newest one.
        return requests.get(requests.size() - 1);
    }

    /** The notice a report shows, waiting up to two seconds for it. */
    private static AlertDialog notice() throws InterruptedException {
        // 40 polls of 50 ms make the two seconds. Each poll idles the main looper so that a dialog
        // posted from a worker thread gets shown.
        for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void eachReportReachesTheServerWithItsValues() throws Exception {
        RomeActivity activity = start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // This is 3072 MB in bytes, so the report carries ram=3072 after getTotalMemory divides by
        // 1048576.
        memory.totalMem = 3072L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(screen);

        ecStatistics.StatisticsDevice("u1", 1, 0);
        // Device and share reports send the bare device ID, while user, purchase and stage reports
        // append ,Hash to it.
        assertEquals(LINK + "type=1&id=u1&did=dev-1&v=20&ram=3072&os=" + Build.VERSION.SDK_INT + "&cpu=" + Build.SUPPORTED_ABIS[0]
                + "&screen=" + screen.x + "," + screen.y + "&notch=" + RomeActivity.GetScreenCutout()
                + "&brand=" + Build.BRAND.toLowerCase() + "&astc=1&es3=0 ", received("type=1"));
        ecStatistics.StatisticsPurchase("u1", 7, 1, 2, 3, 4, 5, 6);
        assertEquals(LINK + "type=2&id=u1&pid=7&did=dev-1,Hash&v=20&level=1&medal=2&coin=3&campaign=4&conquest=5&expedition=6 ", received("type=2"));
        ecStatistics.StatisticsStage("u1", 9, 1, 30);
        assertEquals(LINK + "type=3&id=u1&did=dev-1,Hash&v=20&sid=9&result=1&time=30 ", received("type=3"));
        ecStatistics.StatisticsShare("u1", "wechat");
        assertEquals(LINK + "type=4&id=u1&did=dev-1&v=20&app=wechat ", received("type=4"));
        // No notice may follow the device, purchase, stage or share report.
        assertNull(notice());
        ecStatistics.StatisticsUser("u1", "Gaius & I\u016blia", 1, 2, 3, 4, 5, 6);
        // The name is form-encoded: spaces become +, & becomes %26 and ū becomes its UTF-8 bytes
        // %C5%AB.
        assertEquals(LINK + "type=0&id=u1&name=Gaius+%26+I%C5%ABlia&did=dev-1,Hash&v=20&level=1&medal=2&coin=3&campaign=4&conquest=5&expedition=6 ", received("type=0"));
    }

    @Test
    public void userReportRepliesGiveTheirNotices() throws Exception {
        StubServer.reply("/cn/Android/Rome/statistics.php", "exit");
        RomeActivity activity = start();
        ecStatistics.StatisticsUser("u1", "n", 1, 2, 3, 4, 5, 6);
        AlertDialog exit = notice();
        // The exit notice offers only the positive button, which finishes the activity.
        assertEquals(View.GONE, exit.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // Any other reply, or none: the package hash does not match, so the incomplete-package notice.
        for (String reply : new String[]{"ok", null}) {
            // Called by hand because the loop runs inside one test, where the @Before reset does
            // not run again.
            newProcess();
            if (reply != null) {
                StubServer.reply("/cn/Android/Rome/statistics.php", reply);
            }
            activity = start();
            ecStatistics.StatisticsUser("u1", "n", 1, 2, 3, 4, 5, 6);
            AlertDialog hash = notice();
            // Here the positive button stays visible and leaves the activity running; the negative
            // button finishes it.
            assertEquals(View.VISIBLE, hash.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
            assertFalse(activity.isFinishing());
            click(hash, DialogInterface.BUTTON_NEGATIVE);
            assertTrue(activity.isFinishing());
        }
    }
}
