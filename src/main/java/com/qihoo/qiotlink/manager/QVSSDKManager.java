/*
 * Holds one QVSsdk for the whole process, built with the builder's default settings, created
 * lazily under double-checked locking on the first getInstance call.
 */
package com.qihoo.qiotlink.manager;

import com.qihoo.iot.qvideosurveillance.QVSsdk;

public class QVSSDKManager {
    private static volatile QVSsdk instance;
    public static QVSsdk getInstance(){
        if(instance == null){
            synchronized(QVSSDKManager.class){
                if(instance == null){
                    instance = new QVSsdk.Builder().build();
                }
            }
        }
        return instance;
    }
}
