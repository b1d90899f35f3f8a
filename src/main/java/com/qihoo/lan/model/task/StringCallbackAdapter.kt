/*
 * Adapts a nullable-String callback to a non-null one: failures pass through unchanged, while a
 * null success leaves the wrapped callback hearing nothing.
 */
package com.qihoo.lan.model.task

import com.q360.common.module.api.ITaskCallback

internal class StringCallbackAdapter(private val callback: ITaskCallback<String>) : ITaskCallback<String?> {
    override fun success(obj: String?) {
        forwardSuccess(obj)
    }

    fun forwardSuccess(result: String?) {
        // Null results are dropped rather than forwarded
        if (result == null) {
            return
        }

        callback.success(result)
    }

    override fun failure(errCode: Int, errDesc: String?) {
        callback.failure(errCode, errDesc)
    }

}
