/*
 * A text view that colors its own text while it is being built, by running TextColorStyler on
 * itself with the cached device style color or the default resource color.
 */
package com.q360.common.module.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.q360.common.module.widget.H5ServiceTextView;

public class CustomColorTextView extends H5ServiceTextView implements TextViewProvider{

    public CustomColorTextView(Context context) {
        this(context, null);
    }

    public CustomColorTextView(Context context, @Nullable AttributeSet attrs) {
        // Chains to the three-argument constructor with the platform text view style, so every
        // constructor ends in init.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Being a TextView, it meets the styler's cast of getView.
        new TextColorStyler(this).apply();
    }

    @Override
    public View getView() {
        return this;
    }
}
