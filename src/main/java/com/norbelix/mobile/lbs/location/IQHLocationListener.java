package com.norbelix.mobile.lbs.location;

/**
 * What a client of the location service hears: fixes, compass, provider and GPS changes, errors.
 */
public interface IQHLocationListener {

    void onReceiveLocation(QHLocation location);

    void onReceiveCompass(float azimuth);

    void onProviderStatusChanged(String provider, int status);

    void onProviderServiceChanged(String provider, boolean on);

    void onGpsSatelliteStatusChanged(int satelliteCount);

    void onLocationError(int errDetail);
}
