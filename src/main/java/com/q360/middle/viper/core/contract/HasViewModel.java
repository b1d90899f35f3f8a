package com.q360.middle.viper.core.contract;

import com.q360.middle.viper.core.viewmodel.ViewModel;

/**
 * <pre>
 *     desc   : ViewModel 获取接口
 * </pre>
 */

public interface HasViewModel<VM extends ViewModel> {

    /**
     * Returns the view model of type VM held by this object.
     */
    VM getViewModel();
}
