/*
 * Forwards debug messages to Android's log under the caller's tag.
 */
package com.lanmerix.lib;

import android.util.Log;

/**
 * 调试日志
 */
public class ecLogUtil {
    public static void ecLogDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
