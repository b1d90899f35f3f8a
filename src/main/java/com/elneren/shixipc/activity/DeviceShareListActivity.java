/*
 * Lists the accounts the current camera is shared with, lets the owner revoke them, and opens
 * DeviceCreateShareActivity to invite another. initData queries QilManager.getDeviceShareList with
 * the product key and device name and replaces the adapter contents with the result. It runs with
 * a progress dialog from onCreate and without one from onRestart, so the list refreshes when the
 * user comes back from the invite screen. Revoking, from a row tap or its cancel button, first
 * asks for confirmation, then calls cancelDeviceShare and removes the row only after success.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.DeviceShareListAdapter;
import com.elneren.shixipc.bean.DeviceShareListBean;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.DialogUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 *     @desc : 分享列表，邀请新好友
 * </pre>
 */
public class DeviceShareListActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView recycler_view;
    public DeviceShareListAdapter mDeviceShareListAdapter;

    /**
     * Starts with no extras; the camera comes from SystemValue.qhCameraModelNow.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, DeviceShareListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share_list);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        findView();
        initData(true);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        initData(false);
    }

    private void findView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.device_share);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rl_share_phone_account).setOnClickListener(this);

        recycler_view = findViewById(R.id.recycler_view);
        mDeviceShareListAdapter = new DeviceShareListAdapter(this);
        recycler_view.setAdapter(mDeviceShareListAdapter);
        // The no-data layout appears whenever the list is empty, including after a reply that
        // initData turns into an empty list.
        mDeviceShareListAdapter.setEmptyView(R.layout.view_no_data);

        // A tap anywhere on a row also revokes that share, so it gets the same confirmation as the
        // cancel button.
        mDeviceShareListAdapter.setOnItemClickListener((adapter, view, position) -> {
            cancelShare(mDeviceShareListAdapter.getItem(position));
        });
        // The cancel button's id must be registered here, or the child-click listener below is not
        // called for it.
        mDeviceShareListAdapter.addChildClickViewIds(R.id.tv_cancel_share);
        mDeviceShareListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_cancel_share) {
                cancelShare(mDeviceShareListAdapter.getItem(position));
            }
        });
    }

    private void cancelShare(DeviceShareListBean.DataBean.SharesBean bean) {
        DialogUtils.showConfirmDialog(this, getString(R.string.device_share_cancel), result -> {
            // The request is sent from the confirmation callback; it passes the share's id and its
            // status converted to a string.
            QilManager.getInstance().cancelDeviceShare(bean.getId(), String.valueOf(bean.getStatus()), new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    ProgressDialogUtlis.getInstance().show(DeviceShareListActivity.this);
                }

                @Override
                public void onSuccess(String response) {
                    LogUtils.e("取消分享", "onSuccess", response);
                    ProgressDialogUtlis.getInstance().dismiss();
                    // Removes the same bean object from the adapter instead of reloading; the
                    // response code is not checked.
                    mDeviceShareListAdapter.remove(bean);
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    // On failure or error the dialog closes and the row stays, so the user can try
                    // again.
                    ProgressDialogUtlis.getInstance().dismiss();
                }

                @Override
                public void onError(String info) {
                    ProgressDialogUtlis.getInstance().dismiss();
                }
            });
        });
    }

    private void initData(boolean isLoading) {
        // Product key and device name are passed in this map to select the camera whose shares are
        // listed.
        HashMap<String, String> head = new HashMap<>();
        head.put("product_key", SystemValue.qhCameraModelNow.getProduct_key());
        head.put("device_name", SystemValue.qhCameraModelNow.getDevice_name());
        QilManager.getInstance().getDeviceShareList(head, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.e("查询设备分享列表", "onLoadingBefore");
                // Only the first load from onCreate shows the dialog; dismiss below is called in
                // either case.
                if (isLoading)
                    ProgressDialogUtlis.getInstance().show(DeviceShareListActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.e("查询设备分享列表", "onSuccess", response);
                ProgressDialogUtlis.getInstance().dismiss();
                DeviceShareListBean bean = new Gson().fromJson(response, DeviceShareListBean.class);
                // A null bean, a nonzero code, or missing data or shares all replace the list with
                // an empty one, which shows the no-data view.
                if (bean != null && bean.getCode() == 0 && bean.getData() != null && bean.getData().getShares() != null) {
                    mDeviceShareListAdapter.setNewInstance(bean.getData().getShares());
                } else {
                    mDeviceShareListAdapter.setNewInstance(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.e("查询设备分享列表", "onFailure", e);
                // Failure and error close the dialog but leave the previous rows in place.
                ProgressDialogUtlis.getInstance().dismiss();
            }

            @Override
            public void onError(String info) {
                LogUtils.e("查询设备分享列表", "onError", info);
                ProgressDialogUtlis.getInstance().dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.rl_share_phone_account:
                DeviceCreateShareActivity.start(this);
                break;
        }
    }
}
