/*
 * Shows a narrow vertical slider under an anchor view for adjusting the activity window's
 * brightness. Dragging applies each new value to the window at once. Releasing the thumb saves the
 * value under the "brightness" key of MyUtils.getSettingSP(). Each call to showPopupWindow first
 * syncs the slider to the window's current brightness.
 */
package com.elneren.shixipc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.BrightnessUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.MyUtils;

public class BrightnessPopupWindow extends PopupWindow {


    public BrightnessPopupWindow(Activity context) {
        super();

        mActivity = context;
        // 导入布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_brightness_setting, null);
        setContentView(conentView);
        // Fixed 30dp width for the slim vertical slider, while the height wraps its content.
        setWidth(SizeUtils.dp2px(30));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);


        seekBar = conentView.findViewById(R.id.seekbar);
        // Only the left thumb's value is used. It is truncated to int both when applied to the
        // window and when saved.
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                BrightnessUtils.setWindowBrightness(mActivity.getWindow(),(int)leftValue);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                int leftValue = (int)view.getLeftSeekBar().getProgress();
                // Saved only when a drag ends, so the settings store is written once per gesture
                // instead of on every change.
                MyUtils.getSettingSP().put("brightness",leftValue);
            }
        });



    }


    private Activity mActivity;
    private View conentView;


    public VerticalRangeSeekBar seekBar;


    /**
     * Progress is synced on every call, even when the call closes the popup. The popup opens 35dp
     * below the anchor, and a call while showing dismisses it.
     */
    public void showPopupWindow(View parent) {
        int brightness = BrightnessUtils.getWindowBrightness(mActivity.getWindow());
        seekBar.setProgress(brightness);
        if(!isShowing()) {
           showAsDropDown(parent,0, SizeUtils.dp2px(35));

        } else {
            dismiss();
        }
    }
}
