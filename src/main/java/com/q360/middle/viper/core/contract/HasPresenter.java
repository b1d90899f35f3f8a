package com.q360.middle.viper.core.contract;

import com.q360.middle.viper.core.view.BaseView;

/**
 * <pre>
 *     desc   : Presenter 获取接口
 * </pre>
 */

public interface HasPresenter<P extends BaseView> {
    /**
     * @return 返回指定presenter
     */
    P createPresenter();
}
