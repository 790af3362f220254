/*
 * Builds a yes/no confirmation alert. Both buttons share one click listener that forwards the
 * choice together with a caller-chosen tag, so a single DialogButtonListener can serve several
 * dialogs and tell them apart.
 */
package com.nortedor.akash.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nortedor.akash.callbacks.DialogButtonListener;

/**
 * An alert that tells its listener which button was tapped, "yes" or "no", with the dialog's tag.
 * The Yes button is there in the "showYesButton" mode.
 */
public class CustomAlertDialog extends AlertDialog {

    public CustomAlertDialog(Context context, String buttonMode, final String dialogTag, String title,
                             String message, final DialogButtonListener listener) {
        super(context);
        setTitle(title);
        setMessage(message);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than the positive one, including the negative, reports "no".
                listener.onButtonClick(which == BUTTON_POSITIVE ? "yes" : "no", dialogTag);
            }
        };
        // Any mode other than exactly "showYesButton" gives a dialog with only No. A null mode
        // throws here.
        if (buttonMode.equals("showYesButton")) {
            setButton(BUTTON_POSITIVE, "Yes", clickListener);
        }
        setButton(BUTTON_NEGATIVE, "No", clickListener);
    }
}
