/*
 * Positive-button callback carrying the request code and an extra data object.
 */
package com.qihoo.local.libdialog.iface;

public interface IPositiveDialogListener {
    void onPositiveButtonClicked(int requestCode, Object data);
}
