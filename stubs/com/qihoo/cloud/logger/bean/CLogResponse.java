// Stands in for the cloud log-upload SDK (com.qihoo.cloud.logger), which can't be had.
package com.qihoo.cloud.logger.bean;

public class CLogResponse {
    public int errcode;
    public String reqid;
}
