/*
 * Declares the single callback CustomAlertDialog uses to report the tapped button.
 */
package com.nortedor.akash.callbacks;

/**
 * Told which button ("yes" or "no") was tapped on a CustomAlertDialog, and the dialog's tag.
 */
public interface DialogButtonListener {

    void onButtonClick(String buttonTag, String dialogTag);
}
