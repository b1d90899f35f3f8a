/*
 * Hand-drawn toggle made of a rounded track and a white knob. When on, the track is blue and the
 * knob is at the right; when off, the track is gray and the knob is at the left. With a listener
 * set, a tap only reports the wanted change, and the state changes only when the listener calls
 * setOpened. Without a listener, a tap flips the state directly.
 */
package com.elneren.shixipc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap asks the listener to turn it on or off; the listener sets the state.
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opened;
    private OnStateChangedListener listener;

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (listener == null) {
                setOpened(!opened);
            } else if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        // Redraws so the new state shows at once. No listener is called here.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp, but resolveSize lets an exact or smaller parent size win. At
        // density 2 the request is 96 by 56 px.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so both ends of the track are semicircles.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(opened ? Color.rgb(0x2F, 0x80, 0xED) : Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob's center sits one radius from the left or right edge, and its radius is 3 px
        // smaller than the track's. On a 96 by 56 view the center is at x 28 when off and x 68
        // when on.
        canvas.drawCircle(opened ? w - r : r, r, r - 3, paint);
    }
}
