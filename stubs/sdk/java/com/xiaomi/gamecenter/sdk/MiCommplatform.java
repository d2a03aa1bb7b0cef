/*
 * STAND-IN for the store SDK's platform entry point (sign-in, payment and exit services, which are
 * not rebuilt here). It answers at once with what a test set: login by default a signed-in stand-in
 * account (code 0), exit by default confirmed (10001), payment by default unpaid (-18003, failed)
 * unless a test's own call sets another code. It keeps the last purchase request it was given.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    public interface OnLoginProcessListener {
        void finishLoginProcess(int code, MiAccountInfo info);
    }

    public interface OnExitListener {
        void onExit(int code);
    }

    public interface OnPayProcessListener {
        void finishPayProcess(int code);
    }

    private static final int PAY_UNPAID = -18003;
    private static MiCommplatform instance = new MiCommplatform();

    private int loginCode = 0;
    private MiAccountInfo account = new MiAccountInfo("1000001", "stand-in-session");
    private int exitCode = 10001;
    private int payCode = PAY_UNPAID;
    private boolean userAgreed = false;
    private MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests: a new stand-in with the default answers. */
    public static void reset() {
        instance = new MiCommplatform();
    }

    public void setLoginAnswer(int code, MiAccountInfo info) {
        loginCode = code;
        account = info;
    }

    public void setExitAnswer(int code) {
        exitCode = code;
    }

    public void setPayAnswer(int code) {
        payCode = code;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        // The account set by setLoginAnswer is handed back only when the code is 0. Any other code
        // passes null, whatever account a test set.
        listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null);
    }

    public void miAppExit(Activity activity, OnExitListener listener) {
        listener.onExit(exitCode);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }
}
