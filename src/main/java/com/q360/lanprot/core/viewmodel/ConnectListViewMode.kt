/*
 * View model used by ConnectListPresenter; getModel returns null, so no model backs it.
 */
package com.q360.lanprot.core.viewmodel

import com.q360.middle.viper.core.model.BaseModel
import com.q360.middle.viper.core.viewmodel.ViewModel

class ConnectListViewMode<T> : ViewModel<BaseModel<T>, T>() {
    override fun getModel(): BaseModel<T>? {
        return null
    }
}
