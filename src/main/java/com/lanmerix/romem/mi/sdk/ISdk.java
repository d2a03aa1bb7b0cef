/*
 * Store-neutral contract the game drives for login, exit and purchases. Results return
 * asynchronously through the callback interfaces below, which must be registered with the setters
 * before login or startPurchase.
 */
package com.lanmerix.romem.mi.sdk;

import android.content.Intent;

public interface ISdk {

    void setLoginCallback(ILoginCallback callback);
    void setPurchaseCallback(IPurchaseCallback callback);
    void setIdentityCheck(IIdentityCheckCallback callback);
    void login();
    void exit();
    void startPurchase(int index,String cpOrderID, String payload);
    /**
     * Default no-ops, so implementations that report only through callbacks need not handle
     * activity results.
     */
    default void handleLoginResult(Intent data) {}
    default void handlePurchaseResult(Intent data) {}
    void onPause();
    void onResume();

    interface ISDKHttpRequest {
        void doPost(String sessionId, String uid);
    }

    interface IIdentityCheckCallback {
        void unVerify();
        void child();
        void adult();
    }

    interface ILoginCallback {
        void LoginSuccess(String uid);
    }

    interface IPurchaseCallback {
        void purchaseSuccess(String cpOrderId);
        /**
         * The richer success and owned overloads default to doing nothing; miSdk only calls the
         * single-argument purchaseSuccess.
         */
        default void purchaseSuccess(int index, String productCode, String purchaseToken, String cpOrderId){}

        void purchaseFailed(String cpOrderId);
        void purchaseCancel(String cpOrderId);
        void purchaseUnknow(String cpOrderId);
        default void purchaseOwned(int index, String productCode, String purchaseToken, String cpOrderId){}
    }
}
