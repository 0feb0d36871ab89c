/*
 * Callbacks for the two buttons of YesNoDialog, each called after the dialog is dismissed.
 */
package com.leon.base.listener;

public interface OnYesNoListener {
    void onConfirm();

    void onCancel();
}
