/*
 * Holds the LAN connect screen's views and the bindable ConnectPresenter variable mPresenter. The
 * views are the connect button, a content layout and a state layout, a toolbar, and title and
 * subtitle text.
 */
package com.q360.lanprot.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.q360.lanprot.core.presenter.ConnectPresenter;
import com.q360.middle.toolbar.CustomToolbar;

public abstract class FcLanConnectFragmentBinding extends ViewDataBinding {

    /**
     * Field that the layout's presenter variable binds to.
     */
    @Bindable
    public ConnectPresenter mPresenter;
    @NonNull
    public final Button connectButton;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final RelativeLayout stateLayout;
    @NonNull
    public final CustomToolbar toolbar;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final TextView title;

    /**
     * Stores the six views that the subclass has resolved in the final fields, so callers can
     * reach them without looking them up.
     */
    public FcLanConnectFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, Button connectButton, RelativeLayout contentLayout, RelativeLayout stateLayout, CustomToolbar toolbar, TextView subTitle, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.connectButton = connectButton;
        this.contentLayout = contentLayout;
        this.stateLayout = stateLayout;
        this.toolbar = toolbar;
        this.subTitle = subTitle;
        this.title = title;
    }
}
