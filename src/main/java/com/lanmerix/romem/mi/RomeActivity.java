/*
 * Hosts a natively rendered game in an OpenGL surface and connects it to the game SDK wrapped by
 * ISdk for login, payment and identity checks. Screen measurement through ecScreenInfo continues
 * on the UI thread into the agreement dialog, or skips it when isShowClauseDialog is true. It then
 * runs GetPackageInfo, which sets the native paths, followed by onUserAgreed and ShowGameView,
 * which starts login. SDK results, input and lifecycle changes reach native code through
 * mGLView.queueEvent, so they run on the GL thread and need mGLView to exist first. Static getters
 * expose the activity, context and sizes held in shared static fields.
 */
package com.lanmerix.romem.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanmerix.lib.ecDialog;
import com.lanmerix.lib.ecLogUtil;
import com.lanmerix.lib.ecNative;
import com.lanmerix.lib.ecScreenInfo;
import com.lanmerix.privacy.ecClauseDialog;
import com.lanmerix.romem.base.BaseActivity;
import com.lanmerix.romem.mi.sdk.ISdk;
import com.lanmerix.romem.mi.sdk.miSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;

public class RomeActivity extends BaseActivity {
    private static final String TAG = RomeActivity.class.getSimpleName();
    /**
     * Static and null until ShowGameView creates it. The lifecycle and input handlers check for
     * null, but the SDK callbacks, ResPurchase and NativeShowMsgBox do not.
     */
    public static ecGLSurfaceView mGLView = null;
    private EditText input;
    private TextWatcher inputWatcher;
    private ISdk miSdk;
    /**
     * Set by the first login callback. Any later callback returns early, so native code gets one
     * login result per activity.
     */
    private boolean login = false;

    static {
        // Loads the native library when the class initializes, before any ecNativeLib method can
        // be called.
        System.loadLibrary("rome");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    /**
     * 窗口初始化
     */
    @Override
    protected void initView() {
        input = findViewById(R.id.editText1);
    }

    /**
     * 初始化SDK
     */
    @Override
    protected void SDKInit() {
        // Registers the login, payment and identity callbacks on the wrapper. Until these are set,
        // the callbacks do not reach native code.
        miSdk = new miSdk(GetActivity(), GetContext());
        miSdk.setLoginCallback(loginId -> {
            if (login) {
                return;
            }
            // Each account gets its own save directory under the app data directory. For example,
            // dataDir "/data/app" and loginId "42" give "/data/app/42".
            String savePath = mApplicationInfo.dataDir + "/" + loginId;
            File file = new File(savePath);
            if (!file.exists()) {
                // The mkdirs result is only logged. Login goes on even when the directory could
                // not be created.
                boolean result = file.mkdirs();
                ecLogUtil.ecLogDebug(TAG, "result: " + result);
            }
            // The native login call is queued onto the GL thread. The token argument is always
            // empty here.
            mGLView.queueEvent(() -> ecNativeLib.nativeLoginResult(true, loginId, "", savePath));
            login = true;
        });
        // Each SDK outcome is mapped to an ecPurchase result code: success 0, failed 1, cancel -1,
        // unknown -2. ResPurchase then forwards it.
        miSdk.setPurchaseCallback(new ISdk.IPurchaseCallback() {
            @Override
            public void purchaseSuccess(String order) {
                ResPurchase(ecPurchase.PAY_RESULT_SUCCESS, order);
            }

            @Override
            public void purchaseCancel(String order) {
                ResPurchase(ecPurchase.PAY_RESULT_CANCEL, order);
            }

            @Override
            public void purchaseFailed(String order) {
                ResPurchase(ecPurchase.PAY_RESULT_FAILED, order);
            }

            @Override
            public void purchaseUnknow(String order) {
                ResPurchase(ecPurchase.PAY_RESULT_UNKNOW, order);
            }
        });
        // Identity status is reported to ecNative as 1 for adult, 0 for child and 2 for
        // unverified. Child and unverified also show a dialog whose only button finishes the
        // activity.
        miSdk.setIdentityCheck(new ISdk.IIdentityCheckCallback() {
            @Override
            public void unVerify() {
                ecNative.SetIdentityStatus(2);
                execute("游戏温馨提示", "根据国家规定，未成年人以及未实名用户无法进入游戏！");
            }

            @Override
            public void adult() {
                ecNative.SetIdentityStatus(1);
            }

            @Override
            public void child() {
                ecNative.SetIdentityStatus(0);
                execute("游戏温馨提示", "根据国家规定，未成年人以及未实名用户无法进入游戏！");
            }
        });
    }

    /**
     * SDK退出
     */
    @Override
    protected void sdkExit() {
        miSdk.exit();
    }

    /**
     * SDK登录
     */
    @Override
    protected void login() {
        miSdk.login();
    }

    /**
     * 设备真实屏幕宽高
     */
    @Override
    protected void GetScreenRealSize() {
        // getRealSize reports the full display size, including areas used by system bars.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    /**
     * 调用 ecScreenInfo 返回屏幕大小及刘海参数
     */
    @Override
    protected void GetScreenSize() {
        ecScreenInfo info = new ecScreenInfo(GetActivity());
        // Lets the layout extend into the display cutout on every edge.
        info.SetDisplayCutoutMode(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
        RelativeLayout relativeLayout = findViewById(R.id.mainLayout);
        // The listener result is moved onto the UI thread because the code below changes
        // orientation, shows dialogs and adds views.
        info.GetScreenInfo(relativeLayout, new ecScreenInfo.OnScreenInfoReadyListener() {
            @Override
            public void OnScreenInfoReady(int width, int height, int cutout, int insetLeft, int insetRight) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logs the previous values before they are overwritten.
                        ecLogUtil.ecLogDebug(TAG, mGameViewWidth + "," + mGameViewHeight + "," + mScreenCutout);
                        mGameViewWidth = width;
                        mGameViewHeight = height;
                        mScreenCutout = cutout;
                        // A cutout flag of 1 locks the activity to landscape.
                        if (cutout == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        final ecClauseDialog d = new ecClauseDialog(GetContext(), R.layout.game_agreement_dialog, new int[]{R.id.agree, R.id.disagree});
                        // When isShowClauseDialog is false, the game starts only from the agree
                        // button. Otherwise the same three start steps run immediately.
                        if (!d.isShowClauseDialog()) {
                            d.show();
                            d.setOnClickListener((v, dialog, isAgree) -> {
                                switch (v.getId()) {
                                    case R.id.agree:
                                        // If isAgree is false, nothing happens and the dialog
                                        // stays open.
                                        if (isAgree) {
                                            dialog.cancel();
                                            // Order matters: the agreement is saved, then
                                            // GetPackageInfo sets mApplicationInfo and the native
                                            // paths, then the SDK is told, and only then does the
                                            // game view start.
                                            dialog.SavePrivacyInfo();
                                            GetPackageInfo();
                                            MiCommplatform.getInstance().onUserAgreed(GetActivity());//调用同意协议接口。
                                            ShowGameView(width, height);
                                        }
                                        break;
                                    case R.id.disagree:
                                        finish();
                                        break;
                                    default:
                                        // Any other clicked view id shows a toast and closes the
                                        // activity.
                                        Toast.makeText(GetContext(), "帝国军团罗马遇到一些特殊的情况，请重新启动游戏。", Toast.LENGTH_SHORT).show();
                                        finish();
                                        break;
                                }
                            });
                        } else {
                            GetPackageInfo();
                            MiCommplatform.getInstance().onUserAgreed(GetActivity());
                            ShowGameView(width, height);
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示游戏主界面
     */
    @Override
    protected void ShowGameView(int x, int y) {
        // The flag is set before the view exists, so the renderer sees the app as running from its
        // first frame.
        ecRenderer.isAppRunning = true;
        mGLView = new ecGLSurfaceView(GetContext());
        // The view size comes from mGameViewWidth and mGameViewHeight, which GetScreenSize sets on
        // the UI thread before this is called.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(mGameViewWidth, mGameViewHeight);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout) findViewById(R.id.mainLayout)).addView(mGLView, layoutParam);
        // The handler is created on the UI thread, so the text field becomes visible and takes
        // focus 3000 ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                input.setVisibility(View.VISIBLE);
                input.requestFocus();
            }
        }, 3000);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The login result needs mApplicationInfo and mGLView, both set by now.
        login();
    }

    /**
     * 设置游戏资源及数据路径
     *
     * @param ctx             当前 Activity
     * @param applicationInfo 当前 ApplicationInfo
     * @param name            游戏包名
     */
    @Override
    protected void setPackageName(Context ctx, ApplicationInfo applicationInfo, String name) {
        // Passes the asset manager and app data directory to native code, with the locale fixed to
        // "CN".
        ecNativeLib.nativeSetPaths(ctx, getResources().getAssets(), applicationInfo.dataDir, "CN");
    }

    /**
     * 获取游戏包名
     */
    @Override
    protected void GetPackageInfo() {

        String packageName = getApplication().getPackageName();
        PackageManager packageManager = getApplication().getPackageManager();
        try {
            // If the app cannot find its own package, a RuntimeException is thrown and startup
            // ends.
            mApplicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        setPackageName(this, mApplicationInfo, packageName);
    }

    /**
     * 购买完成执行结果回调
     *
     * @param resCode 执行结果/错误（例如：购买成功 resCode=0，购买失败 resCode=1）
     * @param order   订单号
     */
    @Override
    public void ResPurchase(final int resCode, final String order) {
        // Every result code is forwarded, not only success, and always through
        // nativePurchaseSuccess on the GL thread.
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                ecNativeLib.nativePurchaseSuccess(resCode, order);
            }
        });
    }

    /**
     * 动作事件监听
     *
     * @param e 监听事件
     * @return 响应事件执行结果
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent e) {

        // Check that the event came from a mouse
        if ((e.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            // Only pointer-class sources get this far. Only vertical scroll is forwarded, and it
            // is reported as handled even while mGLView is null.
            int action = e.getAction();
            if (action == MotionEvent.ACTION_SCROLL) {
                final float event_scroll = e.getAxisValue(MotionEvent.AXIS_VSCROLL);
                if (mGLView != null)
                    mGLView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            ecNativeLib.nativeMouseScrollWheel(event_scroll);
                        }
                    });

                return true;
            } else {
                return super.onGenericMotionEvent(e);
            }
        } else {
            // Only handle mouse events
            return super.onGenericMotionEvent(e);
        }

    }

    /**
     * 系统"返回键"监听回调
     *
     * @param keyCode 事件code
     * @param e       事件
     * @return 是否消耗事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        // Key-up events from a long press are consumed without any action.
        if (e.isLongPress()) return true;

        switch (keyCode) {
            // Back never reaches super, so the activity does not close on its own. The native side
            // receives the key instead.
            case KeyEvent.KEYCODE_BACK:
                if (mGLView != null)
                    mGLView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            ecNativeLib.nativeDeviceBackKey();
                        }
                    });
                return true;
            default:
                return super.onKeyUp(keyCode, e);
        }
    }

    /**
     * 横竖屏自动切换回调
     *
     * @param newConfig 设备配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The configuration change is only logged. The game view is not resized here.
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ecLogUtil.ecLogDebug(TAG, "Screen Orientation: Landscape");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ecLogUtil.ecLogDebug(TAG, "Screen Orientation: Portrait");
        }
    }

    /**
     * Activity 焦点切换监听
     *
     * @param hasFocus 是否获取焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ecLogUtil.ecLogDebug(TAG, "Lifecycle: onWindowFocusChanged");
        // Hides the system UI each time the window regains focus.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * Activity 切换到前台
     */
    @Override
    protected void onResume() {
        super.onResume();
        ecLogUtil.ecLogDebug(TAG, "Lifecycle: onResume");

        // Nothing happens before the game view exists. Once it does, the running flag is set
        // before native resume is queued.
        if (mGLView != null) {
            ecRenderer.isAppRunning = true;
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    ecNativeLib.nativeResume();
                }
            });
            mNative.onEnterForeground();
            // Reapplies landscape layout on every resume, with the stored cutout value.
            SetScreenLandScape(750, GetScreenCutout());
        }
    }

    /**
     * Activity 切换至后台
     */
    @Override
    protected void onPause() {
        super.onPause();
        ecLogUtil.ecLogDebug(TAG, "Lifecycle: onPause");

        // Native pause is queued before the running flag is cleared.
        if (mGLView != null) {
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    ecNativeLib.nativePause();
                }
            });
            mNative.onEnterBackground();
            ecRenderer.isAppRunning = false;
        }
    }

    /**
     * Activity 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ecLogUtil.ecLogDebug(TAG, "Lifecycle: onDestroy");
        // Ends the process after destroy, so static state such as mGLView and SHOW_PRIVACY does
        // not carry into a later launch.
        System.exit(0);
    }

    /**
     * Activity 启动
     */
    @Override
    protected void onStart() {
        super.onStart();
        ecLogUtil.ecLogDebug(TAG, "Lifecycle: onStart");
    }

    /**
     * 开始购买
     *
     * @param order    订单号
     * @param goods    项目ID product
     * @param platform 平台
     */
    public void StartPurchase(final String order, final int goods, final int platform) {
        // Can be called from any thread, because the dialog is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchaseConfirmDialog(order, goods, platform);
            }
        });
    }

    /**
     * 购买二次确认对话框
     *
     * @param order    订单号
     * @param goods    项目ID product
     * @param platform 平台
     */
    public void PurchaseConfirmDialog(final String order, final int goods, final int platform) {
        // goods is a 1-based row number in Rome_Items. Zero, negative or too-large values are
        // reported as a cancel without showing a dialog.
        if (goods < 1 || goods > ecPurchase.Rome_Items.length) {
            ResPurchase(ecPurchase.PAY_RESULT_CANCEL, order);
            return;
        }
        // Each row holds the item name at index 0 and the price at index 1. For example, goods 1
        // reads row 0.
        final String price = ecPurchase.Rome_Items[goods - 1][1];
        final String item = ecPurchase.Rome_Items[goods - 1][0];
        ecDialog.Builder builder = new ecDialog.Builder(this);
        builder.setMessage("确定要花费\"￥" + price + "\"购买\"" + item + "\"吗？");
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (goods <= ecPurchase.Rome_Items.length) {
                    // A confirmed purchase goes to the SDK. Its result comes back through the
                    // payment callback set in SDKInit.
                    miSdk.startPurchase(goods, order, item);
                } else {
                    ResPurchase(ecPurchase.PAY_RESULT_CANCEL, order);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismissing with the negative button also reports PAY_RESULT_CANCEL, so native
                // code always gets a result.
                ResPurchase(ecPurchase.PAY_RESULT_CANCEL, order);
            }
        });
        builder.create().show();
    }

    /**
     * 错误提示对话框
     *
     * @param message 错误提示内容
     */
    public void ShowDialog(final String title, final String message, final boolean willExit) {
        // Built on the UI thread and not cancelable. The only button closes the dialog and
        // finishes the activity when willExit is true.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ecDialog.Builder builder = new ecDialog.Builder(GetContext());
                builder.setMessage(message);
                builder.setTitle(title);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_positive),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (willExit) {
                                    finish();
                                }
                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * 开启软键盘和EditBox输入事件监听
     *
     * @param text 预设输入内容，可为空
     */
    private void OpenKeyboard(final String text) {
        // Focus and preset text are posted to the UI thread, while the steps below run on the
        // calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input.requestFocus();
                if (text != null && text.length() > 0) {
                    input.setText(text);
                }
            }
        });

        // Sends any text already in the field to native code before listening for changes.
        if (input.getText().toString().length() > 0)
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    ecNativeLib.nativeEditBoxChanged(input.getText().toString());
                }
            });
        final InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive())
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The previous watcher is removed first so that only one watcher stays attached. Otherwise
        // repeated calls would forward each edit several times.
        input.removeTextChangedListener(inputWatcher);
        input.addTextChangedListener(inputWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends the whole current text, not the changed part.
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ecNativeLib.nativeEditBoxChanged(input.getText().toString());
                    }
                });
            }
        });
    }

    /**
     * 关闭软键盘
     */
    public void CloseKeyboard() {
        // Acts only when the input method manager is active. Hiding the keyboard then runs on the
        // UI thread.
        final InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    input.requestFocus();
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
            });
        }
    }

    /**
     * 调用 native 显示提示信息
     *
     * @param message 提示信息
     */
    public void NativeShowMsgBox(final String level, final String message) {
        // message is resolved through nativeGetLocalText on the GL thread before the message box
        // is shown.
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                ecNativeLib.nativeShowMessageBox(level, ecNativeLib.nativeGetLocalText(message));
            }
        });
    }

    /**
     * 显示提示对话框，确认后结束游戏
     */
    public void execute(String title, String message) {
        // The dialog cannot be cancelled. Its only button finishes the activity.
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(GetContext());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("知道了", (dialog, which) -> {
                finish();
            });
            builder.setCancelable(false);
            builder.show();
        });
    }

    /**
     * Static, so the privacy toast appears at most once per process.
     */
    private static boolean SHOW_PRIVACY = false;

    private void ShowPrivacyInfo() {
        if (SHOW_PRIVACY) return;
        runOnUiThread(() -> {
            Toast.makeText(GetContext(), "请在游戏设置界面中查看游戏隐私政策！", Toast.LENGTH_LONG).show();
        });
        SHOW_PRIVACY = true;
    }

    /**
     * Static accessors let code without an activity reference, such as the SDK wrapper built in
     * SDKInit, reach shared state. The casts throw ClassCastException if the stored objects have
     * other types.
     */
    public static Object rtnActivity() {
        return objectContext;
    }

    public static Activity GetActivity() {
        return (Activity) objectActivity;
    }

    public static Context GetContext() {
        return (Context) objectContext;
    }

    public static RomeActivity GetGameActivity() {
        return (RomeActivity) objectActivity;
    }

    public static int GetGameViewWidth() {
        return mGameViewWidth;
    }

    public static int GetGameViewHeight() {
        return mGameViewHeight;
    }

    public static int GetScreenWidth() {
        return mScreenWidth;
    }

    public static int GetScreenHeight() {
        return mScreenHeight;
    }

    public static int GetScreenCutout() {
        return mScreenCutout;
    }

    /**
     * Null until GetPackageInfo has run.
     */
    public ApplicationInfo GetAppInfo() {
        return mApplicationInfo;
    }

    /**
     * 获取 Layout ID
     *
     * @return Layout ID
     */
    @Override
    protected int getLayoutId() {
        // The layout must contain mainLayout and editText1, which this class looks up by id.
        return R.layout.background;
    }
}
