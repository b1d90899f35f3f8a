package com.qihoo360.accounts.ui.base.tools;

import android.os.CountDownTimer;

/**
 * The one running "send the code again in n s" countdown of the SMS/e-mail code fields.
 */
public class SmsObserverUtil {

    private static CountDownTimer sCountDownTimer;

    public static void startCountDownTimer(CountDownTimer timer) {
        clearCountDownTimer();
        sCountDownTimer = timer.start();
    }

    public static void clearCountDownTimer() {
        if (sCountDownTimer != null) {
            sCountDownTimer.cancel();
            sCountDownTimer = null;
        }
    }
}
