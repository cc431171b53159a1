/*
 * Shows the SDK's modal dialogs: one shared progress dialog kept in a static field, an error alert
 * with an optional callback, and an alert showing a gift code.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.tellerel.sdk2.listener.EmptyListener;

public class DialogUtils {
    /**
     * At most one loading dialog exists; loadingStart closes any previous one before making a new
     * one.
     */
    private static ProgressDialog loadingDialog;

    public static void loadingStart(Activity activity, String message) {
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so a second dismiss call does nothing.
            loadingDialog = null;
        }
    }

    public static void showExceptionDialog(Activity activity, String title, String message, final EmptyListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // listener may be null; the dialog still closes.
                        if (listener != null) {
                            listener.notice();
                        }
                    }
                })
                .show();
    }

    /**
     * Cancelable and without a callback; the OK button just closes it.
     */
    public static void showGiftDialog(Activity activity, String code) {
        new AlertDialog.Builder(activity)
                .setTitle("礼包码")
                .setMessage(code)
                .setPositiveButton("确定", null)
                .show();
    }
}
