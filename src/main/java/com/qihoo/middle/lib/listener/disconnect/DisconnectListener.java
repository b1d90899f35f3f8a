/*
 * Callback for a disconnect event, with a separate hook that receives an exception.
 */
package com.qihoo.middle.lib.listener.disconnect;

public interface DisconnectListener {

    void onError(Exception e);

    void disconnect();
}
