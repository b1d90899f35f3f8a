/*
 * Gives views a rounded, filled background in the app's style color, or sets one given drawable on
 * all of them. apply builds a separate background for each view, while setBackground2 skips the
 * color lookup and reuses the caller's drawable.
 */
package com.q360.common.module.style;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.q360.common.module.api.bean.StyleFormat;
import com.q360.common.module.manager.ServiceHub;
import com.q360.fastconnect.R;
import com.q360.middle.util.DensityUtils;

public class BackgroundStyler implements BackgroundStyleApplier {

    /**
     * Views passed to the constructor; when null, both methods return at once.
     */
    private StyleableView[] views;

    public BackgroundStyler(StyleableView... views) {
        this.views = views;
    }

    @Override
    public void apply() {
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            StyleableView provider = views[i];
            // The resource color is the default, replaced by the device service's style format
            // color whenever one is cached.
            int color = ContextCompat.getColor(provider.getView().getContext(), R.color.fc_common_h5_help_color);
            StyleFormat styleFormatCache = ServiceHub.getDeviceService().getStyleFormat();
            if (styleFormatCache != null) {
                color = styleFormatCache.getColor();
            }
            // 25 dp corner radius converted to pixels for the view's screen density.
            int radius = DensityUtils.dip2px(provider.getView().getContext(), 25.0F);
            // A new drawable is built for each view on every pass of the loop.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius(radius);
            provider.getView().setBackground(gradientDrawable);
        }
    }

    @Override
    public void setBackground2(Drawable drawable) {
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            StyleableView provider = views[i];
            // The same drawable instance is set on every view.
            provider.getView().setBackground(drawable);
        }
    }
}
