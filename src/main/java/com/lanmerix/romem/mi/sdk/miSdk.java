/*
 * Implements ISdk on MiCommplatform. login hands the returned session to a new sdkHttpRequest for
 * a server-side identity check and then reports the uid. startPurchase maps a 1-based index to a
 * product code in purchaseConstant.SKUS and turns the pay result code into one purchase callback.
 * The callbacks are plain fields filled by the setters and called directly from the result
 * handlers, so they must be set first.
 */
package com.lanmerix.romem.mi.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class miSdk implements ISdk {
    private final String TAG = miSdk.class.getSimpleName();

    private final Activity mActivity;
    private final Context mContext;
    private ILoginCallback loginCallback;
    private IPurchaseCallback purchaseCallback;
    private IIdentityCheckCallback identityCheckCallback;

    public miSdk(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
    }

    @Override
    public void login() {
        MiCommplatform.getInstance().miLogin(mActivity, (int code, MiAccountInfo info) -> {
            switch (code) {
                case 0: {
                    // Parsing and re-printing the uid normalises it, so "007" becomes "7". A
                    // non-numeric uid throws NumberFormatException before the check or the
                    // callback.
                    long uid = Long.parseLong(info.getUid());
                    String sessionID = info.getSessionId();
                    sdkHttpRequest request = new sdkHttpRequest(mActivity, mContext);
                    request.doPost(sessionID, Long.toString(uid));
                    // This is set after doPost starts. The field is only read in the response
                    // handler, so it must be assigned before the reply is handled.
                    request.setIdentityCheckCallback(identityCheckCallback);
                    loginCallback.LoginSuccess(Long.toString(uid));
                }
                break;
                case -12: {
                    // runOnUiThread lets the toast show no matter which thread delivers the login
                    // result.
                    mActivity.runOnUiThread(() -> Toast.makeText(mContext, "登录取消，请重新登录！", Toast.LENGTH_LONG).show());
                }
                break;
                // Code -18006 is accepted silently, with no toast and no callback.
                case -18006: {

                }
                break;
                default:
                    mActivity.runOnUiThread(() -> Toast.makeText(mContext, "登录失败，请重新登录！", Toast.LENGTH_LONG).show());
            }
        });
    }

    @Override
    public void exit() {
        MiCommplatform.getInstance().miAppExit(mActivity, code -> {
            // Only code 10001 finishes the activity; any other exit result leaves the game
            // running.
            if (code == 10001) {
                mActivity.finish();
            }
        });
    }

    @Override
    public void startPurchase(int index, String cpOrderID, String payload)
    {
        // index is 1-based: index 1 reads SKUS[0] and index 6 reads SKUS[5]. An index of 0 or
        // anything above SKUS.length throws before any pay call.
        String productCode = purchaseConstant.SKUS[index - 1];
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(cpOrderID);
        miBuyInfo.setProductCode(productCode);
        miBuyInfo.setCount(1);

        try {
            MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, code -> {
                // Codes 0, -18004 and -18003 go to success, cancel and failed. Every other code
                // goes to purchaseUnknow. Each call passes the caller's cpOrderID.
                switch (code) {
                    case 0:
                        purchaseCallback.purchaseSuccess(cpOrderID);
                        break;
                    case -18004:
                        purchaseCallback.purchaseCancel(cpOrderID);
                        break;
                    case -18003:
                        purchaseCallback.purchaseFailed(cpOrderID);
                        break;
                    default:
                        purchaseCallback.purchaseUnknow(cpOrderID);
                        break;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setLoginCallback(ILoginCallback callback) {
        loginCallback = callback;
    }

    @Override
    public void setPurchaseCallback(IPurchaseCallback callback) {
        purchaseCallback = callback;
    }

    @Override
    public void setIdentityCheck(IIdentityCheckCallback callback) {
        identityCheckCallback = callback;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
