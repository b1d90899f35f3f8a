/*
 * Draws an optional grid, a dark translucent mask with a rectangular hole, a dashed red outline
 * and red corner dots, and lets the user drag the hole or resize it from its corners. onTouchEvent
 * records the press, calculateDownDot decides whether a corner, the inside or nothing was hit, and
 * each move passes a pixel delta to startMove, which checks it, writes mAreaRect, redraws and
 * notifies the OnAreaListener. mAreaRect and mIsShowArea are shared by drawing, touch handling and
 * the public setters, and checkArea gates all of them. The percent getter and setter convert
 * between pixels and fractions of the measured size, and all four edges equal to 1 mean the area
 * is hidden.
 */
package com.elneren.shixipc.view.areaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.elneren.shixipc.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 可拖动、可缩放的高亮矩形区域选择控件
 */
public class AreaView extends View {

    /**
     * Size used only by resetHighlightArea to center a fresh rectangle;
     * setDefaultHighlightedWidthHeight changes it.
     */
    private int mDefaultHighlightedWidth = 600;
    private int mDefaultHighlightedHeight = 300;
    /**
     * Lower bounds checked in startMove; a step is refused unless width and height stay strictly
     * above these values.
     */
    private final int mMinWidth = 100;
    private final int mMinHeight = 100;

    private Paint mGridLinePaint, mMaskPaint, mAreaLinePaint, mAreaDotPaint;

    /**
     * When false, onTouchEvent returns false, so touches are not consumed by this view.
     */
    private boolean mIsTouch = true;
    private boolean mIsDrawGridBg = true;
    /**
     * Highlight in view pixels. It is null until a setter runs, and while it is null checkArea
     * fails, so nothing is drawn or handled. It is the same object passed to
     * setHighlightArea(Rect) and returned to callers.
     */
    public Rect mAreaRect;

    /**
     * Also used in startMove: every edge must stay more than half of this value, 7.5 px, inside
     * the view.
     */
    private float mDotRadius = 15;//圆点半径
    private int perimeter = 40;//网格间距
    private float lineWidth = 3;//画笔宽度
    private boolean mIsShowArea = true;//是否显示区域

    //按下的是哪个点位置
    private final int DOT_AREA = 0;
    private final int DOT_LEFT_TOP = 1;
    private final int DOT_LEFT_BOTTOM = 2;
    private final int DOT_RIGHT_TOP = 3;
    private final int DOT_RIGHT_BOTTOM = 4;
    /**
     * Set on each press by calculateDownDot. -999 marks a press outside the area, and startMove
     * ignores it because it is negative.
     */
    private int mDownDotType;

    public AreaView(Context context) {
        this(context, null);//调用两个参数的构造函数
    }

    public AreaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);//调用三个参数的构造函数
    }

    public AreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mGridLinePaint = new Paint();
        mGridLinePaint.setStyle(Paint.Style.STROKE);
        mGridLinePaint.setColor(ColorUtils.getColor(R.color.color_grid_line));
        mGridLinePaint.setStrokeWidth(lineWidth);
        mGridLinePaint.setAntiAlias(true);

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // drawMask overwrites this color with another alpha before each use.
        mMaskPaint.setColor(Color.parseColor("#8F000000"));
        //黑色 半透明

        mAreaLinePaint = new Paint();
        mAreaLinePaint.setStyle(Paint.Style.STROKE);
        mAreaLinePaint.setColor(Color.RED);
        mAreaLinePaint.setStrokeWidth(lineWidth);
        mAreaLinePaint.setAntiAlias(true);

        mAreaLinePaint.setPathEffect(new DashPathEffect(new float[]{10f, 3f}, 0));//线段 间隙

        mAreaDotPaint = new Paint();
        mAreaDotPaint.setStyle(Paint.Style.FILL);
        mAreaDotPaint.setColor(Color.RED);
        mAreaDotPaint.setAntiAlias(true);

    }

    /**
     * 两点间距离
     */
    private float getDistance(float X1, float Y1, float X2, float Y2) {
        return (float) (Math.sqrt(Math.pow((X1 - X2), 2) + Math.pow((Y1 - Y2), 2)));
    }

    /**
     * 按下的哪个区域
     */
    private void calculateDownDot() {
        // Corners are tested before the inside, in this order, with a 50 px radius, so a press
        // near a corner resizes instead of moving. If two corners lie within 50 px of the press,
        // the first match wins.
        if (getDistance(downX, downY, mAreaRect.left, mAreaRect.top) < 50) {
            mDownDotType = DOT_LEFT_TOP;
        } else if (getDistance(downX, downY, mAreaRect.right, mAreaRect.top) < 50) {
            mDownDotType = DOT_RIGHT_TOP;
        } else if (getDistance(downX, downY, mAreaRect.left, mAreaRect.bottom) < 50) {
            mDownDotType = DOT_LEFT_BOTTOM;
        } else if (getDistance(downX, downY, mAreaRect.right, mAreaRect.bottom) < 50) {
            mDownDotType = DOT_RIGHT_BOTTOM;
        } else if (downX >= mAreaRect.left && downX <= mAreaRect.right && downY >= mAreaRect.top && downY <= mAreaRect.bottom) {
            mDownDotType = DOT_AREA;
        } else {
            mDownDotType = -999;
        }
        // Used only for the log line below; it does not change behaviour.
        String area = mDownDotType == DOT_LEFT_TOP ? "左上" :
                mDownDotType == DOT_RIGHT_TOP ? "右上" :
                        mDownDotType == DOT_LEFT_BOTTOM ? "左下" :
                                mDownDotType == DOT_RIGHT_BOTTOM ? "右下" :
                                        mDownDotType == DOT_AREA ? "区域中" : "区域外";
        LogUtils.e("AreaView", "按下的圆点", area);
    }

    private void startMove(int moveX, int moveY) {
        if (mDownDotType < 0) {
            LogUtils.e("AreaView", "按下位置不对，不进行操作");
            return;
        }

        // Works on copies, so a rejected step leaves mAreaRect untouched. Example: DOT_LEFT_TOP
        // with delta (10, -5) on (200,250,800,550) gives (210,245,800,550).
        int left = mAreaRect.left, right = mAreaRect.right, top = mAreaRect.top, bottom = mAreaRect.bottom;
        switch (mDownDotType) {
            case DOT_AREA://移动
                left += moveX;
                right += moveX;
                top += moveY;
                bottom += moveY;
                break;
            case DOT_LEFT_TOP:
                left += moveX;
                top += moveY;
                break;
            case DOT_RIGHT_TOP:
                right += moveX;
                top += moveY;
                break;
            case DOT_LEFT_BOTTOM:
                left += moveX;
                bottom += moveY;
                break;
            case DOT_RIGHT_BOTTOM:
                right += moveX;
                bottom += moveY;
                break;
            default:
                break;
        }

        //不越界 不小于最小宽度
        if (left <= mDotRadius / 2 ||
                top <= mDotRadius / 2 ||
                right >= getWidth() - mDotRadius / 2 ||
                bottom >= getHeight() - mDotRadius / 2 ||
                right - left <= mMinWidth ||
                bottom - top <= mMinHeight) {
            // The whole step is dropped if any edge comes within half a dot radius of the view
            // border, or if either side would shrink to the minimum. For example, with a view
            // width of 1080, right must stay below 1072.5.
            return;
        }

        mAreaRect.left = left;
        mAreaRect.right = right;
        mAreaRect.top = top;
        mAreaRect.bottom = bottom;

        // Redraws and notifies only after an accepted change. The listener receives mAreaRect
        // itself, not a copy.
        invalidate();

        if (mOnAreaListener != null) {
            mOnAreaListener.onMove(getHighlightArea());
        }
    }

    private int downX, downY, moveX, moveY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so its later events are not delivered to this
        // view.
        if (!checkArea() || !mIsTouch) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // View-local coordinates feed the hit test, while raw screen coordinates are kept
                // separately as the base for move deltas.
                downX = (int) event.getX();
                downY = (int) event.getY();
                moveX = (int) event.getRawX();
                moveY = (int) event.getRawY();

                LogUtils.d("AreaView", "onTouchEvent按下", mAreaRect, downX, downY);

                calculateDownDot();

                break;
            case MotionEvent.ACTION_MOVE:
                int newX = (int) event.getRawX();
                int newY = (int) event.getRawY();
                // Delta since the previous event. The base is updated even when startMove rejects
                // the step, so blocked motion is not carried over to later moves.
                int moveX2 = newX - moveX;
                int moveY2 = newY - moveY;
                moveX = newX;
                moveY = newY;

                LogUtils.d("AreaView", "onTouchEvent移动", "新XY=" + newX + ":" + newY, "移动距离=" + moveX2 + ":" + moveY2);

                startMove(moveX2, moveY2);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the grid lies under the mask, the layer opened in drawMask is closed in
        // drawHighlight, and the outline and dots sit on top of the hole.
        drawGridBg(canvas);
        drawMask(canvas);
        drawHighlight(canvas);
        drawAreaLine(canvas);
        drawAreaDot(canvas);
    }

    private void drawGridBg(Canvas canvas) {
        if (!mIsDrawGridBg) {
            return;
        }
        //先画所有网格，再遮罩，再画半透明矩形
        int halfWidth = getWidth();
        int halfHeight = getHeight();

        // Lines start at index 1, so nothing is drawn on the top or left border. With 40 px
        // spacing and a width of 1080, maxWidth is 28 and vertical lines land at 40 through 1080.
        int maxHeight = halfHeight / perimeter + 1;
        int maxWidth = halfWidth / perimeter + 1;
        //从1开始
        for (int i = 1; i < maxHeight; i++) {
            canvas.drawLine(0, i * perimeter, halfWidth, i * perimeter + lineWidth, mGridLinePaint);
        }
        //从1开始
        for (int i = 1; i < maxWidth; i++) {
            canvas.drawLine(i * perimeter, 0, i * perimeter + lineWidth, halfHeight, mGridLinePaint);
        }
    }

    private void drawMask(Canvas canvas) {
        if (!checkArea()) {
            return;
        }

        // The offscreen layer lets the CLEAR draw in drawHighlight cut a transparent hole into the
        // mask only, leaving the grid beneath it visible. Both methods check checkArea, so the
        // save and restore stay paired.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        mMaskPaint.setColor(Color.parseColor("#88000000"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
    }

    private void drawHighlight(Canvas canvas) {
        if (!checkArea()) {
            return;
        }

        // With CLEAR, the color set next has no effect on the result. The xfermode is reset
        // afterwards because this paint draws the full mask on the next frame.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//清除遮罩，露出高亮区域
        mMaskPaint.setColor(0xFF66AAFF);
        canvas.drawRect(mAreaRect, mMaskPaint);
        mMaskPaint.setXfermode(null);
        canvas.restore();
    }

    private void drawAreaLine(Canvas canvas) {
        if (!checkArea()) {
            return;
        }

        canvas.drawRect(mAreaRect, mAreaLinePaint);
    }

    public boolean checkArea() {
        boolean isRectNull = mAreaRect == null;

        // Single gate for drawing, touch handling and reading percentages.
        return mIsShowArea && !isRectNull;
    }

    private void drawAreaDot(Canvas canvas) {
        if (!checkArea()) {
            return;
        }

        // Each dot is a filled circle of radius mDotRadius centered on a corner, with bounds from
        // the corner minus the radius to the corner plus the radius.
        float diameter = 2 * mDotRadius;//直径
        RectF rectF = new RectF(mAreaRect.left - mDotRadius, mAreaRect.top - mDotRadius,
                mAreaRect.left - mDotRadius + diameter, mAreaRect.top - mDotRadius + diameter);
        //左上
        canvas.drawArc(rectF, 0, 360, false, mAreaDotPaint);//画圆圈
        //右上
        rectF = new RectF(mAreaRect.right - mDotRadius, mAreaRect.top - mDotRadius,
                mAreaRect.right - mDotRadius + diameter, mAreaRect.top - mDotRadius + diameter);
        canvas.drawArc(rectF, 0, 360, false, mAreaDotPaint);//画圆圈
        //左下
        rectF = new RectF(mAreaRect.left - mDotRadius, mAreaRect.bottom - mDotRadius,
                mAreaRect.left - mDotRadius + diameter, mAreaRect.bottom - mDotRadius + diameter);
        canvas.drawArc(rectF, 0, 360, false, mAreaDotPaint);//画圆圈
        //右下
        rectF = new RectF(mAreaRect.right - mDotRadius, mAreaRect.bottom - mDotRadius,
                mAreaRect.right - mDotRadius + diameter, mAreaRect.bottom - mDotRadius + diameter);
        canvas.drawArc(rectF, 0, 360, false, mAreaDotPaint);//画圆圈

    }

    public void setDrawGridBg(boolean isDrawGridBg) {
        mIsDrawGridBg = isDrawGridBg;
    }

    public void setTouch(boolean isTouch) {
        mIsTouch = isTouch;
    }

    public void setDefaultHighlightedWidthHeight(int defaultHighlightedWidth, int defaultHighlightedHeight) {
        this.mDefaultHighlightedWidth = defaultHighlightedWidth;
        this.mDefaultHighlightedHeight = defaultHighlightedHeight;
    }

    //==========================================================================================

    /**
     * 获得高亮区域
     */
    public Rect getHighlightArea() {
        // Returns the live rectangle, so changing it changes what is drawn at the next redraw.
        return mAreaRect;
    }

    /**
     * 获得百分比区域
     */
    public String[] getHighlightAreaPercent() {
        // All edges at 1.0 is the hidden marker that setHighlightArea(double...) recognises, so a
        // hidden area round-trips.
        String[] percent = {"1.0", "1.0", "1.0", "1.0"};
        if (!checkArea()) {
            return percent;
        }
        double left = (double) mAreaRect.left / getMeasuredWidth();
        double top = (double) mAreaRect.top / getMeasuredHeight();
        double right = (double) mAreaRect.right / getMeasuredWidth();
        double bottom = (double) mAreaRect.bottom / getMeasuredHeight();

        //保留4位小数，四舍五入
        percent[0] = BigDecimal.valueOf(left).setScale(4, RoundingMode.HALF_UP).toString();
        percent[1] = BigDecimal.valueOf(top).setScale(4, RoundingMode.HALF_UP).toString();
        percent[2] = BigDecimal.valueOf(right).setScale(4, RoundingMode.HALF_UP).toString();
        percent[3] = BigDecimal.valueOf(bottom).setScale(4, RoundingMode.HALF_UP).toString();

        LogUtils.d("AreaView", "获取高亮区域百分比", percent);
        return percent;
    }

    /**
     * 高亮区域百分比位置设置
     */
    public void setHighlightArea(double left1, double top1, double right1, double bottom1) {
        // Exactly 1 on all four edges hides the area; the rectangle is still rebuilt from these
        // values.
        if (left1 == 1 && top1 == 1 && right1 == 1 && bottom1 == 1) {
            mIsShowArea = false;
        } else {
            mIsShowArea = true;
        }
        // Fractions are scaled by the measured size and truncated. Before measurement the sizes
        // are 0, so every edge becomes 0.
        int left = (int) (getMeasuredWidth() * left1);
        int right = (int) (getMeasuredWidth() * right1);
        int top = (int) (getMeasuredHeight() * top1);
        int bottom = (int) (getMeasuredHeight() * bottom1);

        mAreaRect = new Rect(left, top, right, bottom);

        LogUtils.e("AreaView", "设置高亮区域 （百分比）", getMeasuredWidth(), getMeasuredHeight(), left1, top1, right1, bottom1);
        LogUtils.e("AreaView", "设置高亮区域 （百分比）", mAreaRect);

        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * 高亮区域位置设置
     */
    public void setHighlightArea(Rect rect) {
        // Stores the caller's object itself, so later drags move that object.
        mAreaRect = rect;
        setHighlightShow(true);
    }

    /**
     * 重置 高亮显示的矩形区域
     */
    public void resetHighlightArea() {
        mIsShowArea = true;
        // Centers the default size. In a 1000 by 800 view with the 600 by 300 default, it gives
        // (200, 250, 800, 550).
        mAreaRect = new Rect((getMeasuredWidth() - mDefaultHighlightedWidth) / 2,
                (getMeasuredHeight() - mDefaultHighlightedHeight) / 2,
                (getMeasuredWidth() / 2) + (mDefaultHighlightedWidth / 2),
                (getMeasuredHeight() / 2) + (mDefaultHighlightedHeight / 2));
        postInvalidate();
    }

    /**
     * 设置 是否显示 高亮显示的矩形区域
     */
    public void setHighlightShow(boolean isShow) {
        mIsShowArea = isShow;
        postInvalidate();
    }

    //==========================================================================================
    public interface OnAreaListener {
        /**
         * Called after each accepted drag step with the live rectangle.
         */
        void onMove(Rect area);
    }

    private OnAreaListener mOnAreaListener;

    public void setOnAreaListener(OnAreaListener onAreaListener) {
        this.mOnAreaListener = onAreaListener;
    }
}
