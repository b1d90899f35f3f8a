/*
 * Lists the cloud storage plans bought for the user's cameras, split into an in-use tab and a
 * not-in-use tab. A single background task walks SystemValue.qhCameraList and starts a query for
 * each camera that MyUtils.isShowCloudBuy accepts. Each reply is parsed with Gson, and each record
 * is tagged with its camera's title and appended to the shared dataList. After every reply and
 * every tab change, showData filters dataList by the checked tab and replaces the adapter's list.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.CloudStorageInfoBean;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.net.NetRequestUtils;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceCloudStorageDetailsActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceCloudStorageDetailsActivity.class));
    }

    public RadioGroup radio_group_type;
    public RecyclerView recyclerView;
    public CloudStorageAdapter mCloudStorageAdapter;
    /**
     * Collects records from all queried cameras and is never cleared; it grows with each reply and
     * is the only source that showData filters.
     */
    public List<CloudStorageInfoBean.DataBean.Data> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_cloud_storage_details);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        findView();
        initData();
    }

    private void findView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.text_cloud_storage_my_buy);
        findViewById(R.id.back).setOnClickListener(this);
        radio_group_type = findViewById(R.id.radio_group_type);
        // Switching tabs re-filters the records already loaded, without new requests.
        radio_group_type.setOnCheckedChangeListener((group, checkedId) -> showData());
        recyclerView = findViewById(R.id.recycler_view);
        mCloudStorageAdapter = new CloudStorageAdapter();
        recyclerView.setAdapter(mCloudStorageAdapter);
        // Shown whenever the filtered list is empty, including before any reply has arrived.
        mCloudStorageAdapter.setEmptyView(R.layout.view_no_data);
    }

    private void initData() {
        // The loop only starts requests, and its Boolean result is unused; the records arrive
        // later through the callbacks in loadData.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                for (int i = 0; i < SystemValue.qhCameraList.size(); i++) {
                    // Cameras that MyUtils.isShowCloudBuy rejects are never queried, so they add
                    // no rows.
                    if (MyUtils.isShowCloudBuy(SystemValue.qhCameraList.get(i))) {
                        loadData(SystemValue.qhCameraList.get(i));
                    }
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });


    }

    private void loadData(QHCameraModel qhCameraModel) {
        NetRequestUtils.queryCloudStorageInfo(qhCameraModel, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String response) {
                LogUtils.e("查询云存信息", response);
                CloudStorageInfoBean cloudStorageInfoBean = new Gson().fromJson(response, CloudStorageInfoBean.class);
                // Rows are added only for code 0 with non-null data and a non-null inner list; any
                // other reply is ignored.
                if (cloudStorageInfoBean.getCode() == 0 && cloudStorageInfoBean.getData() != null) {
                    if (cloudStorageInfoBean.getData().getData() != null) {
                        for (CloudStorageInfoBean.DataBean.Data datum : cloudStorageInfoBean.getData().getData()) {
                            // Copies the camera's title onto each record so that the row can show
                            // which camera the plan belongs to.
                            datum.setDevice_title(qhCameraModel.getDevice_title());
                            dataList.add(datum);
                        }
                        // Redraws after each camera's reply, so rows appear in steps; for example,
                        // two cameras with 2 and 1 plans give 2, then 3 records in dataList.
                        showData();
                    }
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }


    /**
     * Status 1 goes to the in-use tab and any other status to the not-in-use tab; for example,
     * statuses 1, 0 and 2 give one in-use row and two not-in-use rows. If neither button is
     * checked, the list is empty.
     */
    private void showData() {
        List<CloudStorageInfoBean.DataBean.Data> showDataList = new ArrayList<>();
        for (CloudStorageInfoBean.DataBean.Data datum : dataList) {
            if (radio_group_type.getCheckedRadioButtonId() == R.id.radio_button_use_ing && datum.getStatus() == 1) {
                showDataList.add(datum);
            } else if (radio_group_type.getCheckedRadioButtonId() == R.id.radio_button_no_use && datum.getStatus() != 1) {
                showDataList.add(datum);
            }
        }
        // Replaces the adapter's whole list with the filtered copy; dataList itself is not handed
        // to the adapter.
        mCloudStorageAdapter.setNewInstance(showDataList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
        }
    }

    /**
     * Binds one purchased plan per row: its name, commodity id, camera title, time added and
     * status label.
     */
    public class CloudStorageAdapter extends BaseQuickAdapter<CloudStorageInfoBean.DataBean.Data, BaseViewHolder> {
        public CloudStorageAdapter() {
            super(R.layout.item_cloud_storage_order_details);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, CloudStorageInfoBean.DataBean.Data item) {
            helper.setText(R.id.tv_title, item.getCommodity_name())
                    .setText(R.id.tv_order_id, item.getCommodity_id())
                    .setText(R.id.tv_device_name, item.getDevice_title())
                    .setText(R.id.tv_add_time, item.getAdd_time())
                    .setText(R.id.tv_status, StringUtils.getString((item.getStatus() == 1) ? R.string.useing : R.string.no_use));
        }
    }
}
