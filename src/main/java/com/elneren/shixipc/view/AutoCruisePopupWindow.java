/*
 * Shows a centred popup for choosing one of four cruise modes and a cruise time, and reports the
 * choice through OnListener. showPopupWindowCenter loads the caller's mode and time. selectMode
 * keeps the stored mode and the four checkmarks in step. The confirm button checks the time before
 * calling onConfirm. Opening dims the activity to 0.7 alpha, and the dismiss listener restores
 * 1.0, so every way of closing undoes the dimming, including a tap outside.
 */
package com.elneren.shixipc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.MyUtils;

public class AutoCruisePopupWindow extends PopupWindow {


    public AutoCruisePopupWindow(Activity context,OnListener onListener) {
        super();

        mActivity = context;
        mListener = onListener;
        // 导入布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_auto_cruise, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background, so a tap outside the
        // content closes the popup and runs the dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOnDismissListener(() -> {
            MyUtils.backgroundAlpha(mActivity,1f);
        });

        // Every row click goes through selectMode, so the stored mode and the visible checkmark
        // cannot drift apart.
        conentView.findViewById(R.id.rl_up_down).setOnClickListener(v -> selectMode(MODE_UP_DOWN));

        conentView.findViewById(R.id.rl_left_right).setOnClickListener(v -> selectMode(MODE_LEFT_RIGHT));

        conentView.findViewById(R.id.rl_up_down_left_right).setOnClickListener(v -> selectMode(MODE_UP_DOWN_LEFT_RIGHT));

        conentView.findViewById(R.id.rl_close).setOnClickListener(v -> selectMode(MODE_CLOSE));

        iv_check_up_down = (ImageView)conentView.findViewById(R.id.iv_check_up_down);
        iv_check_left_right = (ImageView)conentView.findViewById(R.id.iv_check_left_right);
        iv_check_up_down_left_right = (ImageView)conentView.findViewById(R.id.iv_check_up_down_left_right);
        iv_check_close = (ImageView)conentView.findViewById(R.id.iv_check_close);

        edit_time = (EditText) conentView.findViewById(R.id.edit_time);


        conentView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // The popup is dismissed before onConfirm is called, so the listener always runs after the
        // popup has started closing.
        conentView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String timeStr = edit_time.getText().toString().trim();


            // Turning cruise off ignores the text field entirely and reports a time of 0.
            if(mPtzCruisModel == MODE_CLOSE){
                dismiss();
                mListener.onConfirm(mPtzCruisModel,0);
            }else {

                // An empty field does nothing: no toast, and the popup stays open. A number passes
                // only inside MIN_TIME..MAX_TIME inclusive, so 1 and 100 are accepted, while 0 or
                // 101 show the toast and keep the popup open for correction.
                if (!TextUtils.isEmpty(timeStr)) {
                    Integer ptzCruisTime = Integer.valueOf(timeStr);
                    if(ptzCruisTime >= MIN_TIME && ptzCruisTime <= MAX_TIME){
                        dismiss();
                        mListener.onConfirm(mPtzCruisModel,ptzCruisTime);
                    }else{
                        Toast.makeText(mActivity,"巡航时间有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    public interface OnListener{
        void onConfirm(int model,int time);
    }

    private OnListener mListener;

    private Activity mActivity;
    private View conentView;

    /**
     * Mode last set through selectMode; the confirm handler reads it when deciding whether a time
     * is needed.
     */
    public int mPtzCruisModel;
    public int mPtzCruisTime;

    /**
     * Mode codes sent to onConfirm and used as case labels in selectMode.
     */
    public final int MODE_CLOSE = 0;
    public final int MODE_UP_DOWN = 1;
    public final int MODE_LEFT_RIGHT = 2;
    public final int MODE_UP_DOWN_LEFT_RIGHT = 3;

    /**
     * Inclusive bounds for the cruise time the confirm button accepts.
     */
    public final int MAX_TIME = 100;
    public final int MIN_TIME = 1;


    public EditText edit_time;
    public ImageView iv_check_up_down;
    public ImageView iv_check_left_right;
    public ImageView iv_check_up_down_left_right;
    public ImageView iv_check_close;


    /**
     * Hides all four checkmarks first, then shows only the one matching model. A code outside 0..3
     * is still stored but leaves every checkmark hidden.
     */
    private void selectMode(int model){
        mPtzCruisModel = model;
        iv_check_up_down.setVisibility(View.GONE);
        iv_check_left_right.setVisibility(View.GONE);
        iv_check_up_down_left_right.setVisibility(View.GONE);
        iv_check_close.setVisibility(View.GONE);
        switch (model){
            case MODE_CLOSE:
                iv_check_close.setVisibility(View.VISIBLE);
                break;
            case MODE_UP_DOWN:
                iv_check_up_down.setVisibility(View.VISIBLE);
                break;
            case MODE_LEFT_RIGHT:
                iv_check_left_right.setVisibility(View.VISIBLE);
                break;
            case MODE_UP_DOWN_LEFT_RIGHT:
                iv_check_up_down_left_right.setVisibility(View.VISIBLE);
                break;
        }


    }

    /**
     * Acts as a toggle: a call while showing closes the popup instead. Mode and time are applied
     * before showing, so the popup opens with the caller's current settings.
     */
    public void showPopupWindowCenter(View parent, int mode,int time) {
        if(!isShowing()) {
           selectMode(mode);
           edit_time.setText(String.valueOf(time));

           showAtLocation(parent, Gravity.CENTER, 0,0);
            MyUtils.backgroundAlpha(mActivity,0.7f);

        } else {
            dismiss();
        }
    }
}
