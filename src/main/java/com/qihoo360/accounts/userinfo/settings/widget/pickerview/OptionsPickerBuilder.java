/*
 * Holds the target layout and the selection listener and passes both to a new OptionsPickerView on
 * each build. Because the view clears the layout first, a second build on the same layout leaves
 * only its own wheels.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnOptionsSelectListener;

/**
 * Builds an OptionsPickerView in the given layout.
 */
public class OptionsPickerBuilder {

    private final View mLayout;
    private final OnOptionsSelectListener mListener;

    public OptionsPickerBuilder(View layout, OnOptionsSelectListener listener) {
        mLayout = layout;
        mListener = listener;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(mLayout, mListener);
    }
}
