/*
 * Contract for the error dialog page classes used by ErrorDialogManager and ToastManager. The
 * managers create implementations by reflection, so each needs a no-argument constructor, then
 * call onCreateDialogView before setDialogInfo.
 */
package com.qihoo360.accounts.ui.base.v;

import android.view.LayoutInflater;
import android.view.View;

import com.qihoo360.accounts.ui.OnErrorDialogBtnInterceptor;
import com.qihoo360.accounts.ui.OnErrorDialogClickListener;

public interface IErrorDialog {

    View onCreateDialogView(LayoutInflater inflater);

    void setDialogInfo(OnErrorDialogClickListener clickEvent, String title, CharSequence contentText, String... buttons);

    void setOnErrorDialogBtnInterceptor(OnErrorDialogBtnInterceptor interceptor);
}
