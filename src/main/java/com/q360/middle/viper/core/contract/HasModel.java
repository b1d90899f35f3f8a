package com.q360.middle.viper.core.contract;

import com.q360.middle.viper.core.model.BaseModel;

/**
 * <pre>
 *     desc   : Model层获取接口
 * </pre>
 */

public interface HasModel<M extends BaseModel> {
    /**
     * Returns the model-layer object of type M held by this object.
     */
    M getModel();
}
