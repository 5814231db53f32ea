/*
 * Wraps one progress dialog created at construction, and callers pair showLoadingView with
 * hideLoadingView around a request.
 */
package com.example.doctormanagement;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog shown while a request is running.
 */
public class LoadingView {

    private ProgressDialog dialog;

    public LoadingView(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        // Back press cannot close it, so only hideLoadingView does.
        dialog.setCancelable(false);
    }

    public void showLoadingView() {
        dialog.show();
    }

    public void hideLoadingView() {
        dialog.dismiss();
    }
}
