// Stands in for the cloud log-upload SDK (com.qihoo.cloud.logger), which can't be had.
package com.qihoo.cloud.logger.net;

public class ErrorBundle {
    public int error;
    public String msg;

    public ErrorBundle(int error, String msg) {
        this.error = error;
        this.msg = msg;
    }
}
