package com.qihoo360.accounts.ui.widget.passive.item;

import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/**
 * One login way of the "other ways" list: its icons, name, colour and how it starts.
 */
public interface PassiveShowItem {

    int getMainIconRes();

    int getMainShowNameRes();

    int getIconRes();

    int getShowNameRes();

    int getPassiveMainIconRes();

    int getShowColorResId();

    IAuthListenerProcessor getProcessor();

    String getPlatformName();
}
