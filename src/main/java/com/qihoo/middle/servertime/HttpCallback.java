/*
 * Result callback used by CheckServerTime: success carries the value, failure carries an
 * ErrorBundle.
 */
package com.qihoo.middle.servertime;

import androidx.annotation.Keep;

import com.qihoo.middle.servertime.net.ErrorBundle;

@Keep
public interface HttpCallback<T> {

    void success(T t);

    void failure(ErrorBundle bundle);

}
