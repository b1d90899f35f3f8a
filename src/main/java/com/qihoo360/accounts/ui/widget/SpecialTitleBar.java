package com.qihoo360.accounts.ui.widget;

import android.os.Bundle;
import android.view.View;

import com.qihoo360.accounts.ui.base.ViewFragment;

/**
 * The title bar of the login and register pages (large title, subtitle, logo).
 */
public class SpecialTitleBar extends TitleBar {

    public SpecialTitleBar(ViewFragment fragment, View root, Bundle args) {
        super(fragment, root, args);
    }
}
