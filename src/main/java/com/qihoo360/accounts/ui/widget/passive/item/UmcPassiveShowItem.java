/*
 * Base drawing data for the operator one-key login entries. It returns one icon for the main, list
 * and passive main slots, one label for both name slots, and a dialog account color. The Cm, Ct
 * and Cu subclasses inherit these resources and override getProcessor and getPlatformName, which
 * return null and an empty key here.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/**
 * 运营商(中国移动、联通、电信)一键登录绘制数据
 */
public class UmcPassiveShowItem implements PassiveShowItem {

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_umc;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getIconRes() {
        return R.drawable.but_icon_umc;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.but_icon_umc;
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_dialog_account_color;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        return null;
    }

    @Override
    public String getPlatformName() {
        return "";
    }
}
