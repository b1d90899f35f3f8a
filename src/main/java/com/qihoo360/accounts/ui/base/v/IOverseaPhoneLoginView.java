/*
 * Adds a country code plus number account to the password-login contract: reading the number,
 * prefilling it or the last used phone, and picking a country.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IOverseaPhoneLoginView extends IPasswordLoginView {

    String getPhoneNumber();

    void setAccount(String countryCode, String number);

    void setCountryAction(UserActionCallback action);

    void setLastLoginPhone(String countryCode, String countryName, String phoneNumber);

    void updateSelectedCountryInfo(String countryCode, String countryName);
}
