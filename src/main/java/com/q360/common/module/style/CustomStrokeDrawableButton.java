/*
 * An outlined button: while being built it draws a 1 dp stroke in the style color around an
 * unfilled rounded shape and gives its text the same color. It uses BackgroundStyler only to set
 * the prepared drawable, so the outline and text color come from this class alone.
 */
package com.q360.common.module.style;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.q360.common.module.api.bean.StyleFormat;
import com.q360.common.module.manager.ServiceHub;
import com.q360.fastconnect.R;
import com.q360.middle.util.DensityUtils;

public class CustomStrokeDrawableButton extends AppCompatButton implements StyleableView {

    public CustomStrokeDrawableButton(Context context) {
        this(context, null);
    }

    public CustomStrokeDrawableButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CustomStrokeDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Default color comes from resources and is replaced by the cached device style format's
        // color, the same rule the stylers follow.
        int color = context.getResources().getColor(R.color.fc_common_h5_help_color);
        StyleFormat styleFormatCache = ServiceHub.getDeviceService().getStyleFormat();
        if (styleFormatCache != null) {
            color = styleFormatCache.getColor();
        }
        // Only setBackground2 is called on this styler; apply is never run, so no filled
        // background replaces the outline.
        BackgroundStyler backgroundStyler = new BackgroundStyler(this);
        int strokeWidth = DensityUtils.dip2px(context, 1.0F);
        // 24 dp radius, converted to pixels and passed as a float to setCornerRadius.
        float radius = DensityUtils.dip2px(context, 24.0F);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(strokeWidth, color);
        backgroundStyler.setBackground2(gradientDrawable);
        // Text takes the stroke color, so border and label always match.
        setTextColor(color);
    }

    @Override
    public View getView() {
        return this;
    }
}
