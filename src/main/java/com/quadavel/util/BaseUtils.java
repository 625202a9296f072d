/*
 * Static UI helpers: short toasts, long snackbars, a connectivity check, and a progress dialog
 * held in one static field. Showing a new dialog first dismisses the previous one.
 */
package com.quadavel.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts, snackbars, the network check and the one loading dialog shown at a time.
 */
public class BaseUtils {

    private static ProgressDialog progressDialog;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network returns null and counts as offline. A network that is present but
        // still connecting also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showProgressDialog(Context context, String message) {
        cancelProgressDialog();
        // This overload of ProgressDialog.show makes an indeterminate dialog that the user cannot
        // cancel, so only cancelProgressDialog closes it.
        progressDialog = ProgressDialog.show(context, null, message, true);
    }

    public static void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog is not showing, so a dialog already dismissed
        // elsewhere does not keep its context referenced.
        progressDialog = null;
    }
}
