/*
 * Builds the overseas entry screen from arrays of string keys in the arguments bundle: a list of
 * login buttons, a row of icon-only buttons for other sign-in services, and a list of register
 * buttons. getButtonContent, getButtonImage and getButtonPage map each key to a label, a drawable
 * and the page name that showView opens, and that page receives the same bundle. After the views
 * are built, a posted task measures the content. If it is shorter than the screen, the task pushes
 * the bottom block down so it sits at the screen's bottom.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.OverseasLoginPresenter;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.ScreenSizeUtil;

/**
 * 海外引导页
 */

@ViewPresenter(OverseasLoginPresenter.class)
public class OverseasLoginViewFragment extends ViewFragment {

    /**
     * Inflated once; later onCreateView calls return the same view without adding the buttons
     * again.
     */
    private View mRootView;
    private ViewGroup mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_login_view, container, false);
            initViews(savedInstanceState);
        }
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        //登陆界面
        if (savedInstanceState != null) {
            // Keys such as "smslogin" or "emaillogin". Each key becomes one row, added in array
            // order.
            String[] login = savedInstanceState.getStringArray("qihoo_account_overseas_login");
            if (login != null) {
                ViewGroup loginView = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_login_but_list);
                for (int i = 0; i < login.length; i++) {
                    //添加按钮
                    final LayoutInflater inflater = LayoutInflater.from(getAppViewActivity());
                    // Inflated against the list without attaching, so the list's layout params
                    // apply and the addView call below does the attaching.
                    View view = inflater.inflate(R.layout.add_overseas_login_but_layout, loginView, false);
                    //设置按钮文字
                    TextView textView = (TextView) view.findViewById(R.id.qihoo_accounts_but_text);
                    final String content = getButtonContent(login[i]);
                    textView.setText(content);
                    //设置icon
                    ImageView imageView = (ImageView) view.findViewById(R.id.qihoo_accounts_but_icon);
                    final int buttonImage = getButtonImage(login[i]);
                    imageView.setImageResource(buttonImage);
                    //点击进入对应页面
                    final String page = getButtonPage(login[i]);
                    // Each lambda captures its own row's page name and the same bundle, so a click
                    // opens that row's page with all of this screen's arguments, including the
                    // arrays read here.
                    view.setOnClickListener(v -> showView(page, savedInstanceState));

                    //添加
                    loginView.addView(view);
                }
            }

            //更多登陆导航
            String[] authData = savedInstanceState.getStringArray("qihoo_account_overseas_auth_login");
            // Each key in this array becomes a bare icon. Only getButtonImage is consulted, so
            // these buttons have no label.
            if (authData != null) {
                ViewGroup moreLoginView = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_other_login_list);
                for (int i = 0; i < authData.length; i++) {
                    ImageView btn = new ImageView(getAppViewActivity());
                    int buttonImage2 = getButtonImage(authData[i]);
                    btn.setImageResource(buttonImage2);

                    // Each icon is 40dp square with a 12dp margin on every side, converted to
                    // pixels for the device through DensityUtil.dip2px.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(getAppViewActivity(), 40.0F),
                            DensityUtil.dip2px(getAppViewActivity(), 40.0F));
                    lp.setMargins(DensityUtil.dip2px(getAppViewActivity(), 12.0F),
                            DensityUtil.dip2px(getAppViewActivity(), 12.0F),
                            DensityUtil.dip2px(getAppViewActivity(), 12.0F),
                            DensityUtil.dip2px(getAppViewActivity(), 12.0F));
                    btn.setLayoutParams(lp);
                    moreLoginView.addView(btn);
                }
            }

            //注册
            String[] registerData = savedInstanceState.getStringArray("qihoo_account_overseas_register");
            // Register rows reuse the login row layout, but no icon resource is set on them here;
            // only the label and the target page are.
            if (registerData != null) {
                ViewGroup regisyer = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_register_but_list);
                for (int i = 0; i < registerData.length; i++) {
                    //添加按钮
                    final LayoutInflater inflater = LayoutInflater.from(getAppViewActivity());
                    View view = inflater.inflate(R.layout.add_overseas_login_but_layout, regisyer, false);
                    //设置按钮文字
                    TextView textView = (TextView) view.findViewById(R.id.qihoo_accounts_but_text);
                    final String content = getButtonContent(registerData[i]);
                    textView.setText(content);
                    //点击进入对应页面
                    final String page = getButtonPage(registerData[i]);
                    view.setOnClickListener(v -> showView(page, savedInstanceState));

                    //添加
                    regisyer.addView(view);

                }
            }
        }

        // Posting defers the measurement until the current message is done, after the newly added
        // views have normally been laid out. Reading getMeasuredHeight directly inside initViews
        // would run before any layout pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = (ViewGroup)mRootView.findViewById(R.id.root_content);
                ViewGroup content_bottom = (ViewGroup) mRootView.findViewById(R.id.root_content_bottom);

                // When the content is shorter than the screen, the gap becomes the bottom block's
                // top margin. For example, a 1920px screen and 1500px of content give a 420px
                // margin. The other margins are kept, and taller content is left unchanged.
                if (content.getMeasuredHeight() < ScreenSizeUtil.getScreenHeight(getAppViewActivity())) {
                    LinearLayout.LayoutParams ll_param = (LinearLayout.LayoutParams) content_bottom.getLayoutParams();
                    int margin = ScreenSizeUtil.getScreenHeight(getAppViewActivity()) - content.getMeasuredHeight();
                    ll_param.setMargins(ll_param.leftMargin,margin,ll_param.rightMargin,ll_param.bottomMargin);
                    content_bottom.setLayoutParams(ll_param);
                }
            }
        });

    }

    /**
     * Returns the display label for a button key. Keys without a case, including service keys such
     * as "google", fall back to "Email Login".
     */
    private String getButtonContent(String content) {
        String result = "Email Login";
        switch (content) {
            case "emaillogin":
                result = "Email Login";
                break;
            case "smslogin":
                result = "sms Login";
                break;
            case "mobilelogin":
                result = "Mobile Login";
                break;
            case "emailregister":
                result = "Email Registration";
                break;
            case "mobileregister":
                result = "Mobile Registration";
                break;

        }
        return result;
    }

    /**
     * The overseas page a login or register key opens. Unknown keys fall back to the email login
     * page, as their text falls back to "Email Login".
     */
    private String getButtonPage(String content) {
        String result = "qihoo_account_overseas_email_login_view";
        // "emaillogin" needs no case of its own because it already matches the default page.
        switch (content) {
            case "smslogin":
                result = "qihoo_account_overseas_sms_phone_login_view";
                break;
            case "mobilelogin":
                result = "qihoo_account_overseas_phone_pwd_login_view";
                break;
            case "emailregister":
                result = "qihoo_account_overseas_email_register_input";
                break;
            case "mobileregister":
                result = "qihoo_account_overseas_mobile_register_input";
                break;

        }
        return result;
    }

    /**
     * Returns the drawable for a login or service key. Keys without a case, such as the register
     * keys, get the email icon.
     */
    private int getButtonImage(String content) {
        int resultId = R.drawable.but_icon_overseas_email;
        switch (content) {
            case "emaillogin":
                resultId = R.drawable.but_icon_overseas_email;
                break;
            case "smslogin":
                resultId = R.drawable.but_icon_overseas_sms;
                break;
            case "mobilelogin":
                resultId = R.drawable.but_icon_overseas_mobile;
                break;
            case "google":
                resultId = R.drawable.but_icon_overseas_google;
                break;
            case "facebook":
                resultId = R.drawable.but_icon_overseas_fbook;
                break;
            case "qq":
                resultId = R.drawable.but_icon_overseas_qq;
                break;
            case "weibo":
                resultId = R.drawable.but_icon_overseas_weibo;
                break;
            case "weixin":
                resultId = R.drawable.but_icon_overseas_weixin;
                break;
            case "douyin":
                resultId = R.drawable.but_icon_overseas_douyin;
                break;

        }
        return resultId;
    }
}
