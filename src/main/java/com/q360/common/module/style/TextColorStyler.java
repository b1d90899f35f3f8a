/*
 * Sets the text color of each wrapped view to the cached device style color, or to the default
 * resource color when none is cached.
 */
package com.q360.common.module.style;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q360.common.module.api.bean.StyleFormat;
import com.q360.common.module.manager.ServiceHub;
import com.q360.fastconnect.R;

public class TextColorStyler implements ColorStyleApplier {

    /**
     * Views passed to the constructor; when null, apply returns without doing anything.
     */
    private TextViewProvider[] views;

    public TextColorStyler(TextViewProvider... views) {
        this.views = views;
    }

    @Override
    public void apply() {
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            // Each view is later cast to TextView, so every provider must return a TextView from
            // getView.
            TextViewProvider provider = views[i];
            int color = ContextCompat.getColor(provider.getView().getContext(), R.color.fc_common_h5_help_color);
            StyleFormat styleFormatCache = ServiceHub.getDeviceService().getStyleFormat();
            if (styleFormatCache != null) {
                color = styleFormatCache.getColor();
            }
            ((TextView) provider.getView()).setTextColor(color);
        }
    }
}
