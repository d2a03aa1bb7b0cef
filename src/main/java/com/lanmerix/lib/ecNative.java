/*
 * Holds process-wide flags that the engine reads through static getters, while the activity flips
 * the foreground flag through an instance. Every instance writes the same static fields.
 */
package com.lanmerix.lib;

import android.content.Intent;
import android.net.Uri;

import com.lanmerix.romem.mi.RomeActivity;

/**
 * State the engine reads back from the Java side: the identity status of the signed-in account and
 * whether the game is in front.
 */
public class ecNative {
    /** 2 unverified, 1 adult, 0 minor; -1 until the real-name check answers. */
    private static int identityStatus = -1;
    /**
     * Stays false until onEnterForeground runs, and onEnterBackground sets it back to false.
     */
    private static boolean foreground = false;

    public static void SetIdentityStatus(int status) {
        identityStatus = status;
    }

    public static int GetIdentityStatus() {
        return identityStatus;
    }

    public static boolean IsForeground() {
        return foreground;
    }

    /**
     * 用浏览器打开网页
     */
    public static void showWebsite(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // This flag lets the browser start from a context that need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RomeActivity.GetContext().startActivity(intent);
    }

    public void onEnterForeground() {
        foreground = true;
    }

    public void onEnterBackground() {
        foreground = false;
    }
}
