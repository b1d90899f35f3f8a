/*
 * Positive-button callback that SimpleDialogFragment calls with the dialog's request code.
 */
package com.qihoo.local.libdialog.iface;

public interface IPositiveButtonDialogListener {
    void onPositiveButtonClicked(int requestCode);
}
