/*
 * Wraps a multi-line text box found in the given layout. A length filter caps the input at
 * maxChars. A watcher rewrites the "n/max" counter after every change.
 */
package com.qihoo360.accounts.userinfo.settings.widget.v;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.R;

/**
 * A text box of several lines with at most maxChars characters and a "n/max" counter.
 */
public class MultiLineInputLayout {

    private final EditText mInput;

    public MultiLineInputLayout(Activity activity, View layout, String text, final int maxChars) {
        mInput = (EditText) layout.findViewById(R.id.multi_line_input);
        final TextView counter = (TextView) layout.findViewById(R.id.multi_line_input_counter);
        // This replaces any filters the layout set on the box, so typed or pasted text beyond
        // maxChars is cut off.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxChars)});
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(s.length() + "/" + maxChars);
            }
        });
        // Set after the watcher is attached, so the counter is filled at once; null text shows
        // "0/" followed by maxChars.
        mInput.setText(text == null ? "" : text);
    }

    public String getInputText() {
        return mInput.getText().toString();
    }
}
