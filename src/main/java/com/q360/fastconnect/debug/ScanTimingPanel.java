/*
 * Times the steps of a flow and lists each step with its duration, then adds a final total row.
 * markStart sets the clock and attachTo builds the list, and both act only when FCDebug.toggle()
 * is true. recordStep and done do nothing until that list exists. Each recordStep measures from
 * the previous step, or from markStart for the first one, and then resets the clock. The items
 * list and the timeCosts map are filled together, so every row finds its time by name.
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

import com.q360.fastconnect.FCDebug;
import com.q360.fastconnect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanTimingPanel {
    private BaseAdapter adapter;
    private Context mContext;
    private ListView mListView;
    private long startTime;
    private List<String> items = new ArrayList<>();
    private Map<String, Float> timeCosts = new HashMap<>();

    public void attachTo(View view) {
        if (FCDebug.toggle()) {
            setupListView(view);
        }
    }

    private void setupListView(View view) {
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.custom_layer);
        Context context = viewGroup.getContext();
        this.mContext = context;
        View panel = LayoutInflater.from(context).inflate(R.layout.fc_debug_layout_scan_item, null);
        this.mListView = (ListView) panel.findViewById(R.id.list_view);
        viewGroup.addView(panel);
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ScanTimingPanel.this.items.size();
            }

            @Override
            public Object getItem(int position) {
                return ScanTimingPanel.this.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0L;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    TextView textView = new TextView(ScanTimingPanel.this.mContext);
                    convertView = textView;
                    textView.setTextColor(Color.BLUE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                }
                String step = ScanTimingPanel.this.items.get(position);
                // A step with no entry in timeCosts shows as 0.0s.
                float seconds = 0.0f;
                if (ScanTimingPanel.this.timeCosts.containsKey(step)) {
                    seconds = ScanTimingPanel.this.timeCosts.get(step).floatValue();
                }
                ((TextView) convertView).setText(step + "-[耗时]：" + seconds + "s");
                return convertView;
            }
        };
        this.adapter = baseAdapter;
        this.mListView.setAdapter(baseAdapter);
    }

    // Records the time since the previous step under the given step name.
    public void recordStep(String step) {
        BaseAdapter baseAdapter = this.adapter;
        // A repeated step name is ignored, so the first duration recorded for a name is kept and
        // no duplicate row appears.
        if (baseAdapter != null && !this.timeCosts.containsKey(step)) {
            // If startTime was set 2500 ms ago, this gives 2.5. Without a prior markStart,
            // startTime is still 0 and the value is the full clock time in seconds.
            float seconds = (System.currentTimeMillis() - this.startTime) / 1000.0f;
            // Resetting here makes the next step cover only its own interval rather than the time
            // since the start.
            this.startTime = System.currentTimeMillis();
            this.timeCosts.put(step, seconds);
            this.items.add(step);
            baseAdapter.notifyDataSetChanged();
        }
    }

    public void markStart() {
        if (FCDebug.toggle()) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void done() {
        BaseAdapter baseAdapter = this.adapter;
        if (baseAdapter != null) {
            float total = 0.0f;
            // The total sums every stored value, so steps of 1.2s and 0.8s give 2.0. A second call
            // to done also adds the earlier total and appends another row.
            for (Map.Entry<String, Float> entry : this.timeCosts.entrySet()) {
                total += entry.getValue().floatValue();
            }
            // The total is stored under the fixed completion label in the same map, so getView
            // finds it like any step.
            this.timeCosts.put("配网完成", total);
            this.items.add("配网完成");
            baseAdapter.notifyDataSetChanged();
        }
    }
}
