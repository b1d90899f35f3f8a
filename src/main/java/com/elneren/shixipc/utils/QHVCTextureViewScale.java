/*
 * Zooms one view at a time through a shared instance. setView attaches the view and a pinch
 * detector, and setIsCanTouch sends the view's touches to that detector. Every change goes through
 * setScale, which clamps the value to 1x to 4x and applies it to both axes. setIsCanTouch does
 * nothing until setView has run.
 */
package com.elneren.shixipc.utils;

import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * On-screen zoom of the video view: pinch or a set value, from 1x to 4x.
 */
public class QHVCTextureViewScale {
    private static final QHVCTextureViewScale instance = new QHVCTextureViewScale();
    private static final float MAX_SCALE = 4f;
    private View view;
    private float currentScale = 1f;
    private ScaleGestureDetector detector;

    public static QHVCTextureViewScale getInstance() {
        return instance;
    }

    public void setView(View view) {
        this.view = view;
        currentScale = 1f;
        detector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Multiplies the kept scale by the step factor of the gesture: at 2x, a factor of
                // 1.1 gives 2.2x. setScale then clamps the result.
                setScale(currentScale * d.getScaleFactor());
                return true;
            }
        });
    }

    public void setIsCanTouch(boolean canTouch) {
        if (view == null) return;
        // A touch counts as consumed only when the detector took it and the view is not clickable,
        // so a clickable view still gets its clicks. Passing false removes the listener.
        view.setOnTouchListener(canTouch ? (View.OnTouchListener) (v, event) -> detector.onTouchEvent(event)
                && !v.isClickable() : null);
    }

    public void setInitScale() {
        setScale(1f);
    }

    public void setScale(float scale) {
        // Clamps the value before storing it, so 5 becomes 4 and 0.5 becomes 1. The value is kept
        // even when there is no view.
        currentScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        if (view != null) {
            view.setScaleX(currentScale);
            view.setScaleY(currentScale);
        }
    }

    public float getCurrentScale() {
        return currentScale;
    }
}
