/*
 * Builds the app's two-button confirm dialogs. Each public method supplies only the message and
 * hands off to showDialog, which wires the negative button to the listener's cancel and the
 * positive button to ok.
 */
package com.belvodex.yichu.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 常用的确认对话框
 */
public class DialogUtils {

    /**
     * One object receives both buttons, and the dialog and button index are passed through
     * unchanged.
     */
    public interface OnDialogButtonClickListener {
        void cancel(DialogInterface dialog, int which);

        void ok(DialogInterface dialog, int which);
    }

    //删除确认
    public static void showDeleteDialog(Context context, String str, OnDialogButtonClickListener listener) {
        showDialog(context, "确定要删除该" + str + "吗？", listener);
    }

    //放弃支付确认
    public static void showPayDialog(Context context, OnDialogButtonClickListener listener) {
        showDialog(context, "订单还未支付，确定要离开吗？", listener);
    }

    private static void showDialog(Context context, String message, final OnDialogButtonClickListener listener) {
        // The dialog is shown at once. AlertDialog closes itself after either button, so the
        // listener doesn't need to dismiss it.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel(dialog, which);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.ok(dialog, which);
                    }
                })
                .show();
    }
}
