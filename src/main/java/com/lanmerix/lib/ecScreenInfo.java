/*
 * Sets how the window lays out around a display cutout. It also reports the game view's size and
 * cutout insets once the view has been laid out. GetScreenInfo defers its answer to the first
 * layout pass, so the caller receives it later on the UI thread, after the view has real
 * dimensions.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 屏幕信息：刘海显示模式，以及布局完成后的游戏视图大小和刘海参数。
 */
public class ecScreenInfo {
    private final Activity mActivity;

    public ecScreenInfo(Activity activity) {
        mActivity = activity;
    }

    public interface OnScreenInfoReadyListener {
        /**
         * @param width        游戏视图宽
         * @param height       游戏视图高
         * @param cutout       有刘海为 1，否则为 0
         * @param insetLeft    刘海左侧安全边距
         * @param insetRight   刘海右侧安全边距
         */
        void OnScreenInfoReady(int width, int height, int cutout, int insetLeft, int insetRight);
    }

    /**
     * @param mode WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_* 之一
     */
    public void SetDisplayCutoutMode(int mode) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = mode;
        // The edited attributes take effect only when written back to the window.
        mActivity.getWindow().setAttributes(lp);
    }

    public void GetScreenInfo(final View view, final OnScreenInfoReadyListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the callback runs once, on the first layout,
                // and not on every later layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                WindowInsets insets = view.getRootWindowInsets();
                // Insets are null while the view is not attached. That case and a screen without a
                // cutout both report cutout 0 with zero insets.
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout == null) {
                    listener.OnScreenInfoReady(view.getWidth(), view.getHeight(), 0, 0, 0);
                } else {
                    listener.OnScreenInfoReady(view.getWidth(), view.getHeight(), 1,
                            cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
                }
            }
        });
    }
}
