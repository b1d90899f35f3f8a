/*
 * Drop-down menu with two text rows for the camera held in SystemValue.qhCameraModelNow. One row
 * opens the share list screen. The other opens the delete confirmation dialog with that camera's
 * name and title. Each row dismisses the popup before its action runs.
 */
package com.elneren.shixipc.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.elneren.shixipc.activity.DeviceShareListActivity;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.DialogUtils;

/**
 * The "more" menu of a camera row (SystemValue.qhCameraModelNow): share it, or delete it.
 */
public class DeviceListMorePopupWindow extends PopupWindow {

    public DeviceListMorePopupWindow(Activity activity) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        addItem(menu, "分享设备", v -> DeviceShareListActivity.start(activity));
        // The camera's name and title are read when the row is tapped, not when the menu is built.
        // So SystemValue.qhCameraModelNow must be set and non-null at tap time.
        addItem(menu, "删除设备", v -> DialogUtils.showDeleteDeviceDialog(activity,
                SystemValue.qhCameraModelNow.getDevice_name(), SystemValue.qhCameraModelNow.getDevice_title(), false));
        setContentView(menu);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set, transparent here, so outside touches and the back key can
        // dismiss the popup on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void addItem(LinearLayout menu, String text, View.OnClickListener listener) {
        TextView item = new TextView(menu.getContext());
        item.setText(text);
        item.setTextColor(Color.DKGRAY);
        item.setPadding(SizeUtils.dp2px(16), SizeUtils.dp2px(12), SizeUtils.dp2px(16), SizeUtils.dp2px(12));
        item.setOnClickListener(v -> {
            // Dismisses first, so the popup does not stay on top of the screen or dialog the
            // action opens.
            dismiss();
            listener.onClick(v);
        });
        menu.addView(item);
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }
}
