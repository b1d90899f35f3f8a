/*
 * Generic callback that delivers either a data object or a text message.
 */
package com.q360.fastconnect.mvp.view;

public interface ResultCallback {
    public void onData(Object data);

    public void onMessage(String msg);
}
