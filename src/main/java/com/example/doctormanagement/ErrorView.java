/*
 * Shows a dialog with Retry and Cancel as soon as an instance is constructed, and passes each
 * button press to the caller's listener. Constructing the object is its whole use, since it offers
 * nothing to show or dismiss later.
 */
package com.example.doctormanagement;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user that the server could not be reached, at once, with Retry and Cancel.
 */
public class ErrorView {

    public interface OnNoInternetConnectionListerner {
        void onRetryButtonClicked();

        void onCancelButtonClicked();
    }

    public ErrorView(Context context, final OnNoInternetConnectionListerner listener) {
        // Because setCancelable(false) blocks back-press and outside-touch dismissal, the dialog
        // closes only through one of the two buttons, and each button also reports to the
        // listener.
        new AlertDialog.Builder(context)
                .setMessage("Could not reach the server. Please check your internet connection.")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRetryButtonClicked();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelButtonClicked();
                    }
                })
                .show();
    }
}
