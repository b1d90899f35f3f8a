/*
 * Shows a web page whose URL arrives in the "url" extra, using AgentWeb inside the layout's web
 * container. The title the page reports through the chrome client replaces the toolbar title. The
 * hardware back key steps back through the web history and closes the activity only when there is
 * no earlier page. The toolbar back button always closes it.
 */
package com.elneren.shixipc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.MyUtils;

/**
 * 网页浏览
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    public TextView tv_title;
    public AgentWeb mAgentWeb;
    private View back;

    /**
     * Callers supply the URL here, and onCreate reads it back under the same "url" key.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menuhelpp);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        loadPage(url);
    }

    private void setWebTitle(String msg) {
        // A null title leaves the current toolbar text in place.
        if (msg != null) {
            tv_title.setText(msg);
        }
    }

    private void loadPage(String url) {
        // The web view fills the layout_web container and shows a progress indicator in the main
        // theme color.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) findViewById(R.id.layout_web), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ColorUtils.getColor(R.color.color_H_Main))
                .setWebChromeClient(new WebChromeClient() {

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        setWebTitle(title);
                    }
                }).createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Setting the reference to null after destroy prevents a second destroy. Any exception
            // during teardown is printed instead of thrown.
            if (mAgentWeb != null) {
                mAgentWeb.destroy();
                mAgentWeb = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back() returns false when the web view has no earlier page, and that is the only
            // case that closes the activity.
            if (!mAgentWeb.back()) {
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            }
            // The back key is consumed in both branches, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Vibrates briefly on each click, but only when the ContentCommon.ISVISI switch is on.
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(this, 10L);
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            default:
                break;
        }
    }
}
