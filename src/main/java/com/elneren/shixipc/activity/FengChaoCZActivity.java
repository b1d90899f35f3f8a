/*
 * Shows the data card status of the current camera and sells traffic packages for it, with payment
 * through WeChat. Each resume runs initData, which queries the card for
 * SystemValue.qhCameraModelNow and fills the status views through showData. On the first load it
 * also fetches the package list into PkgAdapter. Loading that list selects the first package
 * through the item click listener, which stores selectPkg and shows its price. The pay button
 * sends selectPkg to buildAppPayIdFengChao, and a reply with code 0 becomes a WeChat PayReq. A
 * failed card query closes the screen.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.FengChaoOrderBean;
import com.elneren.shixipc.bean.FengChaoQueryIccidInfoBean;
import com.elneren.shixipc.bean.FengChaoQueryPkgInfoBean;
import com.elneren.shixipc.net.NetRequestUtils;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class FengChaoCZActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public PkgAdapter mPkgAdapter;
    public TextView tv_iccid, tv_state, tv_expire_time, tv_used_traffic, tv_residue_traffic;
    public ImageView iv_iccid_type;
    public TextView tv_query_order;
    public TextView tv_price;
    public TextView tv_pay;
    /**
     * Last successful card query. showData reads it, so it must be assigned before showData runs.
     */
    public FengChaoQueryIccidInfoBean mFengChaoQueryIccidInfoBean;
    public String paySign;
    /**
     * Created on the first payment with the app id from that order's reply. Later payments reuse
     * it as it is.
     */
    private IWXAPI wxApi;

    /**
     * Puts the productKey, deviceName and iccid extras on the intent. The code in this class takes
     * the device from SystemValue.qhCameraModelNow instead.
     */
    public static void start(Activity mActivity, String product_key, String device_name, String iccid) {
        Intent intent = new Intent(mActivity, FengChaoCZActivity.class);
        intent.putExtra("productKey", product_key);
        intent.putExtra("deviceName", device_name);
        intent.putExtra("iccid", iccid);
        mActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nabao_cz);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        findView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true only while the adapter is empty means the package list is fetched on the
        // first resume alone. Later resumes, such as coming back from the payment app, refresh
        // only the card status and keep the current selection. findView must have run in onCreate
        // so that mPkgAdapter exists here.
        initData(mPkgAdapter.getItemCount() <= 0);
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
        tv_query_order.setOnClickListener(view -> {
        });
        tv_price = findViewById(R.id.tv_price);

        tv_pay = findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(view -> {
            startPay();
        });

        recyclerView = findViewById(R.id.recycler_view);
        mPkgAdapter = new PkgAdapter();
        // PkgAdapter.setNewInstance also calls this listener for position 0 with a null view, so
        // the body must not touch its view argument. The price shown is the first price entry
        // divided by 100, so that entry must exist.
        mPkgAdapter.setOnItemClickListener((adapter, view, position) -> {
            mPkgAdapter.updateSelect(position);
            selectPkg = (mPkgAdapter.getItem(position));
            tv_price.setText(String.valueOf(selectPkg.getPriceInfos().get(0).getPrice() / 100));
        });
        recyclerView.setAdapter(mPkgAdapter);
    }

    /**
     * The package the pay button charges for. It stays null until a package list has loaded, and
     * while it is null a tap on pay does nothing.
     */
    public FengChaoQueryPkgInfoBean.RespBodyBean.GoodsInfosBean selectPkg;

    private void startPay() {
        if (selectPkg != null) {
            // Orders quantity 1 of the selected package for the current device. A null reply is
            // ignored, and a non-zero code only shows the server message.
            NetRequestUtils.buildAppPayIdFengChao(SystemValue.qhCameraModelNow, 1, selectPkg, new NetRequestUtils.NetRequesListener<FengChaoOrderBean>() {
                @Override
                public void onResult(FengChaoOrderBean bean) {
                    if (bean != null) {
                        if (bean.getCode() == 0) {
                            openWechatPay(bean);
                        } else {
                            showToast(bean.getMsg());
                        }
                    }
                }
            });
        }
    }

    private void openWechatPay(FengChaoOrderBean bean) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, bean.getData().getAppid(), true);
            wxApi.registerApp(bean.getData().getAppid());
            //将该app注册到微信
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    wxApi.registerApp(bean.getData().getAppid());
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
        PayReq request = new PayReq();
        request.appId = bean.getData().getAppid();
        request.partnerId = bean.getData().getPartnerid();
        request.prepayId = bean.getData().getPrepayid();
        // The fixed package value that WeChat app payments expect; the other fields are copied
        // from the order reply as they are.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = bean.getData().getNoncestr();
        request.timeStamp = bean.getData().getTimestamp();
        request.sign = bean.getData().getSign();
        wxApi.sendReq(request);
    }

    private void initData(boolean isQueryPkgInfo) {
        tv_iccid.setText(getString(R.string.cz_iccid, SystemValue.qhCameraModelNow.getIccid()));
        // The progress dialog opens in onStart, and both branches of onResult close it.
        NetRequestUtils.queryIccidInfoFengChao(SystemValue.qhCameraModelNow, new NetRequestUtils.NetRequesListener<FengChaoQueryIccidInfoBean>() {
            @Override
            public void onStart() {
                ProgressDialogUtlis.getInstance().show(FengChaoCZActivity.this);
            }

            @Override
            public void onResult(FengChaoQueryIccidInfoBean bean) {
                if (bean != null && bean.isSuccess()) {
                    mFengChaoQueryIccidInfoBean = bean;
                    showData();
                    // The package query is only started here; its reply arrives after the dialog
                    // has already been dismissed.
                    if (isQueryPkgInfo) {
                        queryIccidPkgInfo();
                    }
                    ProgressDialogUtlis.getInstance().dismiss();
                } else {
                    ProgressDialogUtlis.getInstance().dismiss();
                    if (bean != null) {
                        showToast(bean.getRespStatus().getMsg());
                    }
                    // A null or unsuccessful reply closes the screen. A toast is shown only when a
                    // reply object exists.
                    finish();
                }
            }
        });
    }

    private void queryIccidPkgInfo() {
        // A successful reply replaces the adapter's list. Any other reply shows a "no package"
        // toast and leaves the old list in place.
        NetRequestUtils.queryIccidPkgInfoFengChao(SystemValue.qhCameraModelNow, new NetRequestUtils.NetRequesListener<FengChaoQueryPkgInfoBean>() {
            @Override
            public void onResult(FengChaoQueryPkgInfoBean bean) {
                if (bean != null && bean.isSuccess()) {
                    mPkgAdapter.setNewInstance(bean.getRespBody().getGoodsInfos());
                } else {
                    showToast("暂无套餐");
                }
            }
        });
    }

    private void showData() {
        String status = mFengChaoQueryIccidInfoBean.getRespBody().getCardStatus();
        // Maps the server status codes to display text. A null or unmatched status falls through
        // to the last text, because every equals call is made on the constant.
        tv_state.setText(getString(R.string.cz_state, "STOCK".equals(status) ? "待激活" : "USING".equals(status) ? "正常" : "STOP".equals(status) ? "已停用" : "EXHAUSTED".equals(status) ? "套餐用尽" : "STOCK".equals(status) ? "未开通" : "DESTROYED".equals(status) ? "已注销" : "未知"));
        // The server sends the expiry as yyyyMMdd, and it is shown as yyyy-MM-dd. An empty or null
        // value shows "--".
        tv_expire_time.setText(getString(R.string.cz_expire_time, TextUtils.isEmpty(mFengChaoQueryIccidInfoBean.getRespBody().getServiceExpired()) ? "--" : TimeUtils.date2String(TimeUtils.string2Date(mFengChaoQueryIccidInfoBean.getRespBody().getServiceExpired(), "yyyyMMdd"), "yyyy-MM-dd")));
        tv_used_traffic.setText(getString(R.string.cz_used_traffic, mFengChaoQueryIccidInfoBean.getRespBody().getUsed() + ""));
        // Remaining traffic is total minus used, in the server's units; for example, total 1024
        // and used 300 show 724.
        tv_residue_traffic.setText(getString(R.string.cz_residue_traffic, (mFengChaoQueryIccidInfoBean.getRespBody().getTotal() - mFengChaoQueryIccidInfoBean.getRespBody().getUsed()) + ""));
        iv_iccid_type.setImageResource(R.mipmap.ic_back_w);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
        }
    }

    /**
     * selectPostion is the highlighted row. convert compares it with each bean's position, so it
     * must stay within the current list.
     */
    public class PkgAdapter extends BaseQuickAdapter<FengChaoQueryPkgInfoBean.RespBodyBean.GoodsInfosBean, BaseViewHolder> {

        public int selectPostion = 0;

        public PkgAdapter() {
            super(R.layout.item_nabao_cz);
        }

        @Override
        public void setNewInstance(@Nullable List<FengChaoQueryPkgInfoBean.RespBodyBean.GoodsInfosBean> data) {
            super.setNewInstance(data);
            // This fires only while selectPostion is still 0, so it runs on the first load. The
            // listener must already be set, which findView does before any data arrives.
            if (selectPostion == 0 && data != null && !data.isEmpty()) {
                //自动加载第一条数据
                getOnItemClickListener().onItemClick(this, null, 0);
            }
        }

        public void updateSelect(int postion) {
            // Rebinds every row so that the old highlight clears and the new one shows in a single
            // pass.
            selectPostion = postion;
            notifyDataSetChanged();
        }

        public int getSelectPostion() {
            return selectPostion;
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, FengChaoQueryPkgInfoBean.RespBodyBean.GoodsInfosBean bean) {
            holder.setText(R.id.tv_name, bean.getServiceName()).setText(R.id.tv_des, bean.getServiceType2()).setText(R.id.tv_price, "￥" + bean.getPriceInfos().get(0).getPrice() / 100);
            // getItemPosition finds this bean's index in the data and compares it with the
            // selected row.
            holder.getView(R.id.rl_item).setSelected(selectPostion == getItemPosition(bean));
        }
    }
}
