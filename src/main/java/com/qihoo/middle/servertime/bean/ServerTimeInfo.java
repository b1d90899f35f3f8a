/*
 * Kept from code shrinking so Gson can fill timestamp by reflection; getCurrentTime treats the
 * value as seconds.
 */
package com.qihoo.middle.servertime.bean;

import androidx.annotation.Keep;

@Keep
public class ServerTimeInfo {

    public long timestamp;
}
