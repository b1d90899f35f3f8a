package com.qihoo360.accounts.ui;

/**
 * A dialog button was clicked; index is the button's place in the order given.
 */
public interface OnErrorDialogClickListener {

    void onClick(int index);
}
