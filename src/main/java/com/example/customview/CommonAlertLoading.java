/*
 * Holds at most one dialog at a time, because showing a new one first dismisses the one kept
 * before.
 */
package com.example.customview;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A progress dialog with a message, shown while a request runs.
 */
public class CommonAlertLoading {
    private ProgressDialog dialog;

    public void showProgressDialog(Activity activity, int messageResId, boolean cancelable) {
        // Closing the previous dialog first keeps two from stacking when show is called twice in a
        // row.
        dissmissProgressDialog();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(messageResId));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dissmissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even if the dialog was not showing, so a second dismiss does
        // nothing.
        dialog = null;
    }
}
