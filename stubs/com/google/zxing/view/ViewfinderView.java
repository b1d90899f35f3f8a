// Stand-in for the zxing Android library's viewfinder (com.google.zxing.view), which is not
// served: dims the preview outside a centred square and outlines the square.
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), side = Math.min(w, h) * 2 / 3;
        int l = (w - side) / 2, t = (h - side) / 2, r = l + side, b = t + side;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, t, paint);
        canvas.drawRect(0, b, w, h, paint);
        canvas.drawRect(0, t, l, b, paint);
        canvas.drawRect(r, t, w, b, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF22C55E);
        canvas.drawRect(l, t, r, b, paint);
    }
}
