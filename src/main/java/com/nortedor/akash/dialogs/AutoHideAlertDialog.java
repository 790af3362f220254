/*
 * Builds a plain titled alert that closes itself after a fixed delay once shown.
 */
package com.nortedor.akash.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

/** An alert that hides itself three seconds after it shows. */
public class AutoHideAlertDialog extends AlertDialog {

    public AutoHideAlertDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
    }

    @Override
    public void show() {
        super.show();
        // The Handler binds to the looper of the thread calling show(). After 3000 ms the
        // isShowing check skips dismiss() when the user has already closed the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 3000);
    }
}
