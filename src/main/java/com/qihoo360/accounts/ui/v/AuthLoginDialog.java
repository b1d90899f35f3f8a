/*
 * Builds the "more login options" dialog: a list with one row per login method, leaving out the
 * method of the page now shown and any method the caller's Bundle asks to hide. The constructor
 * inflates the layout into the view itself and calls initViews, which wires the close button and
 * fills the list through updateView. updateView fixes the row order, and updateItemView fills each
 * row from a PassiveShowItem built by PassiveShowItemFactory. A row click closes this dialog, then
 * pickProtocolCheckbox and jumpToPage decide whether the choice goes to the IAuthClickListener at
 * once or only after the license prompt is accepted. mBundle is shared state: it holds the options
 * read here and carries the protocol-consent flag that pickProtocolCheckbox reads and clears.
 */
package com.qihoo360.accounts.ui.v;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.PlatformConfig;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.oauth.AuthUiApi;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.widget.passive.item.CmPassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.CtPassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.CuPassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;
import com.qihoo360.accounts.ui.widget.passive.item.PhonePassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PhonePwdPassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.QihooAccountPassiveShowItem;

import java.util.ArrayList;

public class AuthLoginDialog extends BaseDialogView implements IAuthLoginView {

    private View mCloseBtn;
    /**
     * Receives the chosen method key and its processor; while it is null, a row click is still
     * logged but nothing else happens.
     */
    private IAuthClickListener mAuthClickListener;
    private ViewGroup mRootView;
    /**
     * Time in ms of the last accepted row click, read and updated by isFastClick; the starting 0
     * lets the first click through.
     */
    private long mOldClickTime = 0L;
    /**
     * Never null once initViews has run, and it is also handed as-is to the license prompt.
     */
    private Bundle mBundle;

    public AuthLoginDialog(@NonNull ViewFragment viewFragment, @Nullable Bundle args) {
        super(viewFragment, args);
        // Inflating with this as root attaches the layout to the dialog and returns the dialog
        // itself, so mRootView refers to this view.
        mRootView = (ViewGroup) LayoutInflater.from(viewFragment.getAppViewActivity()).inflate(
                R.layout.view_dialog_qihoo_account_other_login_view, this);
        initViews(args);
    }

    @Override
    public void initViews(Bundle bundle) {
        // Falls back to an empty Bundle so updateView and pickProtocolCheckbox can read and write
        // it without null checks.
        mBundle = bundle != null ? bundle : new Bundle();
        if (mViewFragment == null || mRootView == null) {
            return;
        }
        mCloseBtn = mRootView.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same key string that initKey returns for this dialog.
                DialogViewManager.getInstance().closeDialogView(mViewFragment, "qihoo_account_other_login_dialog_view");
                QHStatManager.getInstance().onEvent("moreLogin_close_button");
            }
        });
        ViewGroup swipeRefreshLayout = (ViewGroup) mRootView.findViewById(R.id.auth_login_layout);
        updateView(swipeRefreshLayout, "qihoo_account_other_login_dialog_view");
    }

    @Override
    public void setAuthClickListener(IAuthClickListener whichClick) {
        mAuthClickListener = whichClick;
    }

    @Override
    public String initKey() {
        return "qihoo_account_other_login_dialog_view";
    }


    /**
     * Appends rows to swipeRefreshLayout in a fixed order: the carrier method named by
     * qihoo_account_umc_login_way unless that carrier's page is current, then SMS,
     * account-password and phone-password unless the current page is that method or the Bundle
     * hides it, then the items AuthUiApi lists for key. For example, login way cm_login on
     * qihoo_account_login_view with no hide flags gives cm_login, SMS, PhonePwd, then the
     * configured items. Existing children are not removed.
     */
    public void updateView(ViewGroup swipeRefreshLayout, String key) {
        if (mViewFragment == null) {
            return;
        }
        // Registers the built-in method keys with the factory before any row is created from them.
        initLoginListItems(key);
        ArrayList<String> list = AuthUiApi.getInstance().getItems(key);
        ArrayList<String> temp = new ArrayList<>();
        String curPage = mViewFragment.getKey();
        String defaultWay = mBundle.getString("qihoo_account_umc_login_way");
        // At most one carrier row is added, since defaultWay can equal only one of the three
        // carrier keys.
        if("ct_login".equals(defaultWay) &&
                !"qihoo_account_umc_ct_login_view".equals(curPage)){
            temp.add("ct_login");
        }
        if("cu_login".equals(defaultWay) &&
                !"qihoo_account_umc_cu_login_view".equals(curPage)){
            temp.add("cu_login");
        }
        if("cm_login".equals(defaultWay) &&
                !"qihoo_account_umc_cm_login_view".equals(curPage)){
            temp.add("cm_login");
        }
        if(!"qihoo_account_sms_phone_login_view".equals(curPage) &&
                !mBundle.getBoolean("qihoo_is_hide_sms_login", false)) {
            temp.add("SMS");
        }
        if(!"qihoo_account_login_view".equals(curPage) &&
                !mBundle.getBoolean("qihoo_is_hide_account_pwd_login", false)) {
            temp.add("default_360");
        }
        if(!"qihoo_account_phone_pwd_login_view".equals(curPage) &&
                !mBundle.getBoolean("qihoo_is_hide_phone_pwd_login", false)) {
            temp.add("PhonePwd");
        }
        // Configured items always come after the built-in ones.
        temp.addAll(list);
        for (String item : temp) {
            // In landscape the qq entry gets no row at all.
            boolean landscape = mViewFragment.getAppViewActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (landscape && item.equals("qq")){
                continue;
            }
            View layout = LayoutInflater.from(mViewFragment.getAppViewActivity()).inflate(
                    R.layout.auth_login_other_item, swipeRefreshLayout, false);
            // The first entry of temp gets a 10dp top margin.
            if (temp.indexOf(item) == 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                lp.setMargins(0, DensityUtil.dip2px(mViewFragment.getAppViewActivity(), 10.0F), 0,
                        0);
            }
            // The last entry hides its divider line so no line trails the list.
            if (temp.indexOf(item) == temp.size() - 1) {
                View view = layout.findViewById(R.id.auth_login_line);
                view.setVisibility(GONE);
            }
            swipeRefreshLayout.addView(layout);
            updateItemView(layout, item);
        }
    }

    /**
     * Fills one row with the icon and label of the PassiveShowItem for login_way and installs its
     * click handler; if the factory has no item for the key, the row is left as inflated. Rows
     * whose processor reports isAuthLogin are hidden unless AuthApi has a handler for the platform
     * and PlatformConfig reports that platform configured.
     */
    private void updateItemView(View view, String login_way) {
        final PassiveShowItem showItem = PassiveShowItemFactory.getInstance().create(login_way);
        if (showItem == null) {
            return;
        }
        if(showItem.getProcessor().isAuthLogin()){
            AuthApi api = AuthApi.get(mRootView.getContext().getApplicationContext());
            SocializeAuthHandler handler = api.getHandler(showItem.getPlatformName());
            Platform platform = PlatformConfig.getPlatform(showItem.getPlatformName());
            if (handler == null || !platform.isConfigured()) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(VISIBLE);
            }
        }
        ImageView iconImg = (ImageView) view.findViewById(R.id.auth_login_icon);
        iconImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconImg.setImageDrawable(ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), showItem.getIconRes()));
        TextView textView = (TextView) view.findViewById(R.id.auth_login_text);
        textView.setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), showItem.getShowNameRes()));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 1000 ms of the last accepted one are dropped.
                if (isFastClick()){
                    return;
                }
                if (mAuthClickListener != null) {
                    // This dialog is closed first; the choice is then routed through
                    // pickProtocolCheckbox and jumpToPage.
                    DialogViewManager.getInstance().closeDialogView(mViewFragment, "qihoo_account_other_login_dialog_view", false);
                    final boolean isChecked = pickProtocolCheckbox(showItem.getPlatformName());
                    jumpToPage(showItem.getPlatformName(),showItem.getProcessor(),isChecked);
                }
                // The click is logged even when no listener is set.
                trackClick(showItem.getPlatformName());
            }
        });
    }

    /**
     * Registers the six built-in method keys with their PassiveShowItem classes; mKey is not read.
     */
    public static void initLoginListItems(String mKey) {
        PassiveShowItemFactory.getInstance().addNoRepeat("cm_login", CmPassiveShowItem.class);
        PassiveShowItemFactory.getInstance().addNoRepeat("cu_login", CuPassiveShowItem.class);
        PassiveShowItemFactory.getInstance().addNoRepeat("ct_login", CtPassiveShowItem.class);
        PassiveShowItemFactory.getInstance().addNoRepeat("SMS", PhonePassiveShowItem.class);
        PassiveShowItemFactory.getInstance().addNoRepeat("PhonePwd", PhonePwdPassiveShowItem.class);
        PassiveShowItemFactory.getInstance().addNoRepeat("default_360", QihooAccountPassiveShowItem.class);
    }

    /**
     * Maps a method key to its analytics event; carrier keys and unlisted keys log nothing.
     */
    private void trackClick(String platform){
        if (TextUtils.isEmpty(platform)){
            return;
        }
        switch (platform){
            case "SMS":
                QHStatManager.getInstance().onEvent("moreLogin_sms_button");
                break;
            case "PhonePwd":
                QHStatManager.getInstance().onEvent("moreLogin_mobile_button");
                break;
            case "default_360":
                QHStatManager.getInstance().onEvent("moreLogin_account_button");
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("moreLogin_qq_button");
                break;
            case "weixin":
                QHStatManager.getInstance().onEvent("moreLogin_wechat_button");
                break;
            case "Sina":
                QHStatManager.getInstance().onEvent("moreLogin_weibo_button");
                break;
            case "google":
                QHStatManager.getInstance().onEvent("moreLogin_google_button");
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("moreLogin_facebook_button");
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("moreLogin_douyin_button");
                break;
            default:
                break;
        }
    }

    /**
     * Returns the consent flag qihoo_account_protocol_checkbox_ischecked from mBundle for the six
     * third-party platforms. For carrier, SMS, PhonePwd and default_360 keys it clears that flag
     * and returns false; any other key returns false and leaves the flag unchanged.
     */
    private boolean pickProtocolCheckbox(String platformName){
        if(TextUtils.isEmpty(platformName)){
            return false;
        }
        boolean isChecked = false;
        switch (platformName){
            case "cm_login":
            case "cu_login":
            case "ct_login":
            case "SMS" :
            case "PhonePwd":
            case "default_360":{
                mBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked", false);
                break;
            }
            case "qq":
            case "weixin":
            case "Sina":
            case "google":
            case "facebook":
            case "douyin":{
                isChecked = mBundle.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
                break;
            }
        }
        return isChecked;
    }

    /**
     * Calls the listener at once for every key except the six third-party platforms without prior
     * consent, which get the license prompt first. isChecked matters only in that third-party
     * case. It dereferences mAuthClickListener, so the click handler calls it only after checking
     * that listener for null.
     */
    private void jumpToPage(String platformName, final IAuthListenerProcessor processor, boolean isChecked){
        if(TextUtils.isEmpty(platformName)){
            return;
        }
        switch (platformName){
            case "cm_login":
            case "cu_login":
            case "ct_login":{
                mAuthClickListener.call(platformName, processor);
                break;
            }
            case "SMS" :
            case "PhonePwd":
            case "default_360":{
                mAuthClickListener.call(platformName, processor);
                break;
            }
            case "qq":
            case "weixin":
            case "Sina":
            case "google":
            case "facebook":
            case "douyin":{
                if(isChecked){
                    mAuthClickListener.call(platformName, processor);
                }else {
                    showLicenseDialogView(mBundle, new CommonPromptDialog.OnClickEvent() {
                        @Override
                        public void onClick(View view, int whichButton) {
                            // Only button code 2 from the prompt continues the login; any other
                            // button drops the choice.
                            if (whichButton == 2) {
                                mAuthClickListener.call(platformName, processor);
                            }
                        }
                    });
                }
                break;
            }
            default:{
                mAuthClickListener.call(platformName, processor);
                break;
            }
        }
    }

    /**
     * Shows the license prompt in the activity's container with the shared Bundle. When
     * qihoo_account_parent_height is nonzero the prompt is pinned to the bottom at that height;
     * otherwise its layout params are left as they are.
     */
    private void showLicenseDialogView(@NonNull Bundle bundle, CommonPromptDialog.OnClickEvent event) {
        FrameLayout container = mViewFragment.getAppViewActivity().getContainer();
        LicensePromptDialog dialog = (LicensePromptDialog) DialogViewManager.getInstance().showDialogView(mViewFragment, container, "qihoo_account_license_prompt_view", bundle);
        if(bundle.getInt("qihoo_account_parent_height") != 0){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.height = bundle.getInt("qihoo_account_parent_height");
        }
        dialog.setOnClickEvent(event);
    }

    /**
     * Returns false and records the time only when more than 1000 ms have passed since the last
     * accepted click. For example, clicks at 5000, 5800 and 6100 ms give false, true, false: 5800
     * is not recorded, so the third click is measured from 5000.
     */
    private boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mOldClickTime > 1000) {
            mOldClickTime = currentTimeMillis;
            return false;
        }
        return true;
    }
}
