/*
 * Shows a drop-down list of Wi-Fi networks below an anchor view and forwards the user's choice.
 * show() records whether 5 GHz networks may be chosen. It then either builds the popup on first
 * use or pushes new data into the existing adapter, and sizes the popup to the anchor's width.
 * bindWifiItem draws 5 GHz entries dimmed with a suffix when they are not allowed, and clicks on
 * them, which return through onItemClick, only close the popup.
 */
package com.q360.fastconnect.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.q360.common.module.ui.recycleradapter.base.RecyclerViewHolder;
import com.q360.common.module.ui.recycleradapter.iface.OnItemClickListener;
import com.q360.common.module.wifi.WifiConnectManager;
import com.q360.common.module.wifi.WifiSecurity;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.bean.WifiBean;
import com.q360.voice.base.common.widget.CustomPopupWindowMrg;

import java.util.List;

public class WifiPopupWindow extends CustomPopupWindowMrg {

    private int backgroundRes = 0;
    private boolean allowUnsupported;
    private Context mcontext;

    @Override
    public LinearLayout createLayout(Context context, List items) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);


        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.module_fc_layout_wifi_list, null);
        if (backgroundRes != 0) {
            layout.setBackground(ContextCompat.getDrawable(context, backgroundRes));
        }
        WifiList listView = layout.findViewById(R.id.wifi_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = new ListAdapter(context, items, false);
        listAdapter.setOnItemClickListener(this);
        listView.setAdapter(listAdapter);
        container.addView(layout);
        return container;
    }


    /**
     * Items here and in onItemClick must be WifiBean; any other type fails the cast with
     * ClassCastException.
     */
    @Override
    public void bindItem(RecyclerViewHolder holder, Object item, int position) {
        bindWifiItem(holder, (WifiBean) item, position);
    }

    @Override
    public void onItemClick(RecyclerViewHolder holder, Object item, int position) {
        onWifiSelected(holder, (WifiBean) item, position);
    }

    @Override
    public int getLayoutResId() {
        // The row layout that bindWifiItem reads: text1 holds the name and iv_wifi_level the
        // signal icon.
        return R.layout.module_fc_wifi_list_item;
    }

    /**
     * The context is kept for later use by updateList and bindWifiItem. bgRes is held apart from
     * the drawable passed to the superclass.
     */
    public WifiPopupWindow(Context context, OnItemClickListener<WifiBean> itemClickListener, int bgRes) {
        super(context, R.drawable.module_home_wifi_list_bg, itemClickListener);
        this.backgroundRes = bgRes;
        this.mcontext = context;
    }

    /**
     * A tap is forwarded only when unsupported frequencies are allowed or the network is not 5
     * GHz. The popup is dismissed in every case, so a blocked entry just closes the list.
     */
    public void onWifiSelected(RecyclerViewHolder holder, WifiBean data, int position) {
        if(allowUnsupported || !WifiConnectManager.getInstance().is5GHz(data.getFrequency())) {
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(holder, data, position);
            }
        }
        dismiss();
    }

    public void show(View anchor, List<WifiBean> data,boolean allowConnectUnsupportedFrequency) {
        // Set before updateList so that rows bound for the new data already use the new flag.
        this.allowUnsupported = allowConnectUnsupportedFrequency;
        updateList(data);
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchor);
    }

    private void updateList(List<WifiBean> data) {
        // Only the first call builds the popup from the data; later calls reuse it and hand the
        // list to the existing adapter.
        if (popupWindow == null) {
            //创建列表
            popupWindow = createPopupWindow(mcontext, data);
        } else {
            listAdapter.setData(data);
        }
    }

    public void bindWifiItem(RecyclerViewHolder viewHolder, WifiBean item, int position) {
        TextView textView = (TextView) viewHolder.findView(R.id.text1);
        ImageView iv_star = (ImageView) viewHolder.findView(R.id.iv_wifi_level);
        // Example: with allowUnsupported false, a 5 GHz entry gets the suffix string, icon alpha
        // 153 of 255 and text alpha 0x99 (also 153), both 60% opaque. Every other entry is fully
        // opaque.
        boolean isUnsupported = !allowUnsupported && WifiConnectManager.getInstance().is5GHz(item.getFrequency());
        if(isUnsupported) {
            textView.setText(item.getWifiName()+ mcontext.getString(R.string.fc_not_support_5g));
            iv_star.setImageAlpha(153);
            textView.setTextColor(0x99444444);
        }else {
            textView.setText(item.getWifiName());
            iv_star.setImageAlpha(255);
            textView.setTextColor(0xFF444444);
        }

        // Open networks use the gray icons and secured ones the lock icons. Signal levels 1 to 3
        // pick their own image, and any other level, such as 0 or 4, falls to default.
        boolean isOpenNet = WifiConnectManager.getInstance().getSecurityType(item.getCapabilities()) == WifiSecurity.OPEN;

        if (isOpenNet) {
            switch (WifiConnectManager.getSignalLevel(item.getLevel())) {
                default:
                    iv_star.setImageResource(R.drawable.ic_wifi_s_gray_4);
                    break;
                case 1:
                    iv_star.setImageResource(R.drawable.ic_wifi_s_gray_1);
                    break;
                case 2:
                    iv_star.setImageResource(R.drawable.ic_wifi_s_gray_2);
                    break;
                case 3:
                    iv_star.setImageResource(R.drawable.ic_wifi_s_gray_3);
                    break;
            }
        } else {
            switch (WifiConnectManager.getSignalLevel(item.getLevel())) {
                default:
                    iv_star.setImageResource(R.drawable.ic_wifi_s_lock);
                    break;
                case 1:
                    iv_star.setImageResource(R.drawable.ic_wifi1_s_lock);
                    break;
                case 2:
                    iv_star.setImageResource(R.drawable.ic_wifi2_s_lock);
                    break;
                case 3:
                    iv_star.setImageResource(R.drawable.ic_wifi3_s_lock);
                    break;
            }
        }

    }

}
