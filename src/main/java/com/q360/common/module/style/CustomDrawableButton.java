/*
 * A button that, while being built, takes the rounded filled background from BackgroundStyler and
 * keeps its text on one line, cut off with an ellipsis at the end.
 */
package com.q360.common.module.style;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class CustomDrawableButton extends AppCompatButton implements StyleableView {

    public CustomDrawableButton(Context context) {
        this(context, null);
    }

    public CustomDrawableButton(Context context, AttributeSet attrs) {
        // Every constructor chains here and then to the three-argument one, so init runs once the
        // superclass has read the attributes.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CustomDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        new BackgroundStyler(this).apply();
        setEllipsize(TextUtils.TruncateAt.END);
        setSingleLine();
    }

    @Override
    public View getView() {
        return this;
    }
}
