/*
 * Holds the views of the device control layout: rootLayout, toolbar and itemLayout, into which
 * DeviceControlPresenter inflates its rows. It also holds mPresenter as the bindable variable.
 */
package com.q360.lanprot.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.q360.lanprot.core.presenter.DeviceControlPresenter;
import com.q360.middle.toolbar.CustomToolbar;

public abstract class FcActivityDeviceControlBinding extends ViewDataBinding {

    @Bindable
    public DeviceControlPresenter mPresenter;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final LinearLayout itemLayout;
    @NonNull
    public final CustomToolbar toolbar;

    /**
     * Stores the views that the subclass has already looked up in the final fields.
     */
    public FcActivityDeviceControlBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, LinearLayout itemLayout, CustomToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.itemLayout = itemLayout;
        this.toolbar = toolbar;
    }
}
