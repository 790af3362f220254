/*
 * Wraps a progress dialog with a fixed wait message. stopAndDismiss dismisses only while it is
 * showing, so calling it twice does nothing the second time.
 */
package com.nortedor.akash.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/** Shown while a request runs. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage("Please wait...");
    }

    public void stopAndDismiss() {
        if (isShowing()) {
            dismiss();
        }
    }
}
