/*
 * Gives the game a named dialog builder that behaves exactly like AlertDialog.Builder on the given
 * context.
 */
package com.lanmerix.lib;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 游戏确认对话框：标题、内容及确认/取消按钮。
 */
public class ecDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
