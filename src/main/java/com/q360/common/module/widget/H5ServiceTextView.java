/*
 * A text view that underlines whatever text it shows: calls that go through this two-argument
 * setText are wrapped in u tags and parsed as HTML.
 */
package com.q360.common.module.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class H5ServiceTextView extends AppCompatTextView {

    public H5ServiceTextView(Context context) {
        this(context, null);
    }

    public H5ServiceTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public H5ServiceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The text is turned into a plain string first, so any spans it carried are dropped and
        // any markup inside it is parsed along with the tags.
        super.setText(Html.fromHtml("<u>" + text + "</u>"), type);
    }
}
