/*
 * Shows a debug list of scanned devices, each labelled with the whole seconds between attachTo and
 * the first time that device's row was drawn. attachTo stamps the start time on every call, but it
 * builds the list inside the custom_layer view only when FCDebug.toggle() is true. setDevices then
 * swaps in a new list and refreshes the view. The adapter reads the shared devices list and the
 * timeCosts cache, so a device keeps its first time on later redraws.
 */
package com.q360.fastconnect.debug;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.FCDebug;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.utils.AppUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceTimingPanel {
    private BaseAdapter adapter;
    private Context mContext;
    private ListView mListView;
    private long startTime;
    private List<ScanDeviceInfo> devices = new ArrayList<>();
    private Map<String, Float> timeCosts = new HashMap<>();

    public void attachTo(View view) {
        this.startTime = System.currentTimeMillis();
        if (FCDebug.toggle()) {
            setupListView(view);
        }
    }

    private void setupListView(View view) {
        this.mContext = view.getContext();
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.custom_layer);
        // The panel is inflated without a parent and then added to custom_layer, so the ListView
        // lives inside that overlay layer.
        View panel = LayoutInflater.from(this.mContext).inflate(R.layout.fc_debug_layout_scan_item, null);
        this.mListView = (ListView) panel.findViewById(R.id.list_view);
        viewGroup.addView(panel);
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return DeviceTimingPanel.this.devices.size();
            }

            @Override
            public Object getItem(int position) {
                return DeviceTimingPanel.this.devices.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0L;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A TextView is created and styled only when no recycled view is offered; reused
                // rows keep that style and just get new text.
                if (convertView == null) {
                    TextView textView = new TextView(DeviceTimingPanel.this.mContext);
                    convertView = textView;
                    textView.setTextColor(Color.BLUE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                }
                // The URL is the cache key, so two devices that give the same URL share one
                // recorded time.
                String url = AppUtils2.getScanDeviceUrl(DeviceTimingPanel.this.devices.get(position), true);
                // The first time a device is shown, its discovery time is recorded.
                float seconds;
                if (DeviceTimingPanel.this.timeCosts.containsKey(url)) {
                    seconds = DeviceTimingPanel.this.timeCosts.get(url).floatValue();
                } else {
                    seconds = DeviceTimingPanel.this.elapsedSeconds();
                    DeviceTimingPanel.this.timeCosts.put(url, seconds);
                }
                ((TextView) convertView).setText(url + "-[耗时]：" + seconds + "s");
                return convertView;
            }
        };
        this.adapter = baseAdapter;
        this.mListView.setAdapter(baseAdapter);
    }

    public int elapsedSeconds() {
        // Milliseconds are divided to a float and then cut to whole seconds, so 2750 ms gives 2,
        // which is stored and shown as 2.0.
        return (int) ((System.currentTimeMillis() - this.startTime) / 1000.0f);
    }

    public void setDevices(List<ScanDeviceInfo> devices) {
        // Before the list exists, either because debug is off or because attachTo has not been
        // called yet, the new list is dropped rather than kept for later.
        BaseAdapter baseAdapter = this.adapter;
        if (baseAdapter != null) {
            this.devices = devices;
            baseAdapter.notifyDataSetChanged();
        }
    }
}
