/*
 * Negative-button callback carrying the request code and an extra data object.
 */
package com.qihoo.local.libdialog.iface;

public interface INegativeDialogListener {
    void onNegativeButtonClicked(int requestCode, Object data);
}
