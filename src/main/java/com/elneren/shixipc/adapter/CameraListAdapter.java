/*
 * Draws one row per camera of the shared SystemValue.qhCameraList and reads that list afresh in
 * getCount and getView, so callers change the list and then call sendCameraStatus to redraw. Each
 * row shows the title, the online text, a cached snapshot, a battery icon, a switch-on prompt, a
 * traffic notice and a recharge entry, chosen from the model and its parsed properties. Every row
 * button calls fragment.showSetting with the row position, the button id and the view. AddCamera
 * and UpdateCamera work on SystemValue.arrayList, not on the list the rows are drawn from.
 */
package com.elneren.shixipc.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.FragmentCameraList;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.MyUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * The home list of cameras (SystemValue.qhCameraList). A row's buttons go to the fragment's
 * showSetting with the button's id.
 */
public class CameraListAdapter extends BaseAdapter {
    private final Activity activity;
    private final FragmentCameraList fragment;

    public CameraListAdapter(Activity activity, FragmentCameraList fragment, int gltag) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return SystemValue.qhCameraList.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemCamera(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** null when the position is outside the list. */
    public QHCameraModel getItemCamera(int position) {
        // getItem goes through here, so a position past the end gives null instead of an
        // exception. getOnItem below does not check the range.
        return position >= 0 && position < getCount() ? SystemValue.qhCameraList.get(position) : null;
    }

    public QHCameraModel getOnItem(int position) {
        return SystemValue.qhCameraList.get(position);
    }

    public void sendCameraStatus() {
        notifyDataSetChanged();
    }

    /** Cameras added by id through the camera-info broadcast; false when the id is there already. */
    public boolean AddCamera(String name, String did, String user, String pwd) {
        // Ids are compared ignoring case, so "ABC123" and "abc123" count as the same camera. Only
        // the id and the name are stored on the new model.
        for (QHCameraModel model : SystemValue.arrayList) {
            if (did.equalsIgnoreCase(model.getDevice_name())) return false;
        }
        QHCameraModel model = new QHCameraModel();
        model.setDevice_name(did);
        model.setDevice_title(name);
        SystemValue.arrayList.add(model);
        return true;
    }

    public boolean UpdateCamera(String oldDid, String name, String did, String user, String pwd) {
        for (QHCameraModel model : SystemValue.arrayList) {
            // The first model whose id equals oldDid, ignoring case, takes the new id and name.
            // The method returns false when no model has that id.
            if (model.getDevice_name().equalsIgnoreCase(oldDid)) {
                model.setDevice_name(did);
                model.setDevice_title(name);
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every part of the row is set on each call, hidden states included.
        // Otherwise an earlier camera's image or badge could show on another row.
        View view = convertView != null ? convertView : View.inflate(activity, R.layout.item_camera_list, null);
        QHCameraModel model = getOnItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getDevice_title());
        ((TextView) view.findViewById(R.id.tv_status)).setText(model.getOnline_status_cn());
        ImageView image = view.findViewById(R.id.iv_image);
        // The snapshot is read from "<device_name>.jpg" in the camera head folder. Without that
        // file the image is cleared.
        File head = new File(MyUtils.getCameraHeadFileFolder(), model.getDevice_name() + ".jpg");
        if (head.exists()) {
            image.setImageBitmap(BitmapFactory.decodeFile(head.getAbsolutePath()));
        } else {
            image.setImageDrawable(null);
        }
        JSONObject property = DevicePropertyUtils.propertyResult2JSONObject(model.getPropertyResult());
        ImageView battery = view.findViewById(R.id.iv_battery);
        // The battery icon appears only when the properties hold BatteryLevel, and PowerMode is
        // passed with it to pick the image.
        battery.setVisibility(property.has("BatteryLevel") ? View.VISIBLE : View.GONE);
        if (property.has("BatteryLevel")) {
            MyUtils.setBatteryImage(battery, property.optInt("BatteryLevel"), property.optInt("PowerMode"));
        }
        // a camera switched off offers to switch it on
        view.findViewById(R.id.tv_open_camera).setVisibility(property.has("Switch") && !property.optBoolean("Switch") ? View.VISIBLE : View.GONE);
        // 1 low, 2 expired
        view.findViewById(R.id.tv_no_traffic).setVisibility(model.getIccidState() > 0 ? View.VISIBLE : View.GONE);
        // The recharge entry shows for 4G cameras or when MyUtils.isShowCloudBuy is true for the
        // model.
        view.findViewById(R.id.llRecharge).setVisibility(model.is4G() || MyUtils.isShowCloudBuy(model) ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.tv_open_camera, R.id.tv_no_traffic, R.id.llRecharge, R.id.llLive, R.id.llPic, R.id.llSetting, R.id.btn_more}) {
            // Listeners are set again on each bind, so a recycled row reports its current position
            // rather than the one it was first built for.
            view.findViewById(id).setOnClickListener(v -> fragment.showSetting(position, v.getId(), v));
        }
        return view;
    }
}
