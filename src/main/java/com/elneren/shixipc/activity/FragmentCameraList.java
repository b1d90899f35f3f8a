/*
 * Shows the user's camera list: the device list is fetched through QilManager, parsed into
 * QHCameraModel entries kept in the shared SystemValue.qhCameraList, and displayed by
 * CameraListAdapter. Every refresh (on resume, pull-to-refresh, tapping the no-data view,
 * accepting a share or switching a camera on) runs getDevListFromQHoo, then getDevList, then
 * updateListUI. updateListUI settles the refresh animation, toggles the empty and count views, and
 * then checks for pending share invitations. Row taps, long presses and adapter actions routed
 * through showSetting store the chosen model in SystemValue.qhCameraModelNow before opening live,
 * setting or recharge screens. A broadcast receiver registered in onStart adds or updates cameras
 * from intent extras.
 */
package com.elneren.shixipc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.meishu.sdk.core.ad.banner.BannerAdListener;
import com.meishu.sdk.core.ad.banner.BannerAdLoader;
import com.meishu.sdk.core.ad.banner.IBannerAd;
import com.meishu.sdk.core.loader.AdPlatformError;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.qiotlink.utils.LogUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.elneren.shixipc.BaseFragment;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.CameraListAdapter;
import com.elneren.shixipc.bean.DeviceShareListBean;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.net.NetRequestUtils;
import com.elneren.shixipc.qihoo.LiveActivity;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.DialogUtils;
import com.elneren.shixipc.utils.ListenerUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.elneren.shixipc.view.CustomRefreshHeader;
import com.elneren.shixipc.view.DeviceListMorePopupWindow;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button and row clicks. While its view exists it is registered with
 * ListenerUtils, so onDeleteDevice can reach it, and CameraListAdapter calls back into showSetting
 * with adapter indexes.
 */
public class FragmentCameraList extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ListenerUtils.OnListener {
    private View buttonAdd;
    public View layout_device_count;
    public TextView tv_device_count;
    public View layout_no_data;

    /**
     * Static, so it holds the context from the most recent onCreateView, whichever instance ran
     * it.
     */
    public static Context contextL;
    /**
     * Created and registered in onStart only while null, and unregistered in onDestroy.
     */
    private CameraInfoReceiver receiver = null;

    public CameraListAdapter listAdapter = null;
    private ListView cameraListView = null;
    private ImageButton imbtn_add;
    public View imbtn_kefu;

    private SharedPreferences preuser;
    /**
     * Style tag read from preferences with a default of 0; it is passed both to the adapter and to
     * newUiMainInterface.CallBackStyle.
     */
    private int gltag;
    /**
     * Per-install identifier stored under SHIXUUID in the shix_zhao_user preferences.
     */
    private String strUUID;
    private RefreshLayout refreshLayout;

    /**
     * Millisecond timestamp taken when a device-list request starts; updateListUI measures elapsed
     * time from it to keep the refresh header visible for at least 1500 ms.
     */
    private long mRefreshLoadingTime;
    public ViewGroup bannerContainer;
    private BannerAdLoader bannerLoader;
    private IBannerAd bannerAd;
    /**
     * Created on the first more-menu request and reused after that.
     */
    public DeviceListMorePopupWindow mDeviceListMorePopupWindow;

    private LinearLayout layoutAdd;

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        preuser = getActivity().getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE);
        gltag = preuser.getInt("gltag", 0);
        // Clears the shared AP_ADD_UID field each time the view is created.
        ContentCommon.AP_ADD_UID = "";
        strUUID = preuser.getString("SHIXUUID", "");
        // A null or one-character stored value counts as missing and is replaced by a random UUID.
        // commit writes synchronously, so the value is persisted before the view is built.
        if (strUUID == null || strUUID.length() < 2) {
            strUUID = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = preuser.edit();
            edit.putString("SHIXUUID", strUUID);
            edit.commit();
        }
        contextL = getContext();
        // Paired with removeListener in onDestroy; while registered, onDeleteDevice callbacks can
        // arrive and touch this fragment's views.
        ListenerUtils.getInstance().addListener(this);
        View view =
            inflater.inflate(R.layout.fragment_cameralist, container, false);
        ImmersionBar.with(this).statusBarView(view.findViewById(R.id.view_status_bar))
            .statusBarDarkFont(!MyUtils.isNaBaoApp()).init();

        buttonAdd = view.findViewById(R.id.buttonAdd);
        layout_device_count = view.findViewById(R.id.layout_device_count);
        tv_device_count = view.findViewById(R.id.tv_device_count);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        bannerContainer = view.findViewById(R.id.bannerContainer);

        // Tapping the placeholder retries the request; this is how the user leaves the
        // network-error state that updateListUI sets up when the list is empty.
        layout_no_data.setOnClickListener(v -> {
            getDevListFromQHoo();
        });

        view.findViewById(R.id.buttonAdd).setOnClickListener(this);
        view.findViewById(R.id.textViewShow).setOnClickListener(this);
        layoutAdd = view.findViewById(R.id.layoutAdd);
        cameraListView = (ListView) view.findViewById(R.id.listviewCamera);

        buttonAdd.setOnClickListener(this);
        imbtn_add = view.findViewById(R.id.imbtn_add);
        imbtn_kefu = view.findViewById(R.id.imbtn_kefu);
        imbtn_add.setOnClickListener(this);
        imbtn_kefu.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(getActivity()));
        // Pull-to-refresh runs the same request as resume; the listener's layout argument is not
        // needed because the field is used for finishing.
        refreshLayout.setOnRefreshListener(layout -> {
            getDevListFromQHoo();
        });

        // 设置设备列表适配器
        listAdapter = new CameraListAdapter(getActivity(), this, gltag);
        // The header added below shifts every ListView position up by one, which is why both click
        // listeners subtract 1 before asking the adapter.
        cameraListView.setAdapter(listAdapter);

        cameraListView.addHeaderView(getHeadView());

        // 绑定事件监听
        cameraListView.setOnItemClickListener(this);
        // Reports the stored style to whatever was registered through setNewUiMainInterface;
        // nothing is sent when no callback is registered.
        if (null != newUiMainInterface) {
            newUiMainInterface.CallBackStyle(gltag);
        }

        cameraListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Vibrates for 10 ms only when the shared ISVISI flag is set; the same check opens
                // onClick, showSetting and startLive.
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(getActivity(), 10);
                }
                // 跳过列表头部视图
                if (position <= 0) {
                    return false;
                }
                // Converts the ListView position to an adapter index; for example, position 1 (the
                // first real row) becomes index 0.
                position--;

                QHCameraModel qhCameraModel = listAdapter.getItemCamera(position);
                if (qhCameraModel == null) {
                    return false;
                }
                // Publishes the selected model and its index in SystemValue before
                // SettingActivity.start, the same order showSetting uses for the llSetting action.
                SystemValue.qhCameraModelNow = qhCameraModel;
                SystemValue.position = position;
                SettingActivity.start(getActivity(), true);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        return view;
    }

    /**
     * Builds an empty spacer header that is 15 dp tall for the isHslApp or isNaBaoApp builds and 0
     * dp otherwise; either way it occupies position 0.
     */
    private View getHeadView() {
        View head = new View(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            SizeUtils.dp2px((MyUtils.isHslApp() || MyUtils.isNaBaoApp()) ? 15 : 0));
        head.setLayoutParams(layoutParams);
        return head;
    }

    /**
     * Each resume redraws the current shared rows at once, schedules a fresh list request 500 ms
     * later, and reloads the banner ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("onResume", "home onResume");
        // new Handler() binds to the calling thread's looper, which here is the main thread, so
        // the request starts on the UI thread.
        new Handler().postDelayed(this::getDevListFromQHoo, 500);

        listAdapter.notifyDataSetChanged();
        loadAd();
    }

    /**
     * Runs at the end of every updateListUI, so each finished list refresh queries again for
     * shares offered to this account. Only the first share in the response is offered in a confirm
     * dialog: confirming accepts it, and cancelling refuses it.
     */
    private void getDeviceShareList() {
        new Handler().postDelayed(() -> {
            QilManager.getInstance().getAcceptDeviceShareListWithCompletion(new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    com.blankj.utilcode.util.LogUtils.d("查询分享给我的列表", "onLoadingBefore");
                }

                @Override
                public void onSuccess(String response) {
                    com.blankj.utilcode.util.LogUtils.d("查询分享给我的列表", "onSuccess", response);
                    // Gson returns null for an empty body, and the chained check below also
                    // requires code 0, a data object and a non-empty share list.
                    DeviceShareListBean deviceShareListBean = new Gson().fromJson(response, DeviceShareListBean.class);
                    if (deviceShareListBean != null && deviceShareListBean.getCode() == 0 && deviceShareListBean.getData() != null
                        && deviceShareListBean.getData().getShares() != null && !deviceShareListBean.getData().getShares().isEmpty()) {
                        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.device_share_invitation),
                            getString(R.string.device_share_invitation_msg), getString(R.string.device_share_invitation_no),
                            getString(R.string.device_share_invitation_yes), new DialogUtils.OnDialogListener() {
                                @Override
                                public void onConfirm(Object data) {
                                    // get(0) is safe here because the enclosing check proved the
                                    // share list non-empty.
                                    QilManager.getInstance().agreeAcceptDeviceShare(deviceShareListBean.getData().getShares().get(0).getId(),
                                        new MyCallBack() {
                                            @Override
                                            public void onLoadingBefore(Request request) {
                                                // The progress dialog shown here is dismissed on
                                                // every outcome: in finally after success, and in
                                                // onFailure and onError.
                                                ProgressDialogUtlis.getInstance().show(getActivity());
                                            }

                                            @Override
                                            public void onSuccess(String result) {
                                                com.blankj.utilcode.util.LogUtils.d("接收分享邀请", "onSuccess", result);
                                                try {
                                                    JSONObject rs = new JSONObject(result);
                                                    // Code 0 re-fetches the device list; any other code
                                                    // shows the server's msg text as a toast.
                                                    if (rs.optInt("code") == 0) {
                                                        getDevListFromQHoo();
                                                    } else {
                                                        Toast.makeText(getActivity(), rs.optString("msg"), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    // finally dismisses the dialog even when the result
                                                    // is not valid JSON and the catch branch runs.
                                                    ProgressDialogUtlis.getInstance().dismiss();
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
                                        });
                                }

                                @Override
                                public void onCancel() {
                                    // Refusing follows the same dialog pattern as accepting and
                                    // targets the same first share id.
                                    QilManager.getInstance().refuseAcceptDeviceShare(deviceShareListBean.getData().getShares().get(0).getId(),
                                        new MyCallBack() {
                                            @Override
                                            public void onLoadingBefore(Request request) {
                                                ProgressDialogUtlis.getInstance().show(getActivity());
                                            }

                                            @Override
                                            public void onSuccess(String result) {
                                                com.blankj.utilcode.util.LogUtils.d("拒绝分享邀请", "onSuccess", result);
                                                try {
                                                    JSONObject rs = new JSONObject(result);
                                                    // A successful refusal needs no list refresh; only a
                                                    // non-zero code produces a toast.
                                                    if (rs.optInt("code") != 0) {
                                                        Toast.makeText(getActivity(), rs.optString("msg"), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    ProgressDialogUtlis.getInstance().dismiss();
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
                                        });
                                }
                            });
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    // Query failures are only logged, and no dialog appears.
                    com.blankj.utilcode.util.LogUtils.e("查询分享给我的列表", "onFailure", e);
                }

                @Override
                public void onError(String error) {
                    com.blankj.utilcode.util.LogUtils.e("查询分享给我的列表", "onError", error);
                }
            });
        }, 1);
    }

    /**
     * Requests the device list. Success passes the payload to getDevList, a null payload or a
     * transport failure ends as a failed refresh, and an error ends as a failed refresh only when
     * MyUtils.checkRequestValid accepts the error text. When checkRequestValid rejects a success
     * or error payload, this callback does nothing more.
     */
    private void getDevListFromQHoo() {
        QilManager.getInstance().getDeviceListCompletionCallback(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("xxxxxxxxxxxxxxxxxxxxxx", "设备列表信息,onLoadingBefore:" + request);
                // The start time is recorded before the request so updateListUI can compute how
                // long the header has been showing.
                mRefreshLoadingTime = TimeUtils.getNowMills();
                // autoRefreshAnimationOnly shows the header without calling the OnRefreshListener,
                // so it cannot start a second request. The isNaBaoApp build skips the animation.
                if (!MyUtils.isNaBaoApp()) {
                    refreshLayout.autoRefreshAnimationOnly();
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("xxxxxxxxxxxxxxxxxxxxxx", "设备列表信息,onSuccess:" + response);
                if (MyUtils.checkRequestValid(response)) {
                    // This branch is reached with a null response only if checkRequestValid
                    // accepts null.
                    if (response != null) {
                        getDevList(response);
                    } else {
                        updateListUI(false);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("xxxxxxxxxxxxxxxxxxxxxx", "设备列表信息,onFailure:" + request + "; Exception:" + e);
                // A failure with an empty shared list switches the no-data view to the
                // network-error image and the retry text.
                updateListUI(false);
            }

            @Override
            public void onError(String error) {
                LogUtils.v("xxxxxxxxxxxxxxxxxxxxxx", "设备列表信息,onError:" + error);
                if (MyUtils.checkRequestValid(error)) {
                    updateListUI(false);
                }
            }
        });
    }

    /**
     * Expects JSON shaped as code plus data.devices. A non-zero code ends as a failed refresh and
     * keeps the old list. A missing code or data key throws JSONException, which is reported as
     * success, as is a missing devices array; both leave SystemValue.qhCameraList untouched.
     */
    private void getDevList(String response) {
        try {
            JSONObject rs = new JSONObject(response);
            if (rs.getInt("code") != 0) {
                updateListUI(false);
                return;
            }
            JSONObject data = rs.getJSONObject("data");
            JSONArray list = null;
            // A missing or non-array devices value leaves list null, so the shared list is not
            // cleared.
            try {
                list = data.getJSONArray("devices");
            } catch (Exception e) {

            }
            if (list != null) {
                // Clearing happens only when the array exists. An empty array therefore empties
                // the list, and updateListUI(true) then shows the add prompt.
                SystemValue.qhCameraList.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = null;
                    // Entries that are not JSON objects are skipped silently, as are entries that
                    // jsonToModel turns into null.
                    try {
                        item = list.getJSONObject(i);
                    } catch (Exception e) {

                    }
                    if (item != null) {
                        QHCameraModel model = QHCameraModel.jsonToModel(item.toString());
                        if (model != null) {
                            SystemValue.qhCameraList.add(model);
                            // Each device's properties are fetched asynchronously, with false as
                            // the flag. Every result only redraws the adapter, so rows fill in as
                            // the answers arrive, after updateListUI has already run.
                            DevicePropertyUtils.getDeviceAllProperty(model, false, result -> {
                                listAdapter.notifyDataSetChanged();
                            });
                            // 4G devices in the isLxwlApp build get a SIM status query. The first
                            // branch is chosen by the model's ICCID and the second by its device
                            // name, and a device matching neither gets no query.
                            if (MyUtils.isLxwlApp() && model.is4G()) {
                                if (MyUtils.isSLWLIccid(model.getIccid())) {
                                    NetRequestUtils.queryIccidByShouLian(model, bean -> {
                                        if (bean != null) {
                                            // iccidState is 2 when expired, otherwise 1 when
                                            // lacking, otherwise 0. For example, isExpire false
                                            // with isLack true gives 1, and expiry wins when both
                                            // are true.
                                            model.setIccidState(bean.isExpire() ? 2 : (bean.isLack() ? 1 : 0));
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else if (MyUtils.isFCWLIccid(model.getDevice_name())) {
                                    NetRequestUtils.queryIccidInfoFengChao(model, bean -> {
                                        // This path also requires bean.isSuccess(); otherwise the
                                        // state is left unchanged.
                                        if (bean != null && bean.isSuccess()) {
                                            model.setIccidState(bean.isExpire() ? 2 : (bean.isLack() ? 1 : 0));
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
            // Runs right after the loop, before any of the asynchronous property or SIM callbacks
            // return; they redraw the adapter later on their own.
            updateListUI(true);
        } catch (JSONException e) {
            e.printStackTrace();
            updateListUI(true);
        }
    }

    /**
     * Registers for three actions, only while no receiver exists yet. RECEIVER_NOT_EXPORTED limits
     * delivery to broadcasts sent from within this app.
     */
    @Override
    public void onStart() {
        if (receiver == null) {
            receiver = new CameraInfoReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("object.newui.client.camerainforeceiver");
            intentFilter.addAction("back");
            intentFilter.addAction("other");
            ContextCompat.registerReceiver(this.getActivity(), receiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        super.onStart();
    }

    // 刷新界面
    @Override
    public void onDeleteDevice(String did, String name) {
        listAdapter.notifyDataSetChanged();
        // listAdapter is the adapter itself rather than the ListView's header wrapper, so the
        // count excludes the spacer header.
        tv_device_count.setText(String.valueOf(listAdapter.getCount()));
        // The add prompt appears only when the shared list is empty, which matches the
        // empty-success state of updateListUI.
        if (SystemValue.qhCameraList.size() == 0) {
            layoutAdd.setVisibility(View.VISIBLE);
        } else {
            layoutAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the onStart and onCreateView registrations and resets the shared TAG_CAMERLIST to 0.
     * The banner loader is destroyed only in the isNaBaoApp build, the only build in which loadAd
     * creates it.
     */
    @Override
    public void onDestroy() {
        SystemValue.TAG_CAMERLIST = 0;
        getActivity().unregisterReceiver(receiver);
        ListenerUtils.getInstance().removeListener(this);
        super.onDestroy();
        if (MyUtils.isNaBaoApp() && bannerLoader != null) {
            bannerLoader.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(getActivity(), 10);
        }

        // The three add controls share one path: ScanAddActivity for the isHslApp or isNaBaoApp
        // builds, and AddShowActivity otherwise. The kefu button only logs.
        switch (v.getId()) {
            case R.id.buttonAdd:
            case R.id.imbtn_add:
            case R.id.textViewShow:
                //通过扫一扫添加
                if (MyUtils.isHslApp() || MyUtils.isNaBaoApp()) {
                    startActivity(new Intent(getActivity(), ScanAddActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), AddShowActivity.class));
                }
                break;
            case R.id.imbtn_kefu:
                LogUtils.e("", "kefu");
                break;
        }
    }

    /**
     * Passes a null view; only the btn_more and view_more ids read the view, so those ids use the
     * three-argument form.
     */
    public void showSetting(int position, int resId) {
        showSetting(position, resId, null);
    }

    /**
     * position is an adapter index with no header offset. The model is looked up before any shared
     * state changes, so an unknown position returns with nothing modified.
     */
    public void showSetting(final int position, int resId, View view) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(getActivity(), 10);
        }
        final QHCameraModel qhCameraModel = listAdapter.getItemCamera(position);
        if (qhCameraModel == null) {
            return;
        }
        // openCamera and the setting screens work on SystemValue.qhCameraModelNow, so it must be
        // set before the switch below.
        SystemValue.qhCameraModelNow = qhCameraModel;
        SystemValue.position = position;
        Intent intent = new Intent();
        switch (resId) {
            case R.id.tv_open_camera:
                //开启摄像头
                openCamera();
                break;
            // On recharge ids, 4G devices go to recharge. Other devices open CloudStorageActivity
            // only when MyUtils.isShowCloudBuy allows it, and otherwise nothing happens.
            case R.id.tv_no_traffic:
            case R.id.llRecharge:
                //4G设备充值
                if (qhCameraModel.is4G()) {
                    MyUtils.startRechargeActivity(getActivity(), qhCameraModel);
                } else if(MyUtils.isShowCloudBuy(qhCameraModel)){
                    CloudStorageActivity.start(getActivity());
                }
                break;
            // The live and picture entries differ only in the searchAgain value passed to
            // LiveActivity: 0 for llLive, 1 for llPic.
            case R.id.llLive:
                startLive(qhCameraModel, 0);
                break;
            case R.id.llPic:
                startLive(qhCameraModel, 1);
                break;
            case R.id.llSetting:
                // Settings open SettingActivity unless the device is 4G and the build is not
                // isNaBaoApp; in that case recharge opens instead.
                if (MyUtils.isNaBaoApp() || !qhCameraModel.is4G()) {
                    SettingActivity.start(getActivity(), true);
                } else {
                    MyUtils.startRechargeActivity(getActivity(), qhCameraModel);
                }
                break;
            case R.id.btn_more:
            case R.id.view_more:
                showMoreMenu(view);
                break;
        }
    }

    private void showMoreMenu(View view) {
        if (mDeviceListMorePopupWindow == null) {
            mDeviceListMorePopupWindow = new DeviceListMorePopupWindow(getActivity());
        }
        mDeviceListMorePopupWindow.showPopupWindow(view);
    }

    /**
     * The action "other" only asks the adapter to resend camera status. Any other action must
     * carry camera_option: 2 or 3 updates the camera named by camera_old_id and restarts its
     * connection, and any other value adds a camera.
     */
    public class CameraInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("devtest1", "CameraInfoReceiver");
            if ("other".equals(action)) {
                listAdapter.sendCameraStatus();
            } else {
                // 0xffff (65535) is the default used when camera_option is absent, and such
                // intents are ignored.
                int option = intent.getIntExtra("camera_option", 0xffff);
                if (option == 0xffff) {
                    return;
                }

                String name = intent.getStringExtra("camera_name");
                final String cameraid = intent.getStringExtra("cameraid");
                final String user = intent.getStringExtra("camera_user");
                final String pwd = intent.getStringExtra("camera_pwd");
                boolean bRet = true;
                // Options 2 and 3 take identical steps: update by the old id, redraw, then stop
                // and restart the connection under the new id and credentials.
                if (option == 2) {
                    String oldDid = intent.getStringExtra("camera_old_id");
                    bRet = listAdapter.UpdateCamera(oldDid, name, cameraid, user, pwd);
                    if (bRet) {
                        listAdapter.notifyDataSetChanged();
                        // The connection is stopped first, then 500 ms pass before StartPPPP runs
                        // with the new user and password.
                        StopPPPP(cameraid);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        StartPPPP(cameraid, user, pwd);
                    }
                } else if (option == 3) {
                    String oldDid = intent.getStringExtra("camera_old_id");
                    bRet = listAdapter.UpdateCamera(oldDid, name, cameraid, user, pwd);
                    if (bRet) {
                        listAdapter.notifyDataSetChanged();
                        StopPPPP(cameraid);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        StartPPPP(cameraid, user, pwd);
                    }
                } else {
                    // Adding is capped at 20 rows. With 19 cameras one more can be added, and at
                    // 20 the add is refused with a toast.
                    if (listAdapter.getCount() < 20) {
                        CommonUtil.Log(1, "devtest2 listAdapter.getCount() < 20");
                        bRet = listAdapter.AddCamera(name, cameraid, user, pwd);
                        if (bRet) {
                            listAdapter.notifyDataSetChanged();
                            CommonUtil.Log(1, "devtest2 StopPPPP(did);");
                            StartPPPP(cameraid, user, pwd);
                            CommonUtil.Log(1, "devtest2 StartPPPP(did):" + cameraid);
                            // After a successful add, a background thread broadcasts
                            // del_add_modify_camera with type 1, the new id and the name.
                            new Thread() {

                                @Override
                                public void run() {
                                    Intent intentNotify = new Intent("del_add_modify_camera");
                                    intentNotify.putExtra("type", 1);
                                    intentNotify.putExtra("cameraid", cameraid);
                                    intentNotify.putExtra("name", name);
                                    getActivity().sendBroadcast(intentNotify);
                                }

                            }.start();
                            if (SystemValue.arrayList.size() == 0) {
                                layoutAdd.setVisibility(View.VISIBLE);
                            } else {
                                layoutAdd.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        showToast(R.string.add_camer_no_add);
                    }
                }
            }
        }
    }

    public class DownDnPicThread extends Thread {
        private String dnUrl = "";
        private String dnName = "";

        public DownDnPicThread(String url, String name) {
            dnUrl = url;
            dnName = name;
        }

        @Override
        public void run() {
            super.run();
        }
    }

    /**
     * Position 0 is the spacer header and is ignored; position 3, for example, opens adapter item
     * 2 with searchAgain 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳过列表头部视图
        if (position > 0) {
            startLive(listAdapter.getOnItem(position - 1), 0);
        }
    }

    /**
     * Linear, case-insensitive search by device name. On a match it also sets SystemValue.position
     * to the adapter index, and it returns null when nothing matches.
     */
    private QHCameraModel getCameraBean(String did) {
        int cnt = listAdapter.getCount();
        QHCameraModel p = null;
        for (int i = 0; i < cnt; i++) {
            p = listAdapter.getOnItem(i);
            if (p.getDevice_name().equalsIgnoreCase(did)) {
                SystemValue.position = i;
                return p;
            }
        }
        return null;
    }

    /**
     * searchAgain is passed straight to LiveActivity. A null model only triggers the vibration
     * check and opens nothing.
     */
    private void startLive(QHCameraModel uu, int searchAgain) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(getActivity(), 10);
        }
        if (uu != null) {

            SystemValue.qhCameraModelNow = uu;
            LiveActivity.start(getActivity(), searchAgain, uu.getProduct_key(),uu.getDevice_name(),uu.getDevice_title());
        }
    }

    /**
     * Static, so a callback registered once serves every instance; it is read in each
     * onCreateView.
     */
    private static NewUiMainInterface newUiMainInterface;

    public interface NewUiMainInterface {
        void CallBackStyle(int style);
    }

    public static void setNewUiMainInterface(NewUiMainInterface newUiMainInterface) {
        FragmentCameraList.newUiMainInterface = newUiMainInterface;
    }

    /**
     * Sends the Switch property set to true to the model that showSetting stored just before. The
     * progress dialog spans onStart to onEnd, and a code 0 reply re-fetches the list so the row
     * shows the new state.
     */
    private void openCamera() {
        String ptl = DevicePropertyUtils.parm2JsonStr("Switch", true);
        DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow, ptl, new DevicePropertyUtils.IDevicePropertyListener<String>() {
            @Override
            public void onStart() {
                ProgressDialogUtlis.getInstance().show(getActivity());
            }

            @Override
            public void onEnd() {
                ProgressDialogUtlis.getInstance().dismiss();
            }

            @Override
            public void onResult(String result) {
                try {
                    JSONObject rs = new JSONObject(result);
                    if (rs.optInt("code") == 0) {
                        getDevListFromQHoo();
                    } else {
                        Toast.makeText(getActivity(), rs.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on every resume, but only when isNaBaoApp and isLoadAd are both true. It empties the
     * container and destroys any earlier loader first, so repeated resumes do not stack banners or
     * loaders.
     */
    private void loadAd() {
        if (!MyUtils.isNaBaoApp()) {
            return;
        }
        if (MyUtils.isLoadAd()) {
            bannerContainer.removeAllViews();
            if (bannerLoader != null) {
                bannerLoader.destroy();
            }
            //初始化 广告加载器
            bannerLoader = new BannerAdLoader(getActivity(), "BANNER_AD_POS_ID_PLACEHOLDER", new BannerAdListener() {
                @Override
                public void onAdLoaded(IBannerAd ad) {
                    LogUtils.e("", "广告 加载成功");
                }

                @Override
                public void onAdError() {
                    LogUtils.e("", "广告 加载失败");
                }

                @Override
                public void onAdExposure() {
                    LogUtils.e("", "广告 曝光");
                }

                @Override
                public void onAdClosed() {
                    LogUtils.e("", "广告 关闭");
                }

                @Override
                public void onAdPlatformError(AdPlatformError adPlatformError) {
                    LogUtils.e("", "广告 第三方平台错误");
                }

                @Override
                public void onAdReady(IBannerAd ad) {
                    // The ad is sized to the container's measured width and height at the moment
                    // it becomes ready, with its close button visible.
                    bannerAd = ad;
                    //设置关闭按钮可见
                    bannerAd.setCloseButtonVisible(true);
                    bannerAd.setWidthAndHeight(bannerContainer.getMeasuredWidth(), bannerContainer.getMeasuredHeight());
                    bannerAd.showAd(bannerContainer);
                }

                @Override
                public void onAdRenderFail(String s, int i) {

                }
            });
            //加载广告
            bannerLoader.loadAd();
        }
    }

    /**
     * Keeps the refresh header up for at least 1500 ms in total. If the request took 400 ms,
     * finishRefresh is delayed by 1100 ms; at 1500 ms or more it finishes at once.
     */
    private void updateListUI(boolean success) {
        long loadTime = TimeUtils.getNowMills() - mRefreshLoadingTime;
        long LOADING_MAX_TIMER = 1500;
        if (loadTime >= LOADING_MAX_TIMER) {
            refreshLayout.finishRefresh(success);
        } else {
            refreshLayout.finishRefresh((int) (LOADING_MAX_TIMER - loadTime), success, false);
        }
        listAdapter.notifyDataSetChanged();
        // With an empty list, success shows the add prompt and count, and failure shows the
        // tappable network-error placeholder. With rows present, success and failure look the
        // same, so a failed refresh keeps showing the previous rows.
        if (SystemValue.qhCameraList.isEmpty()) {
            if (success) {
                layoutAdd.setVisibility(View.VISIBLE);
                layout_device_count.setVisibility(View.VISIBLE);
                layout_no_data.setVisibility(View.GONE);
            } else {
                ((ImageView) layout_no_data.findViewById(R.id.iv_image)).setImageResource(R.mipmap.ic_no_net);
                ((TextView) layout_no_data.findViewById(R.id.no_log)).setText(getString(R.string.net_error_click_reget));
                layoutAdd.setVisibility(View.GONE);
                layout_device_count.setVisibility(View.GONE);
                layout_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            layout_device_count.setVisibility(View.VISIBLE);
            layoutAdd.setVisibility(View.GONE);
            layout_no_data.setVisibility(View.GONE);
        }
        // The count again comes from the raw adapter, so the spacer header is not counted.
        if (tv_device_count != null) {
            tv_device_count.setText(String.valueOf(listAdapter.getCount()));
        }
        // Every refresh outcome ends with the share query, so an unanswered invitation can be
        // offered again after each list refresh.
        getDeviceShareList();
    }
}
