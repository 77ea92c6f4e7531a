/*
 * Shows an alert whose only button runs the caller's callback, with one of two fixed messages.
 * EXIT says the hours allowed for minors are over. Any other style value, UNDERAGE included,
 * states the weekend and holiday evening hour in which minors may play.
 */
package com.dranodex.clsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 防沉迷提示弹窗，只有一个按钮，不可取消。
 */
public final class AntiAddictionDialog {

    /**
     * 展示类型常量。
     */
    public static final class DialogStyle {
        public static final int EXIT = 1;
        public static final int UNDERAGE = 2;

        private DialogStyle() {}
    }

    public interface ClickCallback {
        void onClick();
    }

    private AntiAddictionDialog() {}

    public static void showDialog(Activity activity, final ClickCallback callback, int style) {
        String message = style == DialogStyle.EXIT
                ? "已超出未成年人可游戏的时段，游戏即将退出"
                : "根据防沉迷规定，未成年人仅可在周五、周六、周日和法定节假日的20时至21时进行游戏";
        // Since the dialog can't be cancelled, the back press won't close it. The button is the
        // only way out, and AlertDialog dismisses itself after the click.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("防沉迷提示")
                .setMessage(message)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClick();
                    }
                })
                .create().show();
    }
}
