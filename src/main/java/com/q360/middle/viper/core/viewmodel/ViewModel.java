/*
 * Base presenter-layer class that gets its model from getModel, links the model back to itself and
 * initializes it, and reads resources through the attached view. bindPresenter must run first for
 * getModelData, which otherwise reads a null field.
 */
package com.q360.middle.viper.core.viewmodel;

import android.content.res.Resources;

import androidx.databinding.BaseObservable;

import com.q360.middle.viper.core.binding.BindingView;
import com.q360.middle.viper.core.contract.HasModel;
import com.q360.middle.viper.core.contract.Presenter;
import com.q360.middle.viper.core.model.BaseModel;
import com.q360.middle.viper.core.view.BaseView;

/**
 * Presenter 层基类.
 */
public abstract class ViewModel<I extends BaseModel<IDC>, IDC> extends BaseObservable implements Presenter, HasModel<I> {

    /**
     * Holds the model from getModel, not a presenter; null until bindPresenter runs or if
     * getModel returns null.
     */
    private I presenter;
    private BindingView<?, ? extends BaseView> view;

    public void setView(BindingView<?, ? extends BaseView> view) {
        this.view = view;
    }

    public IDC getModelData() {
        return presenter.getModel();
    }

    /**
     * The back-reference is set before init, so init can already reach this object; a null model
     * skips both steps.
     */
    public void bindPresenter() {
        presenter = getModel();
        if (presenter != null) {
            presenter.setPresenter(this);
            presenter.init();
        }
    }

    /**
     * Null until setView has given a view.
     */
    public Resources getResources() {
        return view != null ? view.getContext().getResources() : null;
    }

    public void onParentVisibilityChanged(boolean visible) {

    }

    public void onUserVisibilityChanged(boolean visible) {

    }

    public void onViewDestroyed() {

    }
}
