/*
 * Marker for models, kept by annotation, with a success-or-Error callback type.
 */
package com.q360.voice.base.mvp.model;

import androidx.annotation.Keep;

import com.q360.voice.base.retrofit.api.Error;

@Keep
public interface MvpModel {

    interface Callback2<T> {

        void success(T data1);

        void failure(Error e);
    }

}
