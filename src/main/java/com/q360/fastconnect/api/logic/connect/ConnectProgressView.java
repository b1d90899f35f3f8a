/*
 * Drives a percentage label through four connection stages. Each ING call starts a CountDownTimer
 * that adds one percent per tick, about once a second: the channel stage runs from 0 toward 5 over
 * 5 s, the device stage from 5 toward 10 over 5 s, the network stage from 10 toward 90 over 80 s,
 * and the bind stage from 90 for 9 s. The stage-end value is written by onFinish or by a SUCCESS
 * call, so the label lands on 5, 10, 90 or 100 however many ticks ran. One timer field is shared,
 * and each ING call replaces the timer.
 */
package com.q360.fastconnect.api.logic.connect;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q360.common.module.upload.step.ConnectState;
import com.q360.fastconnect.R;

public class ConnectProgressView implements ConnectProgressCallback {
    private int mProgress;
    private Context mContext;

    /**
     * Holds the current stage's timer so that the next stage or destroy can cancel it.
     */
    private CountDownTimer countDownTimer;
    private TextView progressText;

    @Override
    public void initView(Context context, View root) {
        // The root layout must hold container_progress with tv_wifi_progress inside it.
        // progressText must be set before any show call, because both the timers and the SUCCESS
        // branches write to it.
        ViewGroup parent = (ViewGroup) root.findViewById(R.id.container_progress);
        mContext = context;
        progressText = parent.findViewById(R.id.tv_wifi_progress);
    }

    @Override
    public void destroy() {
        // Stops the running stage timer, so no later tick writes to the label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does nothing, so a running timer keeps ticking until the next stage or destroy.
     */
    @Override
    public void pause() {

    }

    @Override
    public void showConnectChannelView(ConnectState connectState) {
        if (connectState == ConnectState.ING) {
            // A repeated ING call restarts this stage from 0 instead of running a second timer
            // alongside the first.
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            mProgress = 0;
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mProgress++;
                    progressText.setText(mProgress + "%");
                }

                @Override
                public void onFinish() {
                    mProgress = 5;
                    progressText.setText(mProgress + "%");
                }
            };
            countDownTimer.start();
        } else if (connectState == ConnectState.SUCCESS) {
            mProgress = 5;
            progressText.setText(mProgress + "%");
        }
    }

    @Override
    public void showConnectDeviceView(ConnectState connectState) {

        // The timer is cancelled for every state, so a SUCCESS call stops the previous stage's
        // ticking before it fixes the value.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        if (connectState == ConnectState.ING) {
            mProgress = 5;
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mProgress++;
                    progressText.setText(mProgress + "%");
                }

                @Override
                public void onFinish() {
                    mProgress = 10;
                    progressText.setText(mProgress + "%");
                }
            };
            countDownTimer.start();
        } else if (connectState == ConnectState.SUCCESS) {
            mProgress = 10;
            progressText.setText(mProgress + "%");
        }
    }

    @Override
    public void showDeviceConnectingNetView(ConnectState connectState) {

        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        if (connectState == ConnectState.ING) {
            mProgress = 10;
            // 80 one-second ticks cover the 80 points from 10 to 90, and onFinish then pins the
            // label at 90.
            countDownTimer = new CountDownTimer(80000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mProgress++;
                    progressText.setText(mProgress + "%");
                }

                @Override
                public void onFinish() {
                    mProgress = 90;
                    progressText.setText(mProgress + "%");
                }
            };
            countDownTimer.start();
        } else if (connectState == ConnectState.SUCCESS) {
            mProgress = 90;
            progressText.setText(mProgress + "%");
        }
    }

    @Override
    public void showBindView(ConnectState connectState) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        if (connectState == ConnectState.ING) {
            mProgress = 90;
            countDownTimer = new CountDownTimer(9000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mProgress++;
                    progressText.setText(mProgress + "%");
                }

                // No end value is set here, so the label stays where the ticks left it, near 99,
                // until a SUCCESS call sets 100.
                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        } else if (connectState == ConnectState.SUCCESS) {
            mProgress = 100;
            progressText.setText(mProgress + "%");
        }
    }
}
