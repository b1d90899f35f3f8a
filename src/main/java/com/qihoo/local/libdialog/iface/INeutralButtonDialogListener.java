/*
 * Neutral-button callback that receives the dialog's request code.
 */
package com.qihoo.local.libdialog.iface;

public interface INeutralButtonDialogListener {
    void onNeutralButtonClicked(int requestCode);
}
