/*
 * Exposes the password screen's views: passwordEdit, toolbar, title and subTitle, the last two of
 * which SettingPasswordPresenter fills from the network's security type.
 */
package com.q360.lanprot.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.q360.commonlib.widget.CustomOTEditText;
import com.q360.middle.toolbar.CustomToolbar;

public abstract class FcFragmentSettingPasswordBinding extends ViewDataBinding {

    @NonNull
    public final CustomOTEditText passwordEdit;
    @NonNull
    public final CustomToolbar toolbar;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final TextView title;

    /**
     * Stores the views that the subclass has resolved; their parameter order differs from the slot
     * order in the id map.
     */
    public FcFragmentSettingPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, CustomOTEditText passwordEdit, CustomToolbar toolbar, TextView subTitle, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.passwordEdit = passwordEdit;
        this.toolbar = toolbar;
        this.subTitle = subTitle;
        this.title = title;
    }
}
