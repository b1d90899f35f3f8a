/*
 * Logs debug text through LogPrinter, splitting messages longer than 2000 characters into
 * consecutive 2000-character pieces.
 */
package com.q360.voice.base.common.utils;

import com.q360.common.module.LogPrinter;

/**
 * Log 日志 辅助类。
 */
public class LogUtils2 {

    public static void d(String TAG, String content) {
        // 打印一个长的日志
        if (content.length() > 2000) {
            // Example: a 4500-character message logs [0,2000), then [2000,4000), then the
            // remaining [4000,4500) in the else branch. A message of exactly 2000 characters takes
            // the single-call path.
            for (int i = 0; i < content.length(); i += 2000) {
                if (i + 2000 < content.length()) {
                    LogPrinter.d(TAG, content.substring(i, i + 2000));
                } else {
                    LogPrinter.d(TAG, content.substring(i, content.length()));
                }
            }
        } else {

            LogPrinter.d(TAG, content);

        }
    }
}
