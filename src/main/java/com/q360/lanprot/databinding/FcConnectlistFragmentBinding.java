/*
 * Holds the views of the connect list layout, a RecyclerView and a toolbar, along with the
 * bindable ConnectListPresenter variable mPresenter.
 */
package com.q360.lanprot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.q360.lanprot.core.presenter.ConnectListPresenter;
import com.q360.middle.toolbar.CustomToolbar;

public abstract class FcConnectlistFragmentBinding extends ViewDataBinding {

    @Bindable
    public ConnectListPresenter mPresenter;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CustomToolbar toolbar;

    /**
     * Stores the views that the subclass has resolved; the root view is not among these fields.
     */
    public FcConnectlistFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, CustomToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}
