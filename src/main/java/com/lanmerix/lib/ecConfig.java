/*
 * Serves the game's fixed settings and what the installed package reports about itself. The static
 * members hand out the shop table and the statistics address without needing an instance. The
 * instance methods query the package manager through the context given to the constructor. Both
 * instance methods fall back to 0 when the package manager does not know the running package name.
 */
package com.lanmerix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The game's fixed settings (shop items, statistics address) and what the installed package says of
 * itself (version code, signing certificate hash).
 */
public class ecConfig {
    /**
     * One {name, price in yuan} row for each entry of com.lanmerix.romem.mi.sdk.purchaseConstant.SKUS, in the same order. The
     * empty SKUs are retired slots and keep empty rows.
     */
    private static final String[][] PURCHASE_ITEMS = {
            {"首充礼包", "6"},
            {"", ""},
            {"斯巴达克斯", "30"},
            {"汉尼拔", "68"},
            {"凯撒", "98"},
            {"100勋章", "6"},
            {"455勋章", "25"},
            {"1250勋章", "68"},
            {"3350勋章", "168"},
            {"军旗", "12"},
            {"荷鲁斯之眼", "18"},
            {"古拉姆", "30"},
            {"阿喀琉斯之盾", "45"},
            {"", ""},
            {"", ""},
            {"周礼包", "12"},
            {"阿提拉将军", "98"},
            {"宝石礼包", "30"},
            {"高级通行证", "68"},
            {"新手礼包", "1"},
            {"二周年礼包", "128"},
    };

    private final Context mContext;

    public ecConfig(Context context) {
        mContext = context;
    }

    /**
     * Returns the shared array itself, not a copy, so a caller that writes into a row changes it
     * for every later caller. Row i matches SKU i, and the retired rows hold two empty strings.
     */
    public static String[][] GetPurchaseItem() {
        return PURCHASE_ITEMS;
    }

    public static String GetStatisticsLink() {
        return "https://www.studio.example/cn/Android/Rome/statistics.php";
    }

    public int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * @return hash of the package's signing certificate, 0 when the package has none
     */
    public int getHashCode() {
        try {
            // GET_SIGNATURES is the flag that fills info.signatures; with flag 0 the array stays
            // unfilled and the method would always answer 0.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first certificate in the array is hashed.
            return signatures == null || signatures.length == 0 ? 0 : signatures[0].hashCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
