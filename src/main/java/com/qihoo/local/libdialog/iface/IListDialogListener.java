/*
 * Callback for a chosen list item, with its text, index and request code.
 */
package com.qihoo.local.libdialog.iface;

public interface IListDialogListener {
    void onListItemSelected(CharSequence value, int number, int requestCode);
}
