/*
 * Model whose createModel always yields an empty string.
 */
package com.qihoo.lan.model.task

import com.q360.middle.viper.core.model.BaseModel

class EmptyStringTask: BaseModel<Any>() {
    override fun createModel(): Any {
        return ""
    }
}
