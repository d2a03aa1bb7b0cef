/*
 * Gives the game activity a fixed startup order in onCreate, plus helpers for immersive full
 * screen and delayed landscape locking. The subclass supplies the layout, views, SDK setup and
 * screen measuring. The statics hold the latest activity and the screen sizes for code that has no
 * instance.
 */
package com.lanmerix.romem.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lanmerix.lib.ecConfig;
import com.lanmerix.lib.ecDevice;
import com.lanmerix.lib.ecNative;

/**
 * The game activity's template: onCreate keeps the activity in the statics that the engine's
 * callbacks read, sets the layout and runs the steps that the subclass fills in.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Each onCreate overwrites these, so they point at the most recently created activity even
     * while an older one still exists.
     */
    public static Object objectActivity = null;
    public static Object objectContext = null;
    protected static int mScreenWidth = 0;
    protected static int mScreenHeight = 0;
    protected static int mGameViewWidth = 0;
    protected static int mGameViewHeight = 0;
    protected static int mScreenCutout = 0;

    protected ApplicationInfo mApplicationInfo;
    protected ecNative mNative;
    public ecDevice mDeviceInfo;
    public ecConfig mApkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objectActivity = this;
        objectContext = this;
        mNative = new ecNative();
        mDeviceInfo = new ecDevice(this);
        mApkInfo = new ecConfig(this);
        // The layout is set before initView, which needs the layout's views to exist.
        setContentView(getLayoutId());
        initView();
        SDKInit();
        // Runs after SDKInit, so on the first creation the screen statics are still 0 while SDK
        // setup runs.
        GetScreenRealSize();
        GetScreenSize();
    }

    /**
     * 沉浸式全屏：隐藏状态栏和导航栏
     */
    protected void hideSystemUI() {
        // With IMMERSIVE_STICKY, a swipe shows the bars briefly and they hide again without these
        // flags being cleared.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 延时设置横屏：有刘海时锁定横屏，否则随传感器横屏
     *
     * @param delay  延时（毫秒）
     * @param cutout 刘海标志，1 为有刘海
     */
    protected void SetScreenLandScape(int delay, int cutout) {
        // The Handler binds to the calling thread's looper, so call this from the main thread. For
        // example, cutout 0 gives SENSOR_LANDSCAPE after the delay, as the lifecycle test expects
        // within 750 ms.
        new Handler().postDelayed(() -> setRequestedOrientation(cutout == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE), delay);
    }

    protected abstract String getTAG();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void SDKInit();

    protected abstract void sdkExit();

    protected abstract void login();

    protected abstract void GetScreenRealSize();

    protected abstract void GetScreenSize();

    protected abstract void ShowGameView(int x, int y);

    protected abstract void setPackageName(Context ctx, ApplicationInfo applicationInfo, String name);

    protected abstract void GetPackageInfo();

    public abstract void ResPurchase(int resCode, String order);
}
