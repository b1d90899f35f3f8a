/*
 * Deprecated single-method supplier of a UserInfo object.
 */
package com.q360.fastconnect.api.interfaces;

import com.q360.fastconnect.api.bean.UserInfo;

/**
 * 用户信息获取接口，用于自定义x-li-userq  x-li-usert
 */
@Deprecated
public interface CustomUserInfoProvider {
    UserInfo getUserInfo();
}
