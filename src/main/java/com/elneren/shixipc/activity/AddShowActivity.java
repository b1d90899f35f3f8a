/*
 * Shows a picker for adding a camera, with nine Wi-Fi rows and five 4G rows; each row container
 * carries a key string from parallel label and key lists. Tapping a Wi-Fi row starts the
 * fast-connect flow right away, with a frequency mode taken from the row's tag. Tapping a 4G row,
 * or the second tab in the Hsl app, opens a QR scanner whose result supplies pk and dn for a
 * mobile-network connect. The listener registered in onCreate and removed in onDestroy binds the
 * device with the returned token and keeps the response's "data" JSON. When bindPageFinished
 * reports state 6, it turns that JSON into a camera model, stores it in SystemValue and opens the
 * naming screen.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.activity.CaptureActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IConnectListener;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.interfaces.IScanDeviceApi;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShowActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Shared by both connect paths: Wi-Fi row clicks set it back to WiFi, and a scan sets it to
     * MobileNetwork before posting the runnable that reads it.
     */
    private ConnectMode connectMode = ConnectMode.WiFi;
    /**
     * Never reassigned in this class, so both connect paths pass QR_CODE_RECEIVE as the mode.
     */
    private SupportMode supportMode = SupportMode.QR_CODE_RECEIVE;

    /**
     * listStr and listPk are parallel lists: entry i labels btnadd_i and becomes the tag of
     * ll_btnadd_i. Each branch of initData adds six entries plus three shared ones, giving exactly
     * the nine that initData reads with get(0) to get(8).
     */
    private ArrayList listStr = new ArrayList<>();
    private ArrayList listPk = new ArrayList<>();
    /**
     * Parallel 4G lists with five entries each; the labels depend on the app flavour, while
     * listPk_G is the same for both.
     */
    private ArrayList listStr_G = new ArrayList<>();
    private ArrayList listPk_G = new ArrayList<>();
    /**
     * {@link QHFastConnectManager#getScanDeviceApi()}
     **/
    private IScanDeviceApi scanDeviceApi;
    /**
     * Labels only; clicks are handled on the enclosing ll_btnadd_* containers, which carry the
     * tags.
     */
    private TextView btnadd_0, btnadd_1, btnadd_2, btnadd_3, btnadd_4, btnadd_5, btnadd_6, btnadd_7, btnadd_8;
    private TextView btnadd_g0, btnadd_g1, btnadd_g2, btnadd_g3, btnadd_g4;

    /**
     * ll_wifi and ll_g are the two row groups the tabs switch between; ll_add1 and ll_add2 are the
     * tabs themselves.
     */
    private LinearLayout ll_wifi, ll_g, ll_add1, ll_add2;
    private TextView tv_add1, tv_add2;
    private ImageView iv_add1, iv_add2;

    /**
     * Uses findViewById throughout, so it must run after setContentView. It fills the lists,
     * copies labels and tags onto the rows, registers this activity as click handler and marks the
     * first tab selected.
     */
    private void initData() {
        listStr = new ArrayList();
        // In the Lxwl app the first six keys are only "0" or "1"; onClick treats "1" as dual band.
        // For example, row 1 gets tag "1" and so wifiFreq 2.
        if (MyUtils.isLxwlApp()) {
            listStr.add("智能摄像机(Wi-Fi)");
            listStr.add("智能摄像机(双频Wi-Fi)");
            listStr.add("智能摄像机(Wi-Fi)");
            listStr.add("智能摄像机(双频Wi-Fi)");
            listStr.add("太阳能摄像机(Wi-Fi)");
            listStr.add("智能摄像机(Wi-Fi)");
        } else {
            listStr.add("智能球机 双频");
            listStr.add("智能摄像机 WiFi双频");
            listStr.add("电池摄像机");
            listStr.add("智能摄像机 WiFi");
            listStr.add("低功耗球机 WiFi");
            listStr.add("低功耗智能枪机");
        }
        // Appended in both flavours, so rows 6 to 8 are identical whichever branch ran.
        listStr.add("智能云台摄像机 WiFi");
        listStr.add("智能枪机 WiFi");
        listStr.add("可视门铃");

        listPk = new ArrayList();
        if (MyUtils.isLxwlApp()) {
            listPk.add("0");
            listPk.add("1");
            listPk.add("0");
            listPk.add("1");
            listPk.add("0");
            listPk.add("0");
        } else {
            listPk.add("a71b949521f7");
            listPk.add("d89f29ee6e80");
            listPk.add("17275df2c40f");
            listPk.add("6182448fcece");
            listPk.add("d1b620c20409");
            listPk.add("db47610d4738");
        }
        
        listPk.add("148d2a96f283");
        listPk.add("91e4e6ed7ec3");
        listPk.add("75631de6e591");

        listStr_G = new ArrayList();
        if (MyUtils.isLxwlApp()) {
            listStr_G.add("智能摄像机(4G)");
            listStr_G.add("智能摄像机(4G)");
            listStr_G.add("太阳能摄像机(4G)");
            listStr_G.add("智能摄像机(4G)");
        } else {
            listStr_G.add("4G低功耗智能枪机");
            listStr_G.add("4G智能枪机");
            listStr_G.add("4G智能云台摄像机");
            listStr_G.add("智能摄像机 4G");
        }
        listStr_G.add("低功耗球机 4G");

        // No flavour branch here: the 4G rows get the same tags in every app, and onClick never
        // reads those tags for connecting.
        listPk_G = new ArrayList();
        listPk_G.add("8fb93c76dfda");
        listPk_G.add("b4a425a3ac1c");
        listPk_G.add("617730d68f16");
        listPk_G.add("2ae786f60f40");
        listPk_G.add("423d4c6154cb");

        // Tags go on these containers because onClick calls v.getTag().toString() on the clicked
        // view. Every view that uses this activity as listener must therefore carry a non-null
        // tag.
        View view1 = findViewById(R.id.ll_btnadd_0);
        View view2 = findViewById(R.id.ll_btnadd_1);
        View view3 = findViewById(R.id.ll_btnadd_2);
        View view4 = findViewById(R.id.ll_btnadd_3);
        View view5 = findViewById(R.id.ll_btnadd_4);
        View view6 = findViewById(R.id.ll_btnadd_5);
        View view7 = findViewById(R.id.ll_btnadd_6);
        View view8 = findViewById(R.id.ll_btnadd_7);
        View view9 = findViewById(R.id.ll_btnadd_8);

        btnadd_0 = (TextView) findViewById(R.id.btnadd_0);
        btnadd_0.setText(listStr.get(0).toString());
        view1.setTag(listPk.get(0).toString());

        btnadd_1 = (TextView) findViewById(R.id.btnadd_1);
        btnadd_1.setText(listStr.get(1).toString());
        view2.setTag(listPk.get(1).toString());

        btnadd_2 = (TextView) findViewById(R.id.btnadd_2);
        btnadd_2.setText(listStr.get(2).toString());
        view3.setTag(listPk.get(2).toString());

        btnadd_3 = (TextView) findViewById(R.id.btnadd_3);
        btnadd_3.setText(listStr.get(3).toString());
        view4.setTag(listPk.get(3).toString());

        btnadd_4 = (TextView) findViewById(R.id.btnadd_4);
        btnadd_4.setText(listStr.get(4).toString());
        view5.setTag(listPk.get(4).toString());

        btnadd_5 = (TextView) findViewById(R.id.btnadd_5);
        btnadd_5.setText(listStr.get(5).toString());
        view6.setTag(listPk.get(5).toString());

        btnadd_6 = (TextView) findViewById(R.id.btnadd_6);
        btnadd_6.setText(listStr.get(6).toString());
        view7.setTag(listPk.get(6).toString());

        btnadd_7 = (TextView) findViewById(R.id.btnadd_7);
        btnadd_7.setText(listStr.get(7).toString());
        view8.setTag(listPk.get(7).toString());

        btnadd_8 = (TextView) findViewById(R.id.btnadd_8);
        btnadd_8.setText(listStr.get(8).toString());
        view9.setTag(listPk.get(8).toString());

        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
        view5.setOnClickListener(this);
        view6.setOnClickListener(this);
        view7.setOnClickListener(this);
        view8.setOnClickListener(this);
        view9.setOnClickListener(this);

        View view10 = findViewById(R.id.ll_btnadd_g0);
        View view11 = findViewById(R.id.ll_btnadd_g1);
        View view12 = findViewById(R.id.ll_btnadd_g2);
        View view13 = findViewById(R.id.ll_btnadd_g3);
        View view14 = findViewById(R.id.ll_btnadd_g4);

        btnadd_g0 = (TextView) findViewById(R.id.btnadd_g0);
        btnadd_g0.setText(listStr_G.get(0).toString());
        view10.setTag(listPk_G.get(0).toString());
        view10.setOnClickListener(this);

        btnadd_g1 = (TextView) findViewById(R.id.btnadd_g1);
        btnadd_g1.setText(listStr_G.get(1).toString());
        view11.setTag(listPk_G.get(1).toString());
        view11.setOnClickListener(this);

        btnadd_g2 = (TextView) findViewById(R.id.btnadd_g2);
        btnadd_g2.setText(listStr_G.get(2).toString());
        view12.setTag(listPk_G.get(2).toString());
        view12.setOnClickListener(this);

        btnadd_g3 = (TextView) findViewById(R.id.btnadd_g3);
        btnadd_g3.setText(listStr_G.get(3).toString());
        view13.setTag(listPk_G.get(3).toString());
        view13.setOnClickListener(this);

        btnadd_g4 = (TextView) findViewById(R.id.btnadd_g4);
        btnadd_g4.setText(listStr_G.get(4).toString());
        view14.setTag(listPk_G.get(4).toString());
        view14.setOnClickListener(this);


        ll_g = findViewById(R.id.ll_g);
        ll_wifi = findViewById(R.id.ll_wifi);

        ll_add1 = findViewById(R.id.ll_add1);
        ll_add2 = findViewById(R.id.ll_add2);

        tv_add1 = findViewById(R.id.tv_add1);
        tv_add2 = findViewById(R.id.tv_add2);

        iv_add1 = findViewById(R.id.iv_add1);
        iv_add2 = findViewById(R.id.iv_add2);

        // Starts with the Wi-Fi tab marked selected; group visibility is not touched here.
        setSelectAddType(true);
    }

    /**
     * Gives tab 1 the flag and tab 2 its negation, so exactly one tab, with its text and icon, is
     * in the selected state.
     */
    private void setSelectAddType(boolean isAdd1) {
        ll_add1.setSelected(isAdd1);
        tv_add1.setSelected(isAdd1);
        iv_add1.setSelected(isAdd1);

        ll_add2.setSelected(!isAdd1);
        tv_add2.setSelected(!isAdd1);
        iv_add2.setSelected(!isAdd1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_show);
        // Dark status-bar text everywhere except in the Hsl app.
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isHslApp() ? false : true).init();
        initData();

        //返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Haptic feedback only when ContentCommon.ISVISI is set; the same check guards
                // every tab and back handler.
                if (ContentCommon.ISVISI)
                    CommonUtil.Vibrate(AddShowActivity.this, 10L);
                finish();
            }
        });

        // First tab: shows the Wi-Fi rows and hides the 4G rows.
        findViewById(R.id.ll_add1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI)
                    CommonUtil.Vibrate(AddShowActivity.this, 10L);
                ll_g.setVisibility(View.GONE);
                ll_wifi.setVisibility(View.VISIBLE);
                setSelectAddType(true);
            }
        });

        findViewById(R.id.ll_add2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI)
                    CommonUtil.Vibrate(AddShowActivity.this, 10L);
                // The Hsl app goes straight to the scanner here. wifiFreq is reset to 1 on this
                // path because onActivityResult reads it when the scan returns.
                if (MyUtils.isHslApp()) {
                    wifiFreq = 1;
                    Intent intent = new Intent(AddShowActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 11002);
                } else {
                    // Outside the Hsl app the second tab just swaps to the 4G group; the scan
                    // starts only when a 4G row is tapped.
                    ll_g.setVisibility(View.VISIBLE);
                    ll_wifi.setVisibility(View.GONE);
                    setSelectAddType(false);
                }
            }
        });

        // Registration here is paired with removal in onDestroy, so scanDeviceApi must be set
        // before the activity can be destroyed.
        scanDeviceApi = QHFastConnectManager.getInstance().getScanDeviceApi();
        scanDeviceApi.addDeviceConnectListener(connectListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanDeviceApi.removeDeviceConnectListener(connectListener);
    }

    /**
     * Holds the tag of the last clicked row; in this class it is only logged.
     */
    private String strPk = "";

    @Override
    public void onClick(View v) {
        strPk = v.getTag().toString();
        CommonUtil.Log(1, "strPk: " + strPk);

        switch (v.getId()) {
            case R.id.ll_btnadd_0:
            case R.id.ll_btnadd_1:
            case R.id.ll_btnadd_2:
            case R.id.ll_btnadd_3:
            case R.id.ll_btnadd_4:
            case R.id.ll_btnadd_5:
            case R.id.ll_btnadd_6:
            case R.id.ll_btnadd_7:
            case R.id.ll_btnadd_8:
                connectMode = ConnectMode.WiFi;
                // Wi-Fi path: no pk or sn is set, unlike the scan path, and the actual connection
                // runs inside the fast-connect API.
                NetConfParams params = new NetConfParams();
                params.setActionMode(0);
                params.setConnectMode(connectMode);
                params.setMode(supportMode);          //连接传递参数类型
                AllModeParams allModeParams = new AllModeParams();
                allModeParams.setCategory("123");
                // dual-band models use frequency mode 2, all others 1
                wifiFreq = "a71b949521f7".equals(v.getTag()) || "d89f29ee6e80".equals(v.getTag()) || "1".equals(v.getTag())
                        ? 2 : 1;
                // Worked cases: tag "a71b949521f7" or "d89f29ee6e80" gives 2; a Lxwl row tagged
                // "1" gives 2; a row tagged "0" or any other key gives 1.
                allModeParams.setWifi_freq(wifiFreq);
                allModeParams.setNetConfParams(params);
                scanDeviceApi.connectDeviceAllMode(AddShowActivity.this, allModeParams);
                break;
            // 4G rows ignore their tag for connecting; pk and dn come from the QR code, and
            // wifiFreq is forced to 1 for the later connect.
            case R.id.ll_btnadd_g0:
            case R.id.ll_btnadd_g1:
            case R.id.ll_btnadd_g2:
            case R.id.ll_btnadd_g3:
            case R.id.ll_btnadd_g4:
                wifiFreq = 1;
                Intent intent = new Intent(AddShowActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 11002);
                break;
        }
    }

    /**
     * Copied from the scan result so the posted runnable can read them when it runs.
     */
    private String testPk;
    private String testDn;
    /**
     * Written by every click path before a connect or scan starts, and read by the runnable in
     * onActivityResult.
     */
    public int wifiFreq = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            String scanResult = data.getExtras().getString("qr_scan_result");
            CommonUtil.QhLog(1, "scanResult:" + scanResult);
            if (scanResult != null) {
                // Keeps everything after the first '='. If there is no '=', indexOf returns -1 and
                // substring(0) keeps the whole string.
                int pk_sn_front = scanResult.indexOf("=");
                String pkAndDn = scanResult.substring(pk_sn_front + 1);
                if (pkAndDn != null) {
                    CommonUtil.QhLog(1, "scanResult1:" + pkAndDn);
                    String pk;
                    String dn;
                    int front = pkAndDn.indexOf("&dn=");
                    // Example: "x?pk=ABC&dn=123" leaves "ABC&dn=123", which splits into pk "ABC"
                    // and dn "123". A result without "&dn=", or with "&dn=" at index 0 (empty pk),
                    // is dropped without any message.
                    if (front > 0) {
                        // The -1 limit keeps trailing empty parts, so "ABC&dn=" still yields
                        // split[1] as an empty dn.
                        String[] split = pkAndDn.split("&dn=", -1);
                        pk = split[0];
                        dn = split[1];
                        CommonUtil.QhLog(1, "scanResult2 pk:" + pk + " \n DN:" + dn);

                        connectMode = ConnectMode.MobileNetwork;
                        testPk = pk;
                        testDn = dn;
                        // Builds the same request as the Wi-Fi path, plus pk and sn, and with the
                        // MobileNetwork mode set just above.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                NetConfParams params = new NetConfParams();
                                params.setActionMode(0);
                                params.setConnectMode(connectMode);
                                params.setMode(supportMode);          //连接传递参数类型
                                params.setPk(testPk);
                                params.setSn(testDn);
                                AllModeParams allModeParams = new AllModeParams();
                                allModeParams.setCategory("123");
                                allModeParams.setWifi_freq(wifiFreq);
                                allModeParams.setNetConfParams(params);
                                scanDeviceApi.connectDeviceAllMode(AddShowActivity.this, allModeParams);
                            }
                        });
                    }
                }


            }
        }
    }

    /**
     * Written by the bind success callback and read when bindPageFinished reports state 6. If it
     * is null or empty at that point, no camera is added.
     */
    private String deviceJsonData = null;
    
    /**
     * On connect it shows the binding view and binds with the returned token. Bind success stores
     * the response's "data" and shows the success view. Bind error or bind failure shows the
     * failure view.
     */
    public IConnectListener connectListener = new IConnectListener() {

        @Override
        public void deviceConnectStart() {
        }

        // Token from the latest connect, passed straight to the bind call.
        public String tokenAdd = "";

        @Override
        public void deviceConnectDone(TokenInfo token, final IBindPage proxy) {
            // Switches the fast-connect UI to its binding view before the asynchronous bind; each
            // callback below ends that view through the same proxy.
            proxy.onShowBindingView();

            Log.d("ConnectSuccess", "token.ext:" + token.ext + " sn:" + token.sn + " token:" + token.token);
            tokenAdd = token.token;
        QilManager.getInstance().bindDeviceWithWithToken(tokenAdd, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                CommonUtil.Log(1, "绑定设备----onLoadingBefore");
            }

            @Override
            public void onSuccess(String result) {
                // If the response is not valid JSON, deviceJsonData keeps its earlier value, yet
                // the success view is still shown. If "data" is missing, optString returns "",
                // which bindPageFinished treats as no device.
                try {
                    JSONObject object = new JSONObject(result);
                    deviceJsonData = object.optString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CommonUtil.Log(1, "绑定设备----onSuccess=" + result);

                proxy.onShowBindSuccessView();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.Log(1, "绑定设备----onFailure");

                // onFailure and onError report the same code -1 and message to the bind page.
                proxy.onShowBindFailureView(-1, "设备绑定失败，请重试");
            }

            @Override
            public void onError(String error) {
                CommonUtil.Log(1, "绑定设备----onError");

                proxy.onShowBindFailureView(-1, "设备绑定失败，请重试");
            }
        });
        }

        // Connect errors are not handled here; whatever the fast-connect UI shows is all the user
        // sees.
        @Override
        public void deviceConnectError(final int r, final String m) {
        }
        
        // Only page state 6 acts; for any other state the activity stays open and nothing is
        // stored.
        @Override
        public void bindPageFinished(final int pageState) {

            LogUtils.e("bindPageFinished pageState" + pageState);

            if (pageState == 6) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When there is no data or parsing fails, the activity still finishes,
                        // without adding a camera or opening the naming screen.
                        if(!TextUtils.isEmpty(deviceJsonData)){
                            QHCameraModel qhCameraModel = null;
                            try {
                                qhCameraModel = QHCameraModel.jsonToModel(deviceJsonData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(qhCameraModel != null){
                                // Appends to the shared camera list and makes the model current.
                                // setDeviceProperty below reads qhCameraModelNow, so this
                                // assignment must come first.
                                SystemValue.qhCameraList.add(qhCameraModel);
                                SystemValue.qhCameraModelNow = qhCameraModel;

                                startActivity(new Intent(AddShowActivity.this,
                                        DeviceAddSetNameActivity.class));

                                //向设备发指令同步设备时区
                                String body = DevicePropertyUtils.parm2JsonStr("TimeZoneId", MyUtils.getTimeZoneValue());
                                // Sends the phone's time-zone value as the "TimeZoneId" property
                                // to the new device, with a null callback, so no result is
                                // checked.
                                DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow,body,null);
                            }
                        }
                        // Runs for state 6 whatever the outcome above, so the picker closes once
                        // the bind page finishes with that state.
                        finish();
                    }
                });
            }
        }

    };


}
