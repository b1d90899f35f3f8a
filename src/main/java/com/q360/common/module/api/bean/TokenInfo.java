/*
 * Plain public-field holder for a token, a serial number and extension text.
 */
package com.q360.common.module.api.bean;

import androidx.annotation.Keep;

@Keep
public class TokenInfo {
    public String token;
    public String sn;
    public String ext;//自定义扩展信息
}
