/*
 * Shows a centred popup with solar voltage, battery voltage, charge current and charge status, and
 * keeps it refreshed while it is open. showPopupWindowCenter fills the fields from the JSON it is
 * given, shows the popup and starts a Timer. The timer polls device properties every five seconds
 * and passes any HslBatInfo JSON back through showBattery. The dismiss listener cancels and clears
 * that timer, so the next opening starts a fresh one.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.MyUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BatteryInfoPopupWindow extends PopupWindow {

    public BatteryInfoPopupWindow(Activity context) {
        super();

        mActivity = context;
        // 导入布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_battery_info, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // Besides undoing the dimming, clearing mTimer here lets startRefresh create a new timer
        // next time, because it schedules only when mTimer is null.
        setOnDismissListener(() -> {
            MyUtils.backgroundAlpha(mActivity,1f);
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
        });
        tv_cddl = (TextView) conentView.findViewById(R.id.tv_cddl);
        tv_tyndy = (TextView) conentView.findViewById(R.id.tv_tyndy);
        tv_dcdy = (TextView) conentView.findViewById(R.id.tv_dcdy);
        tv_status = (TextView) conentView.findViewById(R.id.tv_status);



        conentView.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());



    }


    private Activity mActivity;
    private View conentView;


    public TextView tv_tyndy;
    public TextView tv_dcdy;
    public TextView tv_cddl;
    public TextView tv_status;


    public void showPopupWindowCenter(View parent,String jsonStr) {
        if(!isShowing()) {

            showBattery(jsonStr);

            showAtLocation(parent, Gravity.CENTER, 0,0);
            MyUtils.backgroundAlpha(mActivity,0.7f);

            startRefresh();
        } else {
            dismiss();
        }
    }

    /**
     * Raw integers are scaled for display: SolarVoltage 12500 shows as 12.5V, and Current 35 shows
     * as 3.5A. Charge 1 shows charging and 2 shows full. Any other value, including a missing key
     * read as 0, shows normal use. Malformed JSON is caught and printed, and the previous text
     * stays in place.
     */
    private void showBattery(String jsonStr) {

        try {
            LogUtils.e("更新电量信息",jsonStr);
            JSONObject battery_jsonobj = new JSONObject(jsonStr);
            // Both voltages are read with optInt, so a fractional value is truncated before the
            // division by 1000.
            double SolarVoltage = battery_jsonobj.optInt("SolarVoltage");
            double BatVoltage = battery_jsonobj.optInt("BatVoltage");
            int Charge = battery_jsonobj.optInt("Charge");
            double Current = battery_jsonobj.optDouble("Current");

            tv_tyndy.setText(SolarVoltage/1000+"V");
            tv_dcdy.setText(BatVoltage/1000+"V");
            tv_cddl.setText(Current/10+"A");
            tv_status.setText(Charge == 1 ? "充电中" : Charge == 2 ? "充满" : "正常使用");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-null only while a refresh timer is scheduled; the dismiss listener cancels it and sets
     * it back to null.
     */
    public Timer mTimer;
    /**
     * The null check means repeated calls never stack timers. The first poll runs five seconds
     * after showing and then every five seconds. Each poll requests all properties of
     * SystemValue.qhCameraModelNow.
     */
    private void startRefresh() {
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    DevicePropertyUtils.getDeviceAllProperty(SystemValue.qhCameraModelNow, false, new DevicePropertyUtils.IDevicePropertyListener<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(String result) {
                            JSONObject resultObject = DevicePropertyUtils.propertyResult2JSONObject(result);
                            // Acts only when MyUtils.isNaBaoApp() is true and the result has an
                            // HslBatInfo key. An empty HslBatInfo string is skipped, and
                            // showBattery is not called.
                            if(MyUtils.isNaBaoApp() && resultObject.has("HslBatInfo")){

                                try {
                                    String  Hsl_BatInfo = resultObject.optString("HslBatInfo");
                                    if(!TextUtils.isEmpty(Hsl_BatInfo)){
                                        showBattery(Hsl_BatInfo);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onEnd() {

                        }
                    });
                }
            }, 5000, 5000);
        }
    }

}
