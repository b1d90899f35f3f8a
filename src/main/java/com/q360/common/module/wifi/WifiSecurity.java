/*
 * Three constants in declared order, so OPEN's ordinal is 0 and WPA's is 2.
 */
package com.q360.common.module.wifi;

public enum WifiSecurity {
    OPEN, WEP, WPA
}
