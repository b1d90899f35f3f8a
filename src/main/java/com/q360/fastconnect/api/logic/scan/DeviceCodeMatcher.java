/*
 * Accepts a scanned string when it contains a device serial pattern anywhere in it: two to four
 * characters from F, C or digits, a dash, 10 to 12 word characters, a dash, and 4 word characters.
 */
package com.q360.fastconnect.api.logic.scan;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 默认的扫码校验规则
 */
public class DeviceCodeMatcher implements IScanMatcher {

    //匹配SN
    private final String patternSnStr = "[FC0-9]{2,4}-[\\w]{10,12}-[\\w]{4}";

    @Override
    public boolean matcher(String input) {
        if (!TextUtils.isEmpty(input)) {
            String tmp = input;
            // Quotes are stripped only when the input both starts and ends with one, and then
            // every quote is removed; for example "\"FC01-ABCDEFGHIJ-12AB\"" becomes
            // FC01-ABCDEFGHIJ-12AB and matches.
            if (input.startsWith("\"") && input.endsWith("\"")) {
                tmp = input.replaceAll("\"", "");
            }

            Pattern pattern = Pattern.compile(patternSnStr);
            Matcher matchers = pattern.matcher(tmp.trim());
            return matchers.find();
        }

        return false;
    }
}
