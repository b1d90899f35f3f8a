/*
 * Collects the layout, the submit listener and an optional change listener, then builds a
 * TimePickerView from them. setTimeSelectChangeListener returns the builder so it can be chained
 * before build. If it is never called, null is passed, and the view checks for null before each
 * change report.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectListener;

/**
 * Builds a TimePickerView (a date) in the given layout.
 */
public class TimePickerBuilder {

    private final View mLayout;
    private final OnTimeSelectListener mListener;
    private OnTimeSelectChangeListener mChangeListener;

    public TimePickerBuilder(View layout, OnTimeSelectListener listener) {
        mLayout = layout;
        mListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mChangeListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mLayout, mListener, mChangeListener);
    }
}
