/*
 * Converts a NetworkResponse into a result of a caller-chosen type T.
 */
package com.qihoo.middle.lib.listener.disconnect;

import com.qihoo.middle.lib.listener.disconnect.NetworkResponse;

public interface ResultMapper<T> {

    T map(NetworkResponse response);
}
