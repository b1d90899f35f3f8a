package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A container whose children get no touches while touch is switched off (a page animating in).
 */
public class BaseTouchFrameLayout extends FrameLayout {

    private boolean mEnableTouch = true;

    public BaseTouchFrameLayout(Context context) {
        super(context);
    }

    public void setEnableTouch(boolean enable) {
        mEnableTouch = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mEnableTouch || super.onInterceptTouchEvent(ev);
    }
}
