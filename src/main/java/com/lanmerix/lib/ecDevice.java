/*
 * Reads device facts for reports: the secure Android ID, the first supported ABI and total RAM in
 * whole megabytes.
 */
package com.lanmerix.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lanmerix.romem.mi.RomeActivity;

/**
 * 设备信息：设备 ID、CPU ABI 及总内存
 */
public class ecDevice {
    private final Context mContext;

    public ecDevice(Context context) {
        mContext = context;
    }

    public static String getDeviceId() {
        // Reads through the activity's static context rather than mContext, so it works without an
        // instance.
        return Settings.Secure.getString(RomeActivity.GetContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String GetCpuAbi() {
        return Build.SUPPORTED_ABIS[0];
    }

    /**
     * @return 总内存（MB）
     */
    public long getTotalMemory() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division drops any remainder: 3221225472 bytes gives 3072.
        return info.totalMem / (1024 * 1024);
    }
}
