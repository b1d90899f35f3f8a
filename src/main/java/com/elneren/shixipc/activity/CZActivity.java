/*
 * Shows a SIM card recharge or query web page inside an AgentWeb view, using productKey, iccid and
 * deviceName from the launching intent. onCreate picks one page loader from the deviceName checks
 * in MyUtils. If no check matches, deviceName is empty, or a check throws, it falls back to a
 * productKey lookup that ends at the default page. Each loader builds a URL and passes it to
 * loadPage, which creates mAgentWeb. The back key and the back button then step through web
 * history before closing the screen, and onDestroy releases the web view.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.PreAgentWeb;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.MyUtils;

import java.util.HashMap;
import java.util.Map;

public class CZActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Set only by loadFCWLPage, where it also becomes the Referer header of that request.
     */
    public String WX_PAY_HOST;
    private View back;
    private TextView tv_title;
    private String iccid = "";
    private String deviceName = "";

    public AgentWeb mAgentWeb;
    public String productKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_cy);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        productKey = getIntent().getStringExtra("productKey");
        iccid = getIntent().getStringExtra("iccid");
        deviceName = getIntent().getStringExtra("deviceName");
        // Missing extras become empty strings, so the title, the prefix checks and the URL
        // concatenation never see null.
        if (iccid == null) {
            iccid = "";
        }
        if (deviceName == null) {
            deviceName = "";
        }
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("ccid:" + iccid);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        LogUtils.d("充值页面", "PK=" + productKey, "DN=" + deviceName, "iccid=" + iccid);
        // An empty deviceName skips the MyUtils checks and goes straight to the productKey lookup.
        if (!TextUtils.isEmpty(deviceName)) {
            try {
                if (MyUtils.isDefualtIccid(deviceName)) {
                    loadDefualtPage();
                } else if (MyUtils.isWXIccid(deviceName)) {
                    loadWXLLPage();
                } else if (MyUtils.isSLWLIccid(deviceName)) {
                    loadSLWLPage();
                } else if (MyUtils.isFCWLIccid(deviceName)) {
                    loadFCWLPage();
                } else {
                    loadDefualtPageByPK();
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadDefualtPageByPK();
            }
        } else {
            loadDefualtPageByPK();
        }

    }

    /**
     * The platformId comes from the first six digits of the iccid. An iccid matching none of the
     * listed prefixes leaves platformId empty.
     */
    private void loadWXLLPage() {
        String url = "https://www.wxkjwlw.com/wechat/cardDetail/";
        String platformId = "";
        // platformId is chosen by the ICCID prefix
        if (iccid.startsWith("898601") || iccid.startsWith("898606") || iccid.startsWith("898609")) {
            platformId = "1";
        } else if (iccid.startsWith("898600") || iccid.startsWith("898602") || iccid.startsWith("898604") || iccid.startsWith("898607") || iccid.startsWith("898608")) {
            platformId = "2";
        } else if (iccid.startsWith("898603") || iccid.startsWith("898611")) {
            platformId = "3";
        }

        String gzhConfigId = "2";

        // Every platformId except "2", including an empty one, trims iccid to its first 19
        // characters. For example, a 20-character iccid starting with 898603 becomes 19 characters
        // with platformId 3. A shorter iccid makes substring throw; the exception is caught and
        // iccid stays as it was. The field itself is overwritten after the title was already set
        // from it.
        if (!"2".equals(platformId)){
            try {
                iccid = iccid.substring(0, 19);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        url += iccid + "?platformId=" + platformId + "&gzhConfigId=" + gzhConfigId;
        loadPage(url, null);
    }

    private void loadSLWLPage() {
        String url = "https://m.showiot.cn/card/info?from=app1&iccid=" + iccid;
        loadPage(url, null);
    }

    private void loadFCWLPage() {
        WX_PAY_HOST = "https://ssc.combmobile.com";
        String enterpriseId;
        // A deviceName starting with "GD" selects the other enterprise id.
        if (deviceName.startsWith("GD")) {
            enterpriseId = "YOUR_GD_ENTERPRISE_ID";
        } else {
            enterpriseId = "YOUR_ENTERPRISE_ID";
        }
        // Passing a non-null header map makes loadPage load through the URL loader with headers
        // instead of go().
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", WX_PAY_HOST);
        String url = "https://ssc.combmobile.com/h5/website/page?";
        // This page always trims iccid to 19 characters, with the same caught exception for
        // shorter values.
        try {
            iccid = iccid.substring(0, 19);
        }catch (Exception e){
            e.printStackTrace();
        }
        url += ("enterpriseId=" + enterpriseId) + ("&iccid=" + iccid) + ("&page=0") + ("&userId=" + deviceName);
        loadPage(url, extraHeaders);
    }

    private void loadDefualtPageByPK() {
        String domain = "";
        // Only the two exact productKey values get their own pages. A null, empty or other key
        // falls through to loadDefualtPage.
        if (!TextUtils.isEmpty(productKey) && "2e6bd5eccf14".equals(productKey)) {
            loadFCWLPage();
        } else if (!TextUtils.isEmpty(productKey) && "0bc277b7acad".equals(productKey)) {
            domain = "http://www.recharge-query.example/";
            String url = domain + "H5/User/querySim?iccid=" + iccid;
            loadPage(url, null);
        } else {
            loadDefualtPage();
        }
    }

    private void loadDefualtPage() {
        String url = "http://iotcardwechat.gdssly.cn/pages/equipment/homeApp?iccid=" + iccid;
        loadPage(url, null);
    }

    private void loadPage(String url, Map<String, String> extraHeaders) {
        LogUtils.d("充值页面", url);
        // Attaches a new AgentWeb to layout_web with -1 by -1 parameters, which fills the parent
        // in both directions.
        PreAgentWeb preAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) findViewById(R.id.layout_web), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ColorUtils.getColor(R.color.color_H_Main))
                .createAgentWeb()
                .ready();
        // Without headers, go() loads the URL directly. With headers, the instance is taken
        // unloaded and the URL is loaded together with the header map.
        if (extraHeaders == null) {
            mAgentWeb = preAgentWeb.go(url);
        } else {
            mAgentWeb = preAgentWeb.get();
            mAgentWeb.getUrlLoader().loadUrl(url, extraHeaders);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back() returns false when the web view has no history to go back to. Only then does
            // the screen close with the slide-out animation. The key is consumed in both cases.
            if (!mAgentWeb.back()) {
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clearing the reference after destroy keeps the field from pointing at a destroyed
            // web view.
            if (mAgentWeb !=null){
                mAgentWeb.destroy();
                mAgentWeb = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Behaves the same as the hardware back key in onKeyDown.
                if (!mAgentWeb.back()){
                    finish();
                    overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                }
                break;

            default:
                break;

        }

    }


}
