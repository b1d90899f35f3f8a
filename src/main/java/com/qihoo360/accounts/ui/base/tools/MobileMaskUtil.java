package com.qihoo360.accounts.ui.base.tools;

/**
 * Hides the middle of a phone number or the name part of an e-mail address for display.
 */
public class MobileMaskUtil {

    /** "13812345678" gives "138****5678"; shorter than 8 characters stays as it is. */
    public static String mask(String mobile) {
        if (mobile == null || mobile.length() < 8) {
            return mobile;
        }
        int end = mobile.length() - 4;
        return mobile.substring(0, end - 4) + "****" + mobile.substring(end);
    }

    /** "alice@example.com" gives "a***@example.com". */
    public static String maskEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        if (at < 1) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(at);
    }
}
