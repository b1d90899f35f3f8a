/*
 * Shows a panel for zoom, focus and preset positions, and forwards each action to OnListener.
 * isRealZoom and isRealFocus pick the behaviour. In real mode a button press sends a start code
 * and its release sends 0, so movement lasts while the button is held. In stepped zoom each
 * release moves the shown value by one within MinZoomValue..MaxZoomValue. The show methods set
 * both flags and the starting value, then install the touch handlers. updateZoomValue refreshes
 * the panel while it is open.
 */
package com.elneren.shixipc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.blankj.utilcode.util.SizeUtils;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.QHVCTextureViewScale;

import java.util.ArrayList;
import java.util.List;

public class CameraZoomPopupWindow extends PopupWindow {


    /**
     * Bounds for stepped zoom, used only when isRealZoom is false; the buttons keep the shown
     * value within 1..30.
     */
    private int MaxZoomValue = 30;
    private int MinZoomValue = 1;


    /**
     * In real mode onZoomChange gets 1 from the add button, 2 from the subtract button and 0 on
     * release; otherwise it gets the new stepped zoom level. onFocusChange uses the same 1, 2 and
     * 0 codes.
     */
    public interface OnListener {
        void onPresetSet(int preseId);


        void onPresetCall(int preseId);

        void onZoomChange(boolean isRealZoom,float f_scale);

        void onFocusChange(int status);

    }

    private Activity mActivity;
    private View conentView;
    private OnListener mListener;



    private TextView tv_zoom_value;
    private TextView tv_zoom_add;
    private TextView tv_zoom_sub;

    private View ll_layout_focus;
    private TextView tv_focus_add;
    private TextView tv_focus_sub;

    private TextView tv_call_preset;
    private TextView tv_set_preset;
    private TextView tv_cancel;

    private WheelView wheelView;
    /**
     * Set by the show methods and by updateZoomValue. The touch handlers read them when each event
     * arrives, so an update changes their behaviour without reinstalling the handlers.
     */
    public boolean isRealZoom;
    public boolean isRealFocus;

    public CameraZoomPopupWindow(Activity context,OnListener onListener) {
        super();
        mActivity = context;
        mListener = onListener;

        // 导入布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_camera_zoom, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);


        tv_zoom_value = (TextView) conentView.findViewById(R.id.tv_zoom_value);
        tv_zoom_add = (TextView)conentView.findViewById(R.id.tv_zoom_add);
        tv_zoom_sub = (TextView) conentView.findViewById(R.id.tv_zoom_sub);
        ll_layout_focus = conentView.findViewById(R.id.ll_layout_focus);
        tv_focus_add = (TextView)conentView.findViewById(R.id.tv_focus_add);
        tv_focus_sub = (TextView) conentView.findViewById(R.id.tv_focus_sub);
        tv_call_preset = (TextView) conentView.findViewById(R.id.tv_call_preset);
        tv_set_preset = (TextView) conentView.findViewById(R.id.tv_set_preset);
        tv_cancel = (TextView) conentView.findViewById(R.id.tv_cancel);

        wheelView = (WheelView) conentView.findViewById(R.id.wheelView);
        // 256 entries, "0" to "255", so the wheel's item index equals the preset id passed to
        // onPresetCall and onPresetSet.
        List<String> presePointList = new ArrayList<>();
        for(int i = 0; i < 256;i++){
            presePointList.add(String.valueOf(i));
        }
        wheelView.setAdapter(new ArrayWheelAdapter(presePointList));
        wheelView.setCurrentItem(0);



        tv_call_preset.setOnClickListener(v -> mListener.onPresetCall(wheelView.getCurrentItem()));
        tv_set_preset.setOnClickListener(v -> mListener.onPresetSet(wheelView.getCurrentItem()));
        // The preset buttons leave the popup open; only cancel closes it.
        tv_cancel.setOnClickListener(v -> dismiss());



    }

    /**
     * Run again by each show method; setOnTouchListener replaces the previous handler, so handlers
     * do not pile up. Every handler returns true, taking the whole gesture, and reacts only to
     * DOWN and UP.
     */
    private void initListener(){
        tv_zoom_add.setOnTouchListener((v, event) -> {
           int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        if(isRealZoom){
                            mListener.onZoomChange(isRealZoom,1f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:


                        if(isRealZoom){
                            mListener.onZoomChange(isRealZoom,0f);
                        }else{
                            // Steps from the text currently shown: "2.0" becomes 3.0, which is
                            // displayed and sent. At 30.0 or above the release returns early, and
                            // nothing changes or is sent.
                            float zoomValue = Float.valueOf(tv_zoom_value.getText().toString());

                            if(zoomValue >= MaxZoomValue ){
                                return true;
                            }
                            zoomValue += 1;
                            tv_zoom_value.setText(String.valueOf(zoomValue));

                            mListener.onZoomChange(isRealZoom,zoomValue);
                        }


                        break;
                }

            return true;
        });

        tv_zoom_sub.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    if(isRealZoom){
                        mListener.onZoomChange(isRealZoom,2f);
                    }
                    break;
                case MotionEvent.ACTION_UP:


                    if(isRealZoom){
                        mListener.onZoomChange(isRealZoom,0f);


                    }else{
                        // Mirror of the add step: "5.0" becomes 4.0, and at 1.0 or below the
                        // release returns early without sending anything.
                        float zoomValue = Float.valueOf(tv_zoom_value.getText().toString());
                        if(zoomValue <= MinZoomValue){
                            return true;
                        }
                        zoomValue -= 1;
                        tv_zoom_value.setText(String.valueOf(zoomValue));

                        mListener.onZoomChange(isRealZoom,zoomValue);

                    }
                    break;
            }

            return true;
        });

        tv_focus_add.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    // With real focus, a press sends 1 and the release sends 0; otherwise a single
                    // 1 is sent on release.
                    if(isRealFocus){
                        mListener.onFocusChange(1);
                    }
                    break;
                case MotionEvent.ACTION_UP:


                    if(isRealFocus){
                        mListener.onFocusChange(0);
                    }else{
                        mListener.onFocusChange(1);
                    }


                    break;
            }

            return true;
        });

        // Same scheme as the focus-add button, using code 2 instead of 1.
        tv_focus_sub.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    if(isRealFocus){
                        mListener.onFocusChange(2);
                    }
                    break;
                case MotionEvent.ACTION_UP:


                    if(isRealFocus){
                        mListener.onFocusChange(0);
                    }else{
                        mListener.onFocusChange(2);
                    }
                    break;
            }

            return true;
        });
    }



    /**
     * Toggles like the other popups. The negative y offset puts the popup's top edge 60dp above
     * the anchor's bottom, overlapping the anchor.
     */
    public void showPopupWindow(View parent,boolean isRealZoom,boolean isRealFocus,double zoomValue) {
        if(!isShowing()) {
          this.isRealZoom = isRealZoom;
          this.isRealFocus = isRealFocus;
          tv_zoom_value.setText(String.valueOf(zoomValue));
          // The focus row is visible only when real focus is on.
          ll_layout_focus.setVisibility(isRealFocus?View.VISIBLE:View.GONE);
          initListener();
           showAsDropDown(parent,0, - SizeUtils.dp2px(60));

        } else {
            dismiss();
        }
    }

    /**
     * Same setup as showPopupWindow, but the popup is centred in the parent's window.
     */
    public void showPopupWindowCenter(View parent,boolean isRealZoom,boolean isRealFocus,double zoomValue) {
        if(!isShowing()) {
            this.isRealZoom = isRealZoom;
            this.isRealFocus = isRealFocus;
            tv_zoom_value.setText(String.valueOf(zoomValue));
            ll_layout_focus.setVisibility(isRealFocus?View.VISIBLE:View.GONE);
            initListener();
            showAtLocation(parent, Gravity.CENTER, 0,0);


        } else {
            dismiss();
        }
    }

    /**
     * The zoomValue argument stays on screen only in real-zoom mode. In stepped mode it is
     * replaced right away by the current scale from QHVCTextureViewScale, and later add and
     * subtract steps count from that number.
     */
    public void updateZoomValue(boolean isRealZoom,boolean isRealFocus,double zoomValue) {

        if(tv_zoom_value != null) {
            tv_zoom_value.setText(String.valueOf(zoomValue));
            this.isRealZoom = isRealZoom;
            this.isRealFocus = isRealFocus;

            if(!isRealZoom){
                tv_zoom_value.setText(String.valueOf(QHVCTextureViewScale.getInstance().getCurrentScale())
                );
            }

            ll_layout_focus.setVisibility(isRealFocus?View.VISIBLE:View.GONE);

        }
    }


}
