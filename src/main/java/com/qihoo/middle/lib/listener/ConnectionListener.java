/*
 * Callbacks for a connection attempt, typed by the Connection subtype that onSuccess delivers,
 * plus hooks for a network response, an error and completion.
 */
package com.qihoo.middle.lib.listener;

import com.qihoo.middle.lib.base.net.model.Connection;
import com.qihoo.middle.lib.listener.disconnect.NetworkResponse;

public interface ConnectionListener<E extends Connection> {

    void onSuccess(E subscription);

    void onResponse(NetworkResponse response);

    void onError(Exception e);

    void onComplete();

}
