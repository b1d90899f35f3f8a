/*
 * An edit text that draws a thin line along its bottom edge and reports taps on its compound
 * drawables to a single listener. setCompoundDrawables keeps each non-null drawable in a field
 * before passing all four to the superclass. onTouchEvent uses those fields only for ACTION_DOWN
 * and tests bottom, top, left and right in that order; the first hit wins. A left or right hit can
 * cancel and consume the event, while a top or bottom hit still lets the superclass handle it.
 */
package com.q360.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomOTEditText extends AppCompatEditText {



    private Paint paint;
    public int touchX;
    public int touchY;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;
    private Drawable topDrawable;

    public CustomOTEditText(Context context) {
        super(context);
        init(context);
    }

    public CustomOTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomOTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        // The alpha byte 0x4C makes the line partly transparent.
        paint.setColor(0x4CC8C8C8);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line runs from two pixels above the bottom at the left edge to the bottom at the
        // right edge; for a 300x100 view that is (0,98) to (300,100).
        canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight(), paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * A field is only overwritten by a non-null argument, so passing null keeps the earlier
     * drawable for hit testing.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            leftDrawable = left;
        }
        if (right != null) {
            rightDrawable = right;
        }
        if (top != null) {
            topDrawable = top;
        }
        if (bottom != null) {
            bottomDrawable = bottom;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            if (bottomDrawable != null) {
                Rect rect = bottomDrawable.getBounds();
                // Centres the drawable between the compound paddings, then moves the touch into
                // the drawable's own coordinates. For width 300, compound paddings 20 and 20 and a
                // 40 px drawable, offsetX is 20 + (300 - 20 - 20 - 40) / 2 = 130.
                int offsetX = getCompoundPaddingLeft() + (getWidth() - getCompoundPaddingRight() - getCompoundPaddingLeft() - rect.width()) / 2;
                int offsetY = getHeight() - getPaddingBottom() - rect.height();
                if (rect.contains(touchX - offsetX, touchY - offsetY)) {
                    if (drawableClickListener != null) {
                        drawableClickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.BOTTOM);
                    }

                    // The listener is told, but the event still goes to the superclass, so focus
                    // and cursor handling proceed.
                    return super.onTouchEvent(event);
                }
            }

            if (topDrawable != null) {
                Rect rect = topDrawable.getBounds();
                int offsetX = getCompoundPaddingLeft() + (getWidth() - getCompoundPaddingRight() - getCompoundPaddingLeft() - rect.width()) / 2;
                int offsetY = getPaddingTop();
                if (rect.contains(touchX - offsetX, touchY - offsetY)) {
                    if (drawableClickListener != null) {
                        drawableClickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.TOP);
                    }
                    return super.onTouchEvent(event);
                }
            }

            if (leftDrawable != null) {
                Rect rect = leftDrawable.getBounds();
                // Converts 50 dp to pixels and rounds with +0.5; at density 3 that gives 150.
                final int fuzz = (int) (50 * getResources().getDisplayMetrics().density + 0.5); //相对于手机 dp 转 px 50 dp;
                int x = touchX;
                int y = touchY;
                // Left bounds are tested against raw view coordinates with no offset. On a miss,
                // both coordinates move back by fuzz, fall back to the raw value if not positive,
                // and y becomes the smaller of the two. Touch (160,200) with fuzz 150 gives
                // (10,50), then (10,10).
                if (!rect.contains(touchX, touchY)) {
                    x -= fuzz;
                    y -= fuzz;
                    x = x > 0 ? x : touchX;
                    y = y > 0 ? y : touchY;
                    y = x < y ? x : y;
                }

                if (rect.contains(x, y)) {
                    if (drawableClickListener != null) {
                        drawableClickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.LEFT);
                        // The left hit is consumed only when a listener is set; otherwise control
                        // falls through to the right-drawable check.
                        event.setAction(MotionEvent.ACTION_CANCEL);

                        return false;
                    }
                }

            }

            // Once a right drawable is stored, every ACTION_DOWN that reaches here returns from
            // this block. For width 300 and height 48, a touch at x >= 252 counts as a hit.
            if (rightDrawable != null) {

                // a touch in the rightmost strip as wide as the view is high counts as a right drawable click
                if (rightDrawable != null && (event.getX() >= (getWidth() - getHeight()))) {

                    if (drawableClickListener != null) {
                        drawableClickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.RIGHT);
                    }

                    // Unlike the left case, a right hit is cancelled and consumed even when no
                    // listener is set.
                    event.setAction(MotionEvent.ACTION_CANCEL);

                    return false;
                } else {
                    return super.onTouchEvent(event);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void finalize() throws Throwable {
        rightDrawable = null;
        bottomDrawable = null;
        leftDrawable = null;
        topDrawable = null;
        super.finalize();
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops click reporting.
     */
    private OnDrawableClickListener drawableClickListener;

    public void setDrawableClickListener(OnDrawableClickListener listener) {
        this.drawableClickListener = listener;
    }


    public interface OnDrawableClickListener {

        void onDrawableClick(DrawablePosition target);

        /**
         * Direction of drawable.
         */
        enum DrawablePosition {
            TOP, BOTTOM, LEFT, RIGHT;
        }
    }
}
