package com.qihoo360.accounts.base.utils;

import android.text.TextUtils;

/**
 * Input checks; each answers 0 when valid, 1 when empty, 2 when it holds a blank and 3 when it is
 * no phone number / e-mail address.
 */
public class InputChecker {

    public static int isPhoneNumberValid(String phone, String regex) {
        if (TextUtils.isEmpty(phone)) return 1;
        if (phone.contains(" ")) return 2;
        return phone.matches(regex) ? 0 : 3;
    }

    public static int isEmailValid(String email) {
        if (TextUtils.isEmpty(email)) return 1;
        if (email.contains(" ")) return 2;
        return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") ? 0 : 3;
    }
}
