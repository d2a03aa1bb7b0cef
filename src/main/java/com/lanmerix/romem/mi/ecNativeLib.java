/*
 * Declares JNI entry points into the native library that RomeActivity loads. All are static and
 * must not be called before that library is loaded. In the shown calls, nativeSetPaths runs
 * directly and the others are queued onto the GL thread through mGLView.
 */
package com.lanmerix.romem.mi;

import android.content.Context;
import android.content.res.AssetManager;

public class ecNativeLib {
	public static native void nativeSetPaths(Context context, AssetManager mgr, String path, String locale);
	public static native void nativeDeviceBackKey();
	public static native void nativeEditBoxChanged(String editboxCodepoint);
	public static native void nativeShowMessageBox(String level, String message);
	/**
	 * Receives every payment result code from ResPurchase, including cancel and failure, not only
	 * success.
	 */
	public static native void nativePurchaseSuccess(int resCode, String order);
	public static native void nativeResume();
	public static native void nativePause();
	public static native String nativeGetLocalText(String key);
	public static native void nativeLoginResult(boolean result, String account, String token, String path);
	public static native void nativeQuerySuccessReceipt(int resCode, String order, String receipt);
	public static native void nativePurchaseSuccessReceipt(int resCode, String order, String key);
	public static native void nativeDecryptText(String id, String path, int textCode);
	public static native void nativeSetProductPrice(int product, String price);
	public static native void nativeShareFinish();
	public static native void nativeMouseScrollWheel(float event_scroll);
	public static native String nativeGetNotifyUrl();
	public static native void nativeGameLoginSuccess(String url, String params);
}
