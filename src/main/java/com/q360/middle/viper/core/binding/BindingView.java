package com.q360.middle.viper.core.binding;

import android.app.Activity;
import android.content.Context;

import androidx.databinding.ViewDataBinding;

import com.q360.middle.viper.core.view.BaseView;

/**
 * <pre>
 *     desc   : 自定义容器入口
 * </pre>
 */

public interface BindingView<VB extends ViewDataBinding, PR extends BaseView> {
    /**
     * 获取子元素资源 layId
     *
     * @return
     */
    int getLayoutId();

    /**
     * 获取当前子元素Binding实例
     *
     * @return
     */
    VB getBinding();

    /**
     * 规定容器子元素栏目Activity获取方式
     *
     * @return
     */
    Activity getHostActivity();

    /**
     * Context used for the child view. Nothing here requires it to equal getHostActivity().
     */
    Context getContext();


}
