package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The account pages' container with rounded corners (top-left, top-right, bottom-right,
 * bottom-left); touches can be switched off while a page animates in.
 */
public class RcFrameLayout extends BaseTouchFrameLayout {

    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();

    public RcFrameLayout(Context context) {
        super(context);
    }

    public void setCorner(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] r = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            mRadii[2 * i] = mRadii[2 * i + 1] = r[i];
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
