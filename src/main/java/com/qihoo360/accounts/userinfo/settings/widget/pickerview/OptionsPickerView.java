/*
 * Replaces the layout's children with two NumberPicker wheels side by side. The first wheel shows
 * options1, and the second shows the options2 sub-list at the first wheel's position. Turning the
 * first wheel refills the second and resets it to its top entry. onSubmitClicked then reports both
 * positions to the listener.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnOptionsSelectListener;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.interfaces.IPickerViewData;

import java.util.List;

/**
 * Two linked wheels (e.g. province and its cities); submit reports the chosen positions.
 */
public class OptionsPickerView {

    private final OnOptionsSelectListener mListener;
    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private List<?> mOptions1;
    private List<? extends List<?>> mOptions2;

    OptionsPickerView(View layout, OnOptionsSelectListener listener) {
        mListener = listener;
        // The layout must be a ViewGroup. Its old children are removed before the wheels are
        // added.
        ViewGroup group = (ViewGroup) layout;
        group.removeAllViews();
        mWheel1 = new NumberPicker(layout.getContext());
        mWheel2 = new NumberPicker(layout.getContext());
        // Width 0 with weight 1 splits the row evenly between the two wheels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        group.addView(mWheel1, params);
        group.addView(mWheel2, params);
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(mWheel2, mOptions2 == null || mOptions2.isEmpty() ? null : mOptions2.get(newVal), 0);
            }
        });
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        mOptions1 = options1;
        mOptions2 = options2;
        // Setting new lists always puts both wheels back at position 0.
        setSelectOptions(0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        fill(mWheel1, mOptions1, option1);
        fill(mWheel2, mOptions2 == null || mOptions2.isEmpty() ? null : mOptions2.get(mWheel1.getValue()), option2);
    }

    /**
     * A null or empty list still gets one blank entry, so the wheel always has at least one value.
     * Three items give texts of length 3 and range 0 to 2. No items give [""] and range 0 to 0.
     * IPickerViewData items show their own text; other items use String.valueOf.
     */
    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // The old texts are cleared before the range changes, so they are never checked against a
        // range of a different size.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // The selection is clamped. Asking for 5 with three entries shows index 2, and a negative
        // value shows 0.
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
    }

    public void onSubmitClicked() {
        if (mOptions1 != null && !mOptions1.isEmpty()) {
            // Nothing is reported while the first list is unset or empty. The third position is
            // always 0.
            mListener.onOptionsSelect(mWheel1.getValue(), mWheel2.getValue(), 0);
        }
    }
}
