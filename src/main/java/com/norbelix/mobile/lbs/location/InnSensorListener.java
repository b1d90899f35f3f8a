/*
 * Callback that reports each change of the compass direction as a float.
 */
package com.norbelix.mobile.lbs.location;

public interface InnSensorListener {

    void onCompassDirectionChanged(float direction);
}
