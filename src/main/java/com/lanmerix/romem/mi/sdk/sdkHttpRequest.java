/*
 * Verifies a fresh login server-side. doPost signs appId, session and uid with
 * HmacSHA1Encryption.a and posts them through httpsRequest to VERIFYURL. When a reply arrives, it
 * reads the JSON "adult" field, calls one identity-check callback method and shows a matching
 * toast. Each login builds a new instance, so sessionId and uid hold only that login's values.
 * Request failures, unparsable replies and unrecognised codes end quietly with no callback.
 */
package com.lanmerix.romem.mi.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.utils.HmacSHA1Encryption;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class sdkHttpRequest implements ISdk.ISDKHttpRequest {
    private final String TAG = sdkHttpRequest.class.getSimpleName();
    private final String VERIFYURL = " https://mis.migc.xiaomi.com/api/biz/service/loginvalidate";
    private final Activity mActivity;
    private final Context mContext;
    private ISdk.IIdentityCheckCallback identityCheckCallback;
    private final httpsRequest SDKRequest;
    private String sessionId;
    private String uid;

    public sdkHttpRequest(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
        SDKRequest = new httpsRequest();
    }
    public void setIdentityCheckCallback(ISdk.IIdentityCheckCallback callback) {
        identityCheckCallback = callback;
    }

    @Override
    public void doPost(String sessionId, String uid) {
        this.sessionId = sessionId;
        this.uid = uid;
        String appId = "YOUR_APP_ID";
        // The signed text keeps the order appId, session, uid, for example
        // appId=A&session=S&uid=7.
        String signContent = "appId=" + appId + "&session=" + sessionId + "&uid=" + uid;
        String secret = "YOUR_APP_SECRET";
        String signature = "";
        try {
            // If signing throws, the exception is only logged and the request still goes out with
            // the initial signature value.
            signature = HmacSHA1Encryption.a(signContent, secret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TreeMap iterates keys in sorted order: appId, session, signature, uid.
        Map<String, String> params = new TreeMap<>();
        params.put("appId", appId);
        params.put("session", sessionId);
        params.put("uid", uid);
        params.put("signature", signature);
        SDKRequest.doPost(VERIFYURL, params, new httpsRequest.IHttpManager() {
            @Override
            public void requestSuccess(String msg) {
                try {
                    JSONObject object = new JSONObject(msg);
                    // getInt throws JSONException when adult is missing or not a number; the catch
                    // below logs it and no callback runs. Otherwise 406 calls unVerify, 407 calls
                    // adult and 408 calls child.
                    int adult = object.getInt("adult");
                    switch (adult) {
                        case 406: {
                            identityCheckCallback.unVerify();
                            showToast("进入游客模式！");
                            break;
                        }
                        case 407: {
                            identityCheckCallback.adult();
                            showToast("您已经成年，可以正常进行游戏！");
                            break;
                        }
                        case 408: {
                            identityCheckCallback.child();
                            showToast("您未成年，您将进入防沉迷系统！");
                            break;
                        }
                        default: {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailed() {

            }
        });
    }

    private void showToast(String msg) {
        // Toasts go through runOnUiThread because the reply may arrive off the UI thread.
        mActivity.runOnUiThread(() -> Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show());
    }

    @Deprecated
    private void doRealNameVerify()
    {

    }
}
