/*
 * Shows the data-plan state of the current camera's SIM card (SystemValue.qhCameraModelNow) and
 * lets the user buy a package through WeChat Pay. Each onResume runs initData, which fetches card
 * info and renders status, expiry, traffic and operator icon. The package list is fetched only on
 * the first load, when the adapter is still empty, and goes into PkgAdapter. Tapping a package, or
 * the automatic pick of the first one, sets selectPkg and the price. The pay button sends
 * selectPkg to buildAppPayIdNaBao, and a code-0 reply is turned into a PayReq for the WeChat SDK.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.NaBaoQueryIccidInfoBean;
import com.elneren.shixipc.bean.NaBaoQueryIccidPkgInfo;
import com.elneren.shixipc.bean.NaBaoWechatPayBean;
import com.elneren.shixipc.net.NetRequestUtils;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class NaBaoCZActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references filled in by findView; they are null until onCreate has run.
     */
    public TextView tv_iccid, tv_state, tv_expire_time, tv_used_traffic, tv_residue_traffic, tv_query_order, tv_price, tv_pay;
    public ImageView iv_iccid_type;
    public RecyclerView recyclerView;
    public PkgAdapter mPkgAdapter;

    //查询到的iccid信息
    public NaBaoQueryIccidInfoBean naBaoQueryIccidInfoBean;

    /**
     * Created on the first payment using the app id from that payment response, then reused for
     * every later payment in this activity.
     */
    private IWXAPI wxApi;

    //选中的 当前套餐
    public NaBaoQueryIccidPkgInfo.DataBean selectPkg;

    //纳宝支付 返回的 paySign
    public String paySign;

    /**
     * Launches this screen with productKey, deviceName and iccid extras; the queries below read
     * the card from SystemValue.qhCameraModelNow.
     */
    public static void start(Activity activity, String productKey, String deviceName, String iccid) {
        Intent intent = new Intent(activity, NaBaoCZActivity.class);
        intent.putExtra("productKey", productKey);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("iccid", iccid);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nabao_cz);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        findView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes true only while the adapter holds no rows, so the package list is fetched once;
        // later resumes, such as coming back from WeChat, refresh only the card info and keep the
        // current selection.
        initData(mPkgAdapter.getItemCount()<=0);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void findView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_llgl);
        findViewById(R.id.back).setOnClickListener(this);
        tv_iccid = findViewById(R.id.tv_iccid);
        tv_state = findViewById(R.id.tv_state);
        tv_expire_time = findViewById(R.id.tv_expire_time);
        tv_used_traffic = findViewById(R.id.tv_used_traffic);
        tv_residue_traffic = findViewById(R.id.tv_residue_traffic);
        iv_iccid_type = findViewById(R.id.iv_iccid_type);
        tv_query_order = findViewById(R.id.tv_query_order);
        tv_query_order.setOnClickListener(v -> {
        });
        tv_price = findViewById(R.id.tv_price);
        tv_pay = findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(v -> {
            //开始支付
            startPay();
        });

        recyclerView = findViewById(R.id.recycler_view);
        mPkgAdapter = new PkgAdapter();
        // Also run by PkgAdapter.setNewInstance with a null view for position 0, so the first
        // package is selected and priced without a tap.
        mPkgAdapter.setOnItemClickListener((adapter, view, position) -> {
            mPkgAdapter.updateSelect(position);
            //当前点击的 就是 选中的 套餐
            selectPkg = mPkgAdapter.getItem(position);
            tv_price.setText(String.valueOf(selectPkg.getSprice()));
        });
        recyclerView.setAdapter(mPkgAdapter);
    }



    /**
     * Does nothing until a package is selected. The lambda stores the returned paySign. The
     * callback parses NaBaoWechatPayBean and opens WeChat only when code is 0, otherwise it shows
     * the server message; failure and error are ignored.
     */
    private void startPay() {
        if (selectPkg != null) {
            NetRequestUtils.buildAppPayIdNaBao(SystemValue.qhCameraModelNow, selectPkg, paySign -> {
                this.paySign = paySign;
            }, new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {

                }

                @Override
                public void onSuccess(String result) {
                    LogUtils.d("纳宝 支付", result);
                    NaBaoWechatPayBean naBaoWechatPayBean = new Gson().fromJson(result, NaBaoWechatPayBean.class);
                    if (naBaoWechatPayBean.getCode() == 0) {
                        openWechatPay(naBaoWechatPayBean);
                    }else {
                        showToast(naBaoWechatPayBean.getMsg());
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onError(String result) {

                }
            });
        }
    }

    /**
     * The first call creates and registers the WeChat API with the response's appid. It also
     * registers a receiver that re-registers on WeChat's refresh broadcast, so the app stays
     * registered when WeChat asks for it. Later calls skip this block and keep that first appid.
     */
    private void openWechatPay(NaBaoWechatPayBean bean) {
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(this, bean.getAppid(), true);
            // 将该app注册到微信
            wxApi.registerApp(bean.getAppid());

            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 将该app注册到微信
                    wxApi.registerApp(bean.getAppid());
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        // A fixed package value that the WeChat SDK expects for app payments; every other field is
        // copied from the server response.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        wxApi.sendReq(req);
    }

    /**
     * Shows the ICCID from the model before the request completes. On a code-0 reply it renders
     * the data and, on the first load, chains the package query. Any other code shows the message
     * and closes the screen, since nothing can be shown without card info. Failure and error only
     * dismiss the progress dialog.
     */
    private void initData(boolean isQueryPkgInfo) {
        ProgressDialogUtlis.getInstance().show(this);
        //iccid 先直接显示
        tv_iccid.setText(getString(R.string.cz_iccid, SystemValue.qhCameraModelNow.getIccid()));

        NetRequestUtils.queryIccidInfoNaBao(SystemValue.qhCameraModelNow, isQueryPkgInfo, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtlis.getInstance().dismiss(false);
                LogUtils.e("查询卡信息", result, SystemValue.qhCameraModelNow.getIccid());
                naBaoQueryIccidInfoBean = new Gson().fromJson(result, NaBaoQueryIccidInfoBean.class);
                if (naBaoQueryIccidInfoBean.getCode()==0) {
                    showData();
                    //第一次的话，要查询套餐信息
                    if (isQueryPkgInfo) {
                        queryIccidPkgInfo();
                    }
                }else {
                    showToast(naBaoQueryIccidInfoBean.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

                ProgressDialogUtlis.getInstance().dismiss(false);
            }

            @Override
            public void onError(String result) {

                ProgressDialogUtlis.getInstance().dismiss(false);
            }
        });
    }

    /**
     * 查询 iccid 套餐信息
     */
    private void queryIccidPkgInfo() {
        // A code-0 reply replaces the adapter data, which auto-selects the first package. Any
        // other code shows "暂无套餐" (no packages). Failures are silent, and the list stays as it
        // was.
        NetRequestUtils.queryIccidPkgInfoNaBao(SystemValue.qhCameraModelNow, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d("纳宝查询套餐", result);
                NaBaoQueryIccidPkgInfo naBaoQueryIccidPkgInfo = new Gson().fromJson(result, NaBaoQueryIccidPkgInfo.class);
                if (naBaoQueryIccidPkgInfo.getCode() == 0) {
                    //解析Data  设置Adapter
                    mPkgAdapter.setNewInstance(naBaoQueryIccidPkgInfo.getData());
                }else {
                    showToast("暂无套餐");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String result) {

            }
        });
    }

    private void showData() {
        // Status codes 1 to 6 map to fixed labels and anything else becomes "未知"; for example,
        // status 3 shows "断网".
        int statusI = naBaoQueryIccidInfoBean.getData().getStatus();
        String status;
        if (statusI==1) {
            status = "待激活";
        }else if (statusI==2) {
            status = "正常";
        }else if (statusI==3) {
            status = "断网";
        }else if (statusI==4) {
            status = "停机";
        }else if (statusI==5) {
            status = "异常";
        }else if (statusI==6) {
            status = "注销";
        }else {
            status = "未知";
        }
        // Expiration is scaled by 1000L to turn seconds into milliseconds for TimeUtils, and the
        // long literal keeps the product in long range. Remaining traffic is total minus used, for
        // example 100 total and 30 used shows 70. Operator type 1, 2 or 3 picks its icon, and any
        // other value falls back to ic_back_w.
        tv_state.setText(getString(R.string.cz_state, status));
        //过期时间
        tv_expire_time.setText(getString(R.string.cz_expire_time, TimeUtils.millis2String(naBaoQueryIccidInfoBean.getData().getTrafficInfo().getExpiration()*1000L, "yyyy-MM-dd")));
        //已用流量
        tv_used_traffic.setText(getString(R.string.cz_used_traffic, naBaoQueryIccidInfoBean.getData().getTrafficInfo().getUsed()+""));
        //剩余流量 = 总流量(total) - 已用流量(used)
        tv_residue_traffic.setText(getString(R.string.cz_residue_traffic, (naBaoQueryIccidInfoBean.getData().getTrafficInfo().getTotal() - naBaoQueryIccidInfoBean.getData().getTrafficInfo().getUsed())+""));
        //运营商 图标
        iv_iccid_type.setImageResource(naBaoQueryIccidInfoBean.getData().getOpType()==1 ? R.mipmap.ic_optype_dx : (naBaoQueryIccidInfoBean.getData().getOpType()==2 ? R.mipmap.ic_optype_lt : (naBaoQueryIccidInfoBean.getData().getOpType()==3 ? R.mipmap.ic_optype_yd : R.mipmap.ic_back_w)));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Closes the screen with the same slide-out animation used elsewhere in the app.
        if (viewId == R.id.back) {
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
        }
    }

    /**
     * Keeps the selected row index in selectPostion, starting at 0. Each row is highlighted by
     * setting its rl_item selected state.
     */
    public class PkgAdapter extends BaseQuickAdapter<NaBaoQueryIccidPkgInfo.DataBean, BaseViewHolder> {

        //选中的
        public int selectPostion = 0;

        public PkgAdapter() {
            super(R.layout.item_nabao_cz);
        }

        /**
         * Auto-selects row 0 only when selectPostion is still 0 and the new list is not empty. It
         * calls the activity's item listener, which is set in findView before any data arrives. If
         * the user has picked another row, a new list keeps that index and does not reselect.
         */
        @Override
        public void setNewInstance(@Nullable List<NaBaoQueryIccidPkgInfo.DataBean> list) {
            super.setNewInstance(list);
            // 默认选中第一个套餐（列表为空时无可选项）
            if (selectPostion == 0 && getItemCount() > 0) {
                getOnItemClickListener().onItemClick(this, null, 0);
            }
        }

        /**
         * Rebinds every row, so the old highlight clears and the new one is drawn by convert.
         */
        public void updateSelect(int selectPostion){
            this.selectPostion = selectPostion;
            notifyDataSetChanged();
        }

        public int getSelectPostion() {
            return selectPostion;
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, NaBaoQueryIccidPkgInfo.DataBean bean) {

            //套餐名称 描述 价格
            holder.setText(R.id.tv_name, bean.getPkgName())
                    .setText(R.id.tv_des, bean.getDes())
                    .setText(R.id.tv_price, "￥"+ bean.getSprice());
            // Compares the bean's index in the data list with the stored selection.
            holder.getView(R.id.rl_item).setSelected(selectPostion == getItemPosition(bean));
        }
    }
}
