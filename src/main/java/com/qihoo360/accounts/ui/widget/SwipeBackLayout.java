package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Lets the user drag the pages down to close them: the listener hears how far they are dragged
 * and taps outside them.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeBackListener {
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);

        void onClickEvent();
    }

    private SwipeBackListener mListener;
    private float mDownY;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        mListener = listener;
    }

    /** The pages changed; the drag starts again from the top. */
    public void updateScrollView() {
        setTranslationY(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.max(0, event.getY() - mDownY);
                mListener.onViewPositionChanged(dy / Math.max(1, getHeight()), dy / getResources().getDisplayMetrics().heightPixels);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - mDownY) < 10) {
                    mListener.onClickEvent();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
