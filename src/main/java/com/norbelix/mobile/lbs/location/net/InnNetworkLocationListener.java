/*
 * Abstract callback that receives either a network location fix or an integer error status, and
 * carries public option fields that other code reads and sets.
 */
package com.norbelix.mobile.lbs.location.net;

import com.norbelix.mobile.lbs.location.QHLocation;

public abstract class InnNetworkLocationListener{
    public abstract void onNetworkLocationChanged(QHLocation location);
    public abstract void onError(int statusCode);

    public boolean isNeedAddress;

    //离线定位参数配置
    public boolean enableOfflineLocation;
    public long spanScan;
    public long lastTime;
}
