package com.qihoo360.accounts.userinfo.settings.widget.swipe.util;

public class Attributes {

    /** Single: opening a row closes the others; Multiple: rows open independently. */
    public enum Mode {
        Single, Multiple
    }
}
