/*
 * Image view that clips its picture to a circle or rounded rectangle, optionally tints it with a
 * mask colour, and strokes outer and inner borders around it. onSizeChanged stores the size and
 * rebuilds the border and layer rectangles. Setters update radii or colours and invalidate. onDraw
 * composites the image with the shape path inside a saved layer and then draws the borders
 * unclipped on top. The paint and path are shared, so each drawing step resets what it needs.
 */
package com.q360.voice.base.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Xfermode;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.q360.voice.base.common.utils.DensityUtil2;

public class NiceImageView extends AppCompatImageView {

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every geometry computation reads these cached sizes rather than getWidth or getHeight.
        this.width = w;
        this.height = h;
        updateBorderRect();
        updateViewRect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        //先draw内容区域,save 到一个layer（画布）中，接下来的画会在这个layer中
        canvas.saveLayer(drawRect, null, Canvas.ALL_SAVE_FLAG);
        // Shrinks the image about the centre to leave room for the borders. For example, with
        // width 100, border 4 and inner border 2, the scale is (100-8-4)/100 = 0.88, freeing 6 px
        // on each side.
        if (!isSquare) {
            //resize
            canvas.scale((width - borderWidth * 2 - innerBorderWidth * 2) * 1.0f / width,
                    (height - borderWidth * 2 - innerBorderWidth * 2) * 1.0f / height, width / 2.0f, height / 2.0f);
        }
        //绘制图片内容
        super.onDraw(canvas);
        //重置画笔和路径
        paint.reset();
        // Reset is required because the border methods reuse this same path.
        path.reset();
        //画shape区域path
        if (isCircle) {
            // Circles use circleRadius from updateViewRect. Rectangles use pathRadii, which are
            // the corner radii less half the border width.
            path.addCircle(width / 2.0f, height / 2.0f, circleRadius, Path.Direction.CCW);
        } else {
            path.addRoundRect(drawRect, pathRadii, Path.Direction.CCW);
        }
        //抗锯齿
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Drawn with the xfermode, the filled shape composites against the image pixels already in
        // the layer instead of painting over them.
        paint.setXfermode(xfermode);
        //用xfermode按shape区域合成图片内容
        canvas.drawPath(path, paint);
        // Cleared so the mask fill blends normally over the clipped image.
        paint.setXfermode(null);
        // A colour of 0 skips the mask pass entirely.
        if (maskColor != 0) {
            paint.setColor(maskColor);
            //绘制遮罩颜色
            canvas.drawPath(path, paint);
        }
        // Restoring merges the layer into the canvas. Borders are drawn afterwards so they escape
        // both the scale and the xfermode.
        canvas.restore();
        drawBorders(canvas);
    }

    /**
     * Draw borders
     * @param canvas Canvas
     */
    private void drawBorders(Canvas canvas) {
        if (isCircle) {
            if (borderWidth > 0) {
                // The stroke is centred on the radius. For example, circleRadius 50 with border 4
                // strokes at 48, covering 46 to 50, fully inside the view.
                drawCircleBorder(canvas, borderWidth, borderColor, circleRadius - borderWidth / 2.0f);
            }
            if (innerBorderWidth > 0) {
                // Sits just inside the outer ring. With the ring above and an inner width of 2,
                // the radius is 50-4-1 = 45, covering 44 to 46.
                drawCircleBorder(canvas, innerBorderWidth, innerBorderColor,
                        circleRadius - borderWidth - innerBorderWidth / 2.0f);
            }
        } else {
            // Rounded rectangles get only the outer border, and updateInnerBorder keeps
            // innerBorderWidth at 0 for them.
            if (borderWidth > 0) {
                drawRoundRectBorder(canvas, borderWidth, borderColor, borderRect, outerRadii);
            }
        }
    }

    private void drawCircleBorder(Canvas canvas, int borderWidth, int borderColor, float radius) {
        setupBorderPaint(borderWidth, borderColor);
        path.addCircle(width / 2.0f, height / 2.0f, radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void drawRoundRectBorder(Canvas canvas, int borderWidth, int borderColor, RectF rectBorder, float[] radii) {
        setupBorderPaint(borderWidth, borderColor);
        path.addRoundRect(rectBorder, radii, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void setupBorderPaint(int borderWidth, int borderColor) {
        // Without this reset, the second drawCircleBorder call would also re-stroke the first
        // circle still in the path.
        path.reset();
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void updateBorderRect() {
        if (!isCircle) {
            // Inset by half the stroke so the border stays inside the view. For example, width 100
            // and border 4 give a rect from 2 to 98.
            borderRect.set(borderWidth / 2.0f, borderWidth / 2.0f, width - borderWidth / 2.0f,
                    height - borderWidth / 2.0f);
        }
    }

    private void updateViewRect() {
        if (isCircle) {
            // The circle fits the shorter side. For example, a 200x100 view gives radius 50 and
            // drawRect (50, 0, 150, 100).
            circleRadius = Math.min(width, height) / 2.0f;
            drawRect.set(width / 2.0f - circleRadius, height / 2.0f - circleRadius, width / 2.0f
                    + circleRadius, height / 2.0f + circleRadius);
        } else {
            drawRect.set(0, 0, width, height);
            if (isSquare) {
                // Makes drawRect the same RectF object as borderRect, so later updateBorderRect
                // calls move the layer bounds as well.
                drawRect = borderRect;
            }
        }
    }

    /**
     * update radii; path radii are reduced by half of the border width
     */
    private void updateRadii() {
        if (isCircle) {
            return;
        }
        // A positive uniform radius overrides all four corner values. Each corner takes an x and y
        // pair in the order top-left, top-right, bottom-right, bottom-left. For example, radius 20
        // with border 4 gives outer 20 and path 18.
        if (cornerRadius > 0) {
            for (int i = 0; i < outerRadii.length; i++) {
                outerRadii[i] = cornerRadius;
                pathRadii[i] = cornerRadius - borderWidth / 2.0f;
            }
        } else {
            outerRadii[0] = outerRadii[1] = cornerTopLeftRadius;
            outerRadii[2] = outerRadii[3] = cornerTopRightRadius;
            outerRadii[4] = outerRadii[5] = cornerBottomRightRadius;
            outerRadii[6] = outerRadii[7] = cornerBottomLeftRadius;

            pathRadii[0] = pathRadii[1] = cornerTopLeftRadius - borderWidth / 2.0f;
            pathRadii[2] = pathRadii[3] = cornerTopRightRadius - borderWidth / 2.0f;
            pathRadii[4] = pathRadii[5] = cornerBottomRightRadius - borderWidth / 2.0f;
            pathRadii[6] = pathRadii[7] = cornerBottomLeftRadius - borderWidth / 2.0f;
        }
    }

    private void refreshShape(boolean cleanCornerRadius) {
        // Per-corner setters pass true so the uniform radius, which would otherwise win in
        // updateRadii, stops masking their values.
        if (cleanCornerRadius) {
            cornerRadius = 0;
        }
        updateRadii();
        updateBorderRect();
        invalidate();
    }

    private int borderWidth;
    private int borderColor;
    private int innerBorderWidth;
    private int innerBorderColor;
    private int cornerRadius;
    private int cornerTopLeftRadius;
    private int cornerTopRightRadius;
    private int cornerBottomLeftRadius;
    private int cornerBottomRightRadius;
    private float[] outerRadii;
    private float[] pathRadii;
    private boolean isCircle;
    private boolean isSquare;

    private int maskColor;
    private Paint paint;
    private Path path;
    private Xfermode xfermode;

    private RectF drawRect;
    private RectF borderRect;
    private int width;
    private int height;
    private Context context;

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = DensityUtil2.dp2px(context, borderWidth);
        // Border width changes both pathRadii and borderRect, so both are recomputed. False keeps
        // any uniform radius.
        refreshShape(false);
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setInnerBorderWidth(int innerBorderWidth) {
        this.innerBorderWidth = DensityUtil2.dp2px(context, innerBorderWidth);
        // The inner border applies only to circles; for other shapes the value just stored is
        // zeroed again.
        updateInnerBorder();
        invalidate();
    }

    private void updateInnerBorder() {
        if(!isCircle){
            innerBorderWidth = 0;
        }
    }

    public void setInnerBorderColor(@ColorInt int innerBorderColor) {
        this.innerBorderColor = innerBorderColor;
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = DensityUtil2.dp2px(context, cornerRadius);
        // False keeps this uniform radius, which updateRadii then applies to every corner.
        refreshShape(false);
    }

    public void setCornerTopLeftRadius(int cornerTopLeftRadius) {
        this.cornerTopLeftRadius = DensityUtil2.dp2px(context, cornerTopLeftRadius);
        refreshShape(true);
    }

    public void setCornerTopRightRadius(int cornerTopRightRadius) {
        this.cornerTopRightRadius = DensityUtil2.dp2px(context, cornerTopRightRadius);
        refreshShape(true);
    }

    public void setCornerBottomLeftRadius(int cornerBottomLeftRadius) {
        this.cornerBottomLeftRadius = DensityUtil2.dp2px(context, cornerBottomLeftRadius);
        refreshShape(true);
    }

    public void setCornerBottomRightRadius(int cornerBottomRightRadius) {
        this.cornerBottomRightRadius = DensityUtil2.dp2px(context, cornerBottomRightRadius);
        refreshShape(true);
    }

    public void setMaskColor(@ColorInt int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    /**
     * Only set and used when isCircle is true.
     */
    private float circleRadius;

    protected NiceImageView() {
        super(null);
    }
}
