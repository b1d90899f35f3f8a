/*
 * Callback receiving either a typed result on success or an Error.
 */
package com.q360.voice.base.iface;

import androidx.annotation.Keep;

import com.q360.voice.base.retrofit.api.Error;

@Keep
public interface IDataCallback<T> {

    void success(T data);

    void failure(Error e);
}
