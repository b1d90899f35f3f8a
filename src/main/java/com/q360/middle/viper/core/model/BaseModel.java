package com.q360.middle.viper.core.model;

import com.q360.middle.viper.core.contract.Presenter;

/**
 * <pre>
 *     desc   : M层数据层
 * </pre>
 */

public abstract class BaseModel<M> implements Presenter {

    private Presenter presenter;

    private M model;

    /**
     * 设置Presenter引用
     *
     * @param presenter
     */
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns null until init() has run.
     */
    public M getModel(){
        return model;
    }

    /**
     * 初始化 M层数据层
     */
    public void init() {
        // Each call builds a new model with createModel() and drops the previous one.
        model =  createModel();
    }


    /**
     * 创建Model 层
     * @return
     */
    public abstract M createModel();

}
