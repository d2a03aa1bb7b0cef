/*
 * Payment result codes passed to native code, and the item table read once from ecConfig when the
 * class initializes; each row holds the name and then the price.
 */
package com.lanmerix.romem.mi;

import com.lanmerix.lib.ecConfig;

class ecPurchase {
    public static final int PAY_RESULT_CANCEL = -1;
    public static final int PAY_RESULT_SUCCESS = 0;
    public static final int PAY_RESULT_FAILED = 1;
    public static final int PAY_RESULT_UNKNOW = -2;
    static String[][] Rome_Items = ecConfig.GetPurchaseItem();
}
