/*
 * Keeps a map from a string header to a presenter, shared through getInstance. Callers register
 * and unregister presenters by header, and getPresenter returns the registered one or falls back
 * to the caller's factory. The map methods synchronize on the registry instance.
 */
package com.q360.middle.viper.core.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.q360.middle.viper.core.contract.HasPresenter;
import com.q360.middle.viper.core.view.BaseView;
import com.q360.middle.viper.core.viewmodel.ViewModel;

import java.util.HashMap;

/**
 * <pre>
 *     desc   : 全局 Presenter 注册表
 * </pre>
 */

public class PresenterRegistry {

    private static PresenterRegistry instance;

    private final HashMap<String, BaseView<? extends ViewModel, ? extends ViewDataBinding>> presenters = new HashMap<>();


    private PresenterRegistry(){}

    public static PresenterRegistry getInstance(){
        if(instance ==null){
            instance = new PresenterRegistry();
        }
        return instance;
    }

    /**
     * 注册 presenter
     * @param header
     * @param presenter
     */
    public synchronized void register(@NonNull String header,@NonNull BaseView<? extends ViewModel, ? extends ViewDataBinding> presenter){
        // A second register with the same header replaces the earlier presenter.
        presenters.put(header,presenter);
    }

    /***
     * 移除注册
     * @param header
     */
    public synchronized void unregister(@NonNull String header) {
        presenters.remove(header);
    }

    /**
     * 获取已注册的Presenter，未注册时由 presenter 提供
     * @param header
     * @return
     */
    @Nullable
    public synchronized <VM extends ViewModel, VB extends ViewDataBinding> BaseView<VM, VB> getPresenter(@NonNull String header,HasPresenter presenter) {
       // The cast is unchecked, so a presenter stored with other type arguments is still returned
       // and fails only where the caller uses it.
       final BaseView<VM,VB> result =(BaseView<VM, VB> )presenters.get(header);
       if(result !=null){
           return result;
       }
       // The factory's result is not stored, so each call for an unregistered header creates a new
       // presenter; presenter must be non-null in that case.
       return presenter.createPresenter();
    }


}
