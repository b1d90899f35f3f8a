/*
 * Slides the top view sideways over the action view beneath it. A sideways drag beyond 20 px is
 * intercepted from the children. Each move then offsets the top view within the actions' width. On
 * release the top view snaps open or closed, depending on which half it is in. Only open notifies
 * the listener; close does not.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row whose top view (the last child) slides left to show the actions under it (the first
 * child).
 */
public class SwipeLayout extends FrameLayout {

    public interface OnOpenListener {
        void onOpen(SwipeLayout layout);
    }

    private float mDownX;
    private boolean mOpen;
    private OnOpenListener mOpenListener;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int actionsWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public void open() {
        mOpen = true;
        surface().setTranslationX(-actionsWidth());
        if (mOpenListener != null) {
            mOpenListener.onOpen(this);
        }
    }

    public void close() {
        mOpen = false;
        surface().setTranslationX(0);
    }

    public boolean isOpen() {
        return mOpen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        // Only a MOVE more than 20 px left or right of the last DOWN is taken from the children,
        // so taps and small moves still reach them.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > 20;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset starts from where the view rests (minus the width when open, else 0),
                // adds the drag and is clamped to that range. For example, with width 200, open
                // and dx = +50, the offset is -150.
                surface().setTranslationX(Math.max(-actionsWidth(), Math.min(0, (mOpen ? -actionsWidth() : 0) + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The view snaps open once past half the actions' width. With width 200, an offset
                // of -120 opens and -80 closes.
                if (-surface().getTranslationX() > actionsWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return true;
        }
    }
}
