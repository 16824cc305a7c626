/*
 * Shows short toasts through the application context, keeping one static toast so that each new
 * message replaces the previous one.
 */
package com.belvodex.yichu.common.utils;

import android.widget.Toast;

import com.belvodex.yichu.common.application.CustomApplication;

public class ToastUtils {
    private static Toast toast;

    public static void showMessage(String str) {
        if (toast == null) {
            toast = Toast.makeText(CustomApplication.getInstance().getApplicationContext(), str, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // Cancelling first hides the old message instead of letting it queue behind the new
            // one.
            toast.cancel();
            toast = Toast.makeText(CustomApplication.getInstance().getApplicationContext(), str, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
