/*
 * Shows the agreement layout as a dialog that back presses and outside taps cannot dismiss, and
 * remembers agreement in private preferences. Each given button forwards its click, with the
 * checkbox state, to one listener. That listener decides whether to dismiss or save; the dialog
 * itself does neither.
 */
package com.lanmerix.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.lanmerix.romem.mi.R;

/**
 * 用户协议与隐私政策对话框。同意并勾选后保存，之后启动不再显示。
 */
public class ecClauseDialog extends Dialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickListener {
        /**
         * @param v       被点击的按钮
         * @param dialog  本对话框
         * @param isAgree 是否已勾选同意
         */
        void onClick(View v, ecClauseDialog dialog, boolean isAgree);
    }

    private OnClickListener mListener;

    public ecClauseDialog(Context context, int layoutId, int[] buttonIds) {
        super(context);
        setContentView(layoutId);
        setCancelable(false);
        CheckBox agreeCheck = findViewById(R.id.agreeCheck);
        for (int id : buttonIds) {
            // The listener is read at click time, so it may be set after construction; with none
            // set, clicks do nothing.
            findViewById(id).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(v, this, agreeCheck.isChecked());
                }
            });
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public boolean isShowClauseDialog() {
        // Returns true once SavePrivacyInfo has run on this device.
        return prefs().getBoolean(KEY_AGREED, false);
    }

    public void SavePrivacyInfo() {
        prefs().edit().putBoolean(KEY_AGREED, true).apply();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
