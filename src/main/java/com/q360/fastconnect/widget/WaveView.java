/*
 * Draws a horizontal wave as a stroked path and scrolls it sideways. Style attributes, read once
 * in the constructor, set speed, color, stroke width, direction, amplitude and start offset.
 * onMeasure stores the size in width and height, and both onDraw and the animator listener read
 * those fields. While started, each animation frame moves xOffset across one width and
 * invalidates, and onDraw rebuilds the path from it.
 */
package com.q360.fastconnect.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.q360.fastconnect.R;
import com.q360.voice.base.common.utils.DensityUtil2;

public class WaveView extends View {

    // 波浪高度
    private int offset = 150;
    // 起始x坐标
    private int xOffset = 0;
    // 起始y坐标（在y轴方向的中心线）
    private int centerY = 0;

    // 波动效果的动画周期
    private int waveSpeed = 50;
    // 测量最大宽度
    private int width;
    // 测量高度
    private int height;
    // 曲线路径
    private Path wavePath;
    // 波动动画
    private ValueAnimator animator;
    //粗细
    private int strokeWidth = 5;
    //颜色
    private int strokeColor = 0xFFFF0000;
    //画笔
    private Paint strokePaint;
    //波浪方向
    private int orientation = 1;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
    }

    /**
     * Orientation defaults to -1 here, which replaces the field's initial 1. Offset defaults to 80
     * pixels rather than 150.
     */
    private void readAttributes(Context context, AttributeSet attrs){
        final TypedArray attributeArray = context.obtainStyledAttributes(attrs,R.styleable.fc_wave);
        //周期速度
        waveSpeed = attributeArray.getInteger(R.styleable.fc_wave_fc_waveSpeed,50);
        //颜色
        strokeColor = attributeArray.getColor(R.styleable.fc_wave_fc_strokeColor,0xFFFF0000);
        //粗细
        strokeWidth = attributeArray.getDimensionPixelSize(R.styleable.fc_wave_fc_strokeWidth,
                (int) DensityUtil2.dp2px(context, 1.0f));
        //波浪方向  1 || -1
        orientation = attributeArray.getInteger(R.styleable.fc_wave_fc_orientation, -1);
        //波浪高低
        offset = attributeArray.getDimensionPixelSize(R.styleable.fc_wave_fc_waveHeight, 80);
        //偏移量
        xOffset = attributeArray.getDimensionPixelSize(R.styleable.fc_wave_fc_xoffset, 0);
        attributeArray.recycle();

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);

        wavePath = new Path();
        // Uses the display width so the width exists before measuring. The animation runs over
        // the latest measured width, since its value is the fraction times that width.
        width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();

        animator = new ValueAnimator();
        animator.setFloatValues(0, width);
        // Duration is waveSpeed times 20 ms, so the default 50 gives one sweep per second.
        animator.setDuration(waveSpeed * 20);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction() * width;
                // A negative orientation raises xOffset from 0 to width, which moves the wave
                // right; zero or positive lowers it from width to 0. With width 1000 at fraction
                // 0.25 that is 250 versus 750.
                if(orientation < 0) {
                    xOffset = (int) value;
                }else {
                    xOffset = width+0 - (int) value;
                }
                invalidate();
            }
        });

    }

    /**
     * Guarded so that repeated calls do not restart a sweep that is already running.
     */
    public void start(){
        if(null!=animator&&!animator.isRunning()){
            animator.start();
        }

    }

    public void stop(){
        if(null!=animator&&animator.isRunning()){
            animator.cancel();
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * EXACTLY and AT_MOST both take the spec size, so wrap_content fills the offered space;
     * UNSPECIFIED gives 500 px. The stored width also sets the animator's sweep distance.
     */
    private int measureWidth(int measureSpec) {
        int res = 500;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            res = specSize;
        }
        width = res;
        return res;
    }

    private int measureHeight(int measureSpec) {
        int res = 500;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            res = specSize;
        }
        height = res;
        return res;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        wavePath.reset();
        centerY = height / 2;

        // A crest then a trough span one width from xOffset; smaller y is higher on the canvas.
        // Width 1000, height 200, offset 80 and xOffset 250 give (250,100), control (500,20),
        // (750,100), control (1000,180), (1250,100).
        wavePath.moveTo(xOffset, centerY);

        wavePath.quadTo(width / 4 + xOffset, centerY - offset, width / 2 + xOffset, centerY);
        wavePath.moveTo(width / 2 + xOffset, centerY);
        wavePath.quadTo(width / 4 * 3 + xOffset, centerY + offset, width + xOffset, centerY);

        // The copy one width to the left ends at xOffset, so for any xOffset in 0..width the view
        // is fully covered and the wrap shows no seam.
        wavePath.moveTo(xOffset - width, centerY);
        wavePath.quadTo(width / 4 + xOffset - width, centerY - offset, width / 2 + xOffset - width, centerY);
        wavePath.moveTo(width / 2 + xOffset - width, centerY);
        wavePath.quadTo(width / 4 * 3 + xOffset - width, centerY + offset, xOffset + width - width, centerY);

        canvas.drawPath(wavePath, strokePaint);
    }

    /**
     * Nothing invalidates here, so the new height shows on the next draw.
     */
    public void setWaveHeight(int height){
        this.offset = height;
    }

    public int getWaveHeight(){
        return offset;
    }

    /**
     * Sets the duration to 2000 - speed*20 ms: 50 gives 1000 and 100 gives 0. Above 100 the value
     * is negative, and setDuration throws IllegalArgumentException.
     */
    public void setWaveSpeed(int speed){
        this.waveSpeed = 2000 - speed * 20;
        animator.setDuration(waveSpeed);
    }

    /**
     * Holds the attribute value until setWaveSpeed runs, then the duration in milliseconds.
     */
    public int getWaveSpeed(){
        return waveSpeed;
    }
}
