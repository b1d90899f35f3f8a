package com.norbelix.mobile.lbs.util;

public class QHSensorTool {

    /**
     * The angle (radians) brought into [0, 2*PI).
     */
    public static double normalizeAngle(double angle) {
        double twoPi = 2 * Math.PI;
        angle %= twoPi;
        return angle < 0 ? angle + twoPi : angle;
    }
}
