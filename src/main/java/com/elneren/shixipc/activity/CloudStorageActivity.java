/*
 * Lets the user buy a cloud-storage package for a camera. On creation it binds the views, then
 * takes the device from SystemValue.qhCameraModelNow and queries that device's storage status.
 * When the status query succeeds, it fetches the package list. The two radio groups filter that
 * list through the adapter, which auto-selects its first entry so that selectPkg and the price
 * label match what is shown. Paying opens a pay-type dialog and places an order; for pay type 1
 * the order fields go to the WeChat SDK. A bottom wheel popup switches the device, which reruns
 * initData and reloads the data.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.CloudStorageInfoBean;
import com.elneren.shixipc.bean.CloudStorageListInfo;
import com.elneren.shixipc.bean.CloudStorageOrderBean;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.net.NetRequestUtils;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.DialogUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that findView can register the activity itself for the back,
 * switch-device and right-title clicks handled in onClick.
 */
public class CloudStorageActivity extends BaseActivity implements View.OnClickListener {

    public RadioGroup radio_group_record_type;
    public RadioGroup radio_group_time_type;
    public TextView tv_device_name;
    public TextView tv_device_dn;
    public TextView tv_status;
    public TextView tv_price;
    public TextView tv_pay;
    public RecyclerView recyclerView;
    public CloudStorageAdapter mCloudStorageAdapter;
    public PopupWindow mDeviceListPop;

    /**
     * The package that clickPay orders and whose price tv_price shows; it is set only by the
     * adapter's item-click listener, including the automatic click in showData.
     */
    public CloudStorageListInfo.DataBean.Data selectPkg;
    /**
     * Created lazily by the first WeChat payment and reused by later ones.
     */
    private IWXAPI wxApi;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CloudStorageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        findView();
        // initData dereferences the model right away, so SystemValue.qhCameraModelNow must be
        // non-null before this activity starts.
        initData(SystemValue.qhCameraModelNow);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void findView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.text_buy_cloud_storage);
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText(R.string.text_cloud_storage_my_buy);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_switch_device).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        radio_group_record_type = findViewById(R.id.radio_group_record_type);
        radio_group_time_type = findViewById(R.id.radio_group_time_type);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_dn = findViewById(R.id.tv_device_dn);
        tv_status = findViewById(R.id.tv_status);
        tv_price = findViewById(R.id.tv_price);
        tv_pay = findViewById(R.id.tv_pay);
        // Either group change re-reads both groups, so the list always reflects the current pair
        // of record type and duration.
        radio_group_record_type.setOnCheckedChangeListener((group, checkedId) -> {
            showList(getCheckStartRecordTypeId(), getCheckStorageDayNum());
        });
        radio_group_time_type.setOnCheckedChangeListener((group, checkedId) -> {
            showList(getCheckStartRecordTypeId(), getCheckStorageDayNum());
        });
        tv_pay.setOnClickListener(v -> {
            clickPay();
        });

        recyclerView = findViewById(R.id.recycler_view);
        mCloudStorageAdapter = new CloudStorageAdapter();
        // Highlights the row, remembers the package and shows its price;
        // CloudStorageAdapter.showData also fires this listener for position 0.
        mCloudStorageAdapter.setOnItemClickListener((adapter, view, position) -> {
            mCloudStorageAdapter.updateSelect(position);
            selectPkg = mCloudStorageAdapter.getItem(position);
            tv_price.setText(String.valueOf(selectPkg.getPrice()));
        });
        recyclerView.setAdapter(mCloudStorageAdapter);
        // When MyUtils.isNaBaoApp() is true, the duration group is hidden; its value still reaches
        // the adapter, but the adapter's branch for that case ignores it.
        if (MyUtils.isNaBaoApp()) {
            radio_group_time_type.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 1 only when the event button is checked; any other state, including no selection
     * (-1), gives 2.
     */
    private int getCheckStartRecordTypeId() {
        return radio_group_record_type.getCheckedRadioButtonId() == R.id.radio_button_record_type_event ? 1 : 2;
    }

    /**
     * Returns 7 only for the 7-day button; anything else, including no selection, gives 30.
     */
    private int getCheckStorageDayNum() {
        return radio_group_time_type.getCheckedRadioButtonId() == R.id.radio_button_time_type_7 ? 7 : 30;
    }

    /**
     * Checks every level of the nested response, so a missing or empty list shows a toast instead
     * of throwing; the adapter keeps its previous rows in that case.
     */
    private void showList(int checkStartRecordTypeId, int checkStorage) {
        if (null == mCloudStorageListInfo || null == mCloudStorageListInfo.getData() ||
                null == mCloudStorageListInfo.getData().getData() || mCloudStorageListInfo.getData().getData().isEmpty()) {
            showToast(R.string.cloud_storage_list_no_data);
            return;
        }
        mCloudStorageAdapter.showData(mCloudStorageListInfo.getData().getData(), checkStartRecordTypeId, checkStorage);
    }

    private void clickPay() {
        if (selectPkg == null) {
            showToast(R.string.cloud_storage_no_select);
            return;
        }
        // The dialog hands back the chosen option index as an Object that the cast expects to be
        // an Integer; index 0 maps to pay type 1 (the WeChat path in startPay), any other index to
        // 2.
        DialogUtils.showPayTypeDialog(this, selectPkg.getName(), selectPkg.getPrice(), new DialogUtils.OnDialogListener() {
            @Override
            public void onConfirm(Object obj) {
                if ((int) obj == 0) {
                    startPay(1);
                } else {
                    startPay(2);
                }
            }
        });
    }

    /**
     * The progress dialog is shown in onLoadingBefore and dismissed in each of the three outcome
     * callbacks, so every path closes it.
     */
    private void startPay(int payType) {
        if (selectPkg != null) {
            NetRequestUtils.payCloudStorageOrder(mCurrentDevice, payType, selectPkg, new MyCallBack() {
                @Override
                public void onSuccess(String result) {
                    ProgressDialogUtlis.getInstance().dismiss();
                    LogUtils.d("云存下单", result);
                    CloudStorageOrderBean bean = new Gson().fromJson(result, CloudStorageOrderBean.class);
                    // A code of 0 means the order was created and its data carries the payment
                    // fields; any other code shows the server message.
                    if (bean.getCode() == 0) {
                        if (payType == 1) {
                            openWechatPay(bean);
                        } else {
                            showToast("支付宝支付");
                        }
                    } else {
                        showToast(bean.getMsg());
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtils.d("云存下单 onFailure", request, e);
                    ProgressDialogUtlis.getInstance().dismiss();
                }

                @Override
                public void onError(String error) {
                    LogUtils.d("云存下单 onError", error);
                    ProgressDialogUtlis.getInstance().dismiss();
                    showToast(error);
                }

                @Override
                public void onLoadingBefore(Request request) {
                    ProgressDialogUtlis.getInstance().show(CloudStorageActivity.this);
                }
            });
        }
    }

    private void openWechatPay(CloudStorageOrderBean bean) {
        // The SDK instance is built once, with the appid of the first order, and is registered
        // with WeChat; later orders reuse it. The receiver registers the app again whenever WeChat
        // broadcasts ACTION_REFRESH_WXAPP.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, bean.getData().getAppid(), true);
            // 将该app注册到微信
            wxApi.registerApp(bean.getData().getAppid());
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 将该app注册到微信
                    wxApi.registerApp(bean.getData().getAppid());
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
        // Each PayReq field comes from the order response except packageValue, which is the fixed
        // "Sign=WXPay" value that WeChat app payment expects.
        PayReq request = new PayReq();
        request.appId = bean.getData().getAppid();
        request.partnerId = bean.getData().getPartnerid();
        request.prepayId = bean.getData().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = bean.getData().getNoncestr();
        request.timeStamp = bean.getData().getTimestamp();
        request.sign = bean.getData().getSign();
        wxApi.sendReq(request);
    }


    /**
     * The device shown on screen and targeted by the status query, the list query and orders;
     * initData replaces it on a device switch.
     */
    private QHCameraModel mCurrentDevice;

    private void initData(QHCameraModel device) {
        mCurrentDevice = device;
        tv_device_name.setText(mCurrentDevice.getDevice_title());
        tv_device_dn.setText(mCurrentDevice.getDevice_name());
        // Passing true makes a successful status query go on to fetch the package list.
        loadData(true);
    }

    /**
     * The most recently parsed responses; showData reads the info bean, and showList reads the
     * list info.
     */
    public CloudStorageInfoBean mCloudStorageInfoBean;
    public CloudStorageListInfo mCloudStorageListInfo;

    /**
     * isFirst decides whether the package list is fetched after the status succeeds. A non-zero
     * code shows the message and closes the activity, while a failure or error only dismisses the
     * progress dialog.
     */
    private void loadData(boolean isFirst) {
        ProgressDialogUtlis.getInstance().show(this);
        NetRequestUtils.queryCloudStorageInfo(mCurrentDevice, new MyCallBack() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtlis.getInstance().dismiss();
                LogUtils.e("查询云存信息", result);
                mCloudStorageInfoBean = new Gson().fromJson(result, CloudStorageInfoBean.class);
                if (mCloudStorageInfoBean.getCode() == 0) {
                    showData();
                    if (isFirst) {
                        queryCloudStorageList();
                    }
                } else {
                    showToast(mCloudStorageInfoBean.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ProgressDialogUtlis.getInstance().dismiss();
            }

            @Override
            public void onError(String error) {
                ProgressDialogUtlis.getInstance().dismiss();
            }

            @Override
            public void onLoadingBefore(Request request) {
            }
        });
    }

    /**
     * Shows no progress dialog, and its failure and error callbacks do nothing, so a failed fetch
     * leaves the previous list on screen.
     */
    private void queryCloudStorageList() {
        NetRequestUtils.queryCloudStorageList(mCurrentDevice, new MyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("云存接口", result);
                mCloudStorageListInfo = new Gson().fromJson(result, CloudStorageListInfo.class);
                if (mCloudStorageListInfo.getCode() == 0) {
                    showList(getCheckStartRecordTypeId(), getCheckStorageDayNum());
                } else {
                    showToast(getString(R.string.cloud_storage_list_no_data));
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onLoadingBefore(Request request) {

            }
        });
    }

    /**
     * status=1 表示已购买云存
     */
    private void showData() {
        // The device counts as bought if any entry has status 1; a null or empty list means not
        // bought. For example, statuses [0, 1, 0] stop the scan at the second entry with isBuy
        // true.
        List<CloudStorageInfoBean.DataBean.Data> list = mCloudStorageInfoBean.getData().getData();
        boolean isBuy = false;
        if (list != null && !list.isEmpty()) {
            for (CloudStorageInfoBean.DataBean.Data bean : list) {
                if (bean.getStatus() == 1) {
                    isBuy = true;
                    break;
                }
            }
        }
        tv_status.setText(isBuy ? R.string.cloud_storage_status_yes : R.string.cloud_storage_status_no);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();// 一级页面左右退出
                // Called after finish() so that this exit uses the given slide animations.
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.tv_switch_device:
                showDeviceListPopup();
                break;
            case R.id.tv_right:
                // Opens DeviceCloudStorageDetailsActivity, the screen linked to the right title
                // text.
                DeviceCloudStorageDetailsActivity.start(this);
                break;
            default:
                break;
        }
    }

    private void showDeviceListPopup() {
        // The popup is rebuilt on every open, so the wheel reflects the current
        // SystemValue.qhCameraList and device.
        initDeviceListPop();
        mDeviceListPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the window to 0.7 alpha; the dismiss listener restores it to 1.
        MyUtils.backgroundAlpha(this, 0.7f);
    }

    public void initDeviceListPop() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.popup_device_list, null);
        WheelView mMonthLoopView = rootView.findViewById(R.id.wheelview);
        List<String> names = new ArrayList<>();
        List<QHCameraModel> list = new ArrayList<>();
        int selectIndex = 0;
        // Keeps only devices for which MyUtils.isShowCloudBuy returns true and whose roles equal
        // 0; names and list share indices, so the wheel index picks the model directly. For
        // example, with cameras A (roles 1), B, and C (current), list is [B, C] and selectIndex is
        // 1.
        for (int i = 0; i < SystemValue.qhCameraList.size(); i++) {
            QHCameraModel model = SystemValue.qhCameraList.get(i);
            if (!MyUtils.isShowCloudBuy(model) || model.getRoles() != 0) {
                continue;
            }
            list.add(model);
            // Concatenating with "" makes a null title show as the text "null" instead of failing
            // in the wheel adapter.
            names.add(model.getDevice_title() + "");
            if (mCurrentDevice != null && mCurrentDevice.getDevice_name().equals(model.getDevice_name())) {
                selectIndex = list.indexOf(model);
            }
        }

        mMonthLoopView.setAdapter(new ArrayWheelAdapter<>(names));
        mMonthLoopView.setCurrentItem(selectIndex);
        mMonthLoopView.setCyclic(false);

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            mDeviceListPop.dismiss();
        });
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // With no eligible devices the wheel is empty, and list.get would throw, so confirming
            // only closes the popup.
            if (list.isEmpty()) {
                mDeviceListPop.dismiss();
                return;
            }
            // The wheel index matches the filtered list, and initData reloads status and packages
            // for the chosen device.
            QHCameraModel camera = list.get(mMonthLoopView.getCurrentItem());
            initData(camera);
            mDeviceListPop.dismiss();
        });

        // The width fills the screen, and the height is 315dp converted to pixels.
        mDeviceListPop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(315));
        mDeviceListPop.setAnimationStyle(R.style.MainAnimationPreview);
        mDeviceListPop.setFocusable(true);
        mDeviceListPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mDeviceListPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDeviceListPop.setOutsideTouchable(true);
        // A background drawable is set alongside setOutsideTouchable, so that outside touches can
        // reach the popup.
        mDeviceListPop.setBackgroundDrawable(new ColorDrawable(0));
        rootView.setFocusableInTouchMode(true);
        // The menu key closes the popup; returning false leaves the key event unconsumed.
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                mDeviceListPop.dismiss();
            }
            return false;
        });

        // Runs on every way of closing, so the window's dimming is always undone.
        mDeviceListPop.setOnDismissListener(() -> {
            mDeviceListPop.dismiss();
            MyUtils.backgroundAlpha(CloudStorageActivity.this, 1f);
        });

        // A touch outside the popup closes it; returning false lets the popup process the event
        // normally.
        mDeviceListPop.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                mDeviceListPop.dismiss();
            }
            return false;
        });
    }

    /**
     * Shows the packages filtered for the chosen options and tracks which row is selected.
     */
    public class CloudStorageAdapter extends BaseQuickAdapter<CloudStorageListInfo.DataBean.Data, BaseViewHolder> {

        /**
         * An index into the current filtered list, starting at 0; the automatic click in showData
         * sets it back to 0 whenever the list is non-empty.
         */
        public int selectPostion = 0;

        public CloudStorageAdapter() {
            super(R.layout.item_buy_cloud_storage);
        }

        /**
         * Normally a package must match both storageDayNum and startRecordTypeId exactly. When
         * MyUtils.isNaBaoApp() is true, it must match the record type and have at least 7 storage
         * days and 30 service days. For example, with type 1 and 30 days, a package (type 1, 30
         * days) is kept and one with 7 days is dropped.
         */
        public void showData(List<CloudStorageListInfo.DataBean.Data> dataList, int startRecordTypeId, int storageDayNum) {
            List<CloudStorageListInfo.DataBean.Data> list = new ArrayList<>();
            for (CloudStorageListInfo.DataBean.Data data : dataList) {
                if (MyUtils.isNaBaoApp()) {
                    if (data.getStart_record_type_id() == startRecordTypeId)
                        if (data.getStorage_day_num() >= 7 && data.getService_day_num() >= 30)
                            list.add(data);
                } else {
                    if (data.getStorage_day_num() == storageDayNum && data.getStart_record_type_id() == startRecordTypeId) {
                        list.add(data);
                    }
                }
            }
            setNewInstance(list);

            // select the first package when there is one
            if (!list.isEmpty()) {
                // Goes through the listener set in findView so that selectPkg and the price update
                // as on a real tap; the null view is unused by that listener, which must be set
                // before showData runs.
                getOnItemClickListener().onItemClick(this, null, 0);
            }
        }

        /**
         * A full refresh is needed so the previously selected row also rebinds and loses its
         * highlight.
         */
        public void updateSelect(int position) {
            selectPostion = position;
            notifyDataSetChanged();
        }

        public int getSelectPostion() {
            return selectPostion;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, CloudStorageListInfo.DataBean.Data item) {
            helper.setText(R.id.tv_name, item.getName())
                    .setText(R.id.tv_price, "￥" + item.getPrice());
            if (MyUtils.isNaBaoApp()){
                helper.setTextColor(R.id.tv_name, ColorUtils.getColor(item.getService_day_num() >=365 ? R.color.red: R.color.color_FF333333));
            }
            helper.getView(R.id.rl_item).setSelected(selectPostion == getItemPosition(item));
            helper.setVisible(R.id.iv_check, selectPostion == getItemPosition(item));
        }

    }
}
