/*
 * Declares the provider name strings used for GPS and network fixes.
 */
package com.norbelix.mobile.lbs.location;

public final class QHLocationClient {

    public static final String  GPS_PROVIDER = "gps";

    public static final String  NETWORK_PROVIDER = "network";
}
