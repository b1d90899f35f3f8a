/*
 * A title-less dialog whose content view comes from the caller; touching outside does not cancel
 * it. The timeout is a single runnable posted on a main-looper handler, and dismiss() removes it,
 * so dismissing first cancels any pending timeout.
 */
package com.qihoo360.accounts.ui.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

/**
 * The account pages' modal dialog. With a timeout it calls the listener (and dismisses itself)
 * when the time runs out before it is dismissed.
 */
public class AccountCustomDialog extends Dialog {

    public interface ITimeoutListener {
        void onTimeout(Dialog dialog);
    }

    /**
     * Bound to the main looper, so the timeout runs on the UI thread whichever thread calls
     * setTimeout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // A dialog hidden without dismiss() reports not showing, so the listener is skipped.
            if (isShowing()) {
                dismiss();
                if (mTimeoutListener != null) {
                    mTimeoutListener.onTimeout(AccountCustomDialog.this);
                }
            }
        }
    };
    private ITimeoutListener mTimeoutListener;

    public AccountCustomDialog(Context context, View content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The latest listener wins; calling twice posts the runnable twice, but the first to fire
     * dismisses and so removes the other, giving one callback.
     */
    public void setTimeout(long millis, ITimeoutListener listener) {
        mTimeoutListener = listener;
        mHandler.postDelayed(mTimeout, millis);
    }

    @Override
    public void dismiss() {
        // Removed before dismissing so a pending timeout cannot fire later on a closed dialog.
        mHandler.removeCallbacks(mTimeout);
        super.dismiss();
    }
}
