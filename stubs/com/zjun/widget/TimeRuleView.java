// Stand-in for the time ruler widget (com.zjun.widget), which is not served: a day ruler (seconds
// 0-86399) showing six hours around the current time (the centre line), with the recorded parts
// shaded; dragging moves the time and reports it.
package com.zjun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TimeRuleView extends View {
    private static final int DAY = 24 * 3600, SPAN = 6 * 3600;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<TimePart> parts = new ArrayList<>();
    private OnTimeChangedListener listener;
    private int currentTime;
    private float lastX;

    public TimeRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    public void setCurrentTime(int seconds) {
        currentTime = Math.max(0, Math.min(DAY - 1, seconds));
        invalidate();
    }

    public void setTimePartList(List<TimePart> list) {
        parts = list == null ? new ArrayList<>() : list;
        invalidate();
    }

    private float x(int seconds) {
        return getWidth() / 2f + (seconds - currentTime) * getWidth() / (float) SPAN;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        paint.setColor(0xFF93C5FD);
        for (TimePart part : parts) canvas.drawRect(x(part.startTime), 0, x(part.endTime), h * 0.6f, paint);
        paint.setColor(0xFF6B7280);
        for (int hour = 0; hour <= 24; hour++) {
            float x = x(hour * 3600);
            canvas.drawLine(x, 0, x, h * 0.6f, paint);
            canvas.drawText(String.format("%02d:00", hour), x + 4, h - 6, paint);
        }
        paint.setColor(0xFFEF4444);
        canvas.drawRect(getWidth() / 2f - 2, 0, getWidth() / 2f + 2, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
            setCurrentTime(currentTime - (int) ((event.getX() - lastX) * SPAN / getWidth()));
            lastX = event.getX();
            if (listener != null) listener.onTimeChanged(currentTime);
        }
        return true;
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(int newTimeValue);
    }

    public static class TimePart {
        public int startTime, endTime;
    }
}
