/*
 * Style applier that can also put one given drawable behind its views.
 */
package com.q360.common.module.style;

import android.graphics.drawable.Drawable;

public interface BackgroundStyleApplier extends StyleApplier {
    void setBackground2(Drawable drawable);
}
