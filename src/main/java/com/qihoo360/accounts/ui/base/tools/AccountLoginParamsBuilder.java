/*
 * Gathers options for the account login and registration screens into one Bundle through chained
 * setters, each returning this. Some options live in fields with defaults and reach the Bundle
 * only when build() calls createDefaultBundle(). The rest are written into the Bundle the moment
 * their setter runs. build() returns the same Bundle every time, so field-backed options must be
 * set before build(), while direct setters called afterwards still change a Bundle already handed
 * out.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.qihoo360.accounts.ui.base.model.Country;

public class AccountLoginParamsBuilder {

    /**
     * The one Bundle made in the constructor; every direct setter writes into it and build()
     * returns this same instance.
     */
    private Bundle mBundle;

    /**
     * Default first page; replaced only by a non-empty firstPage() argument, and written under
     * qihoo_account_first_page at build time.
     */
    private String mFirstPage = "qihoo_account_sms_phone_login_view";

    /**
     * Both register values are stored and passed through as given, with no range check; build()
     * writes them under add_email and add_mobile.
     */
    private int mHasEmailRegister = 255;//type=int  是否显示邮箱注册
    private int mHasMobileRegister = 65295;//type=int  是否显示手机号注册
    private int mEmailType = 65280;// type=int
    /**
     * These booleans default to true and are written at build; their setters overwrite them with
     * whatever is passed, including false.
     */
    private boolean mSaveLastLogin = true;// type=boolean
    private boolean mSupportOversea = true;// type = boolean
    /**
     * Kept as strings, not numbers, and written with putString, so readers of the Bundle get the
     * text as given.
     */
    private String mCompleteUserInfo = "0";// type = string
    private String mCompleteUserInfoShowView = "2";// type = string
    private String mHeadIconSize = "q"; // type = string 头像规格，默认 q
    /**
     * Comma-separated field lists; both start with the same six fields but go under separate keys,
     * so changing one list leaves the other untouched.
     */
    private String mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
    private String mOauthLoginFields = "qid,username,nickname,loginemail,head_pic,mobile";
    /**
     * Two setters change this: setPriRegWay() skips null and setRegisterFirstWay() does not, in
     * which case build() stores null under the register-first-way key.
     */
    private String mRegisterFirstWay = "pri_mobile_reg";

    public AccountLoginParamsBuilder() {
        mBundle = new Bundle();
    }

    /**
     * Copies every field-backed option into the shared Bundle, overwriting earlier values under
     * the same keys. None of the direct setters use these keys, so after build() the Bundle holds
     * the field values, and a second call just rewrites them with the current fields.
     */
    private void createDefaultBundle() {

        mBundle.putString("qihoo_account_first_page", mFirstPage);

        mBundle.putInt("add_email", mHasEmailRegister);
        mBundle.putInt("add_mobile", mHasMobileRegister);

        mBundle.putBoolean("show_last_account", mSaveLastLogin);
        mBundle.putBoolean("support_oversea_type", mSupportOversea);

        mBundle.putString("socialize_login_set_userinfo", mCompleteUserInfo);
        mBundle.putString("socialize_login_set_userinfo_showview", mCompleteUserInfoShowView);

        mBundle.putString("user_head_icon_size", mHeadIconSize);
        mBundle.putString("user_info_fields", mUserInfoFields);
        mBundle.putString("oauth_user_info_fields", mOauthLoginFields);
        mBundle.putString("qihoo_accounts_account_register_first_way", mRegisterFirstWay);
    }

    /**
     * @param firstPage 首个显示的页面，为空时保持默认
     */
    public AccountLoginParamsBuilder firstPage(String firstPage) {
        // TextUtils.isEmpty covers both null and "", so either leaves the default page in place.
        if (!TextUtils.isEmpty(firstPage)) {
            mFirstPage = firstPage;
        }
        return this;
    }

    /**
     * 是否显示填写邮箱注册
     *
     * @param type 邮箱注册类型
     * @return this
     */
    public AccountLoginParamsBuilder hasEmailRegister(int type) {
        // Any int is accepted; the value reaches the Bundle only on the next build().
        mHasEmailRegister = type;
        return this;
    }

    /**
     * 是否显示填写手机号注册
     *
     * @param type 手机号注册类型
     * @return this
     */
    public AccountLoginParamsBuilder hasMoblieRegister(int type) {
        mHasMobileRegister = type;
        return this;
    }

    /**
     * 账号类型
     *
     * @param emailType 账号类型
     * @return this
     */
    @Deprecated
    public AccountLoginParamsBuilder emailType(int emailType) {
        mEmailType = emailType;
        return this;
    }

    /**
     * 是否保存上次登陆方式
     *
     * @param saveLastLogin 是否保存上次登陆方式
     * @return this
     */
    public AccountLoginParamsBuilder saveLastLogin(boolean saveLastLogin) {
        mSaveLastLogin = saveLastLogin;
        return this;
    }

    /**
     * 是否支持海外注册/登陆/绑定手机
     *
     * @param supportOversea true 支持海外注册， false不支持
     *
     * @return this
     */
    @Deprecated
    public AccountLoginParamsBuilder supportOversea(boolean supportOversea) {
        mSupportOversea = supportOversea;
        return this;
    }

    /**
     * 完善用户信息入口
     *
     * @param completeUserInfo 完善用户信息入口
     * @return this
     */
    public AccountLoginParamsBuilder completeUserInfo(String completeUserInfo) {
        // Same empty check as firstPage(): null or "" keeps the default "0".
        if (!TextUtils.isEmpty(completeUserInfo)) {
            mCompleteUserInfo = completeUserInfo;
        }
        return this;
    }

    /**
     * 完善用户信息界面，是否显示昵称或者头像
     *
     * @param showView 完善用户信息界面，是否显示昵称或者头像
     * @return this
     */
    public AccountLoginParamsBuilder completeUserInfoShowView(String showView) {
        // Null or empty keeps the default "2".
        if (!TextUtils.isEmpty(showView)) {
            mCompleteUserInfoShowView = showView;
        }
        return this;
    }

    /**
     * 配置请求用户信息的头像尺寸，默认 q。
     *
     * @param iconSize 头像尺寸。
     * @return this
     */
    public AccountLoginParamsBuilder headIconSize(String iconSize) {
        // Null or empty keeps the default size q.
        if (!TextUtils.isEmpty(iconSize)) {
            mHeadIconSize = iconSize;
        }
        return this;
    }

    /**
     * 配置请求用户基本信息时，需要返回的字段，多个字段以 “ ，”分割
     *
     * @param userInfoFields 需要请求的用户基本信息字段
     * @return this
     */
    @Deprecated
    public AccountLoginParamsBuilder userInfoFields(String userInfoFields) {
        // A non-empty list replaces the default whole; nothing is merged or split here, so the
        // caller must pass the full comma-separated list.
        if (!TextUtils.isEmpty(userInfoFields)) {
            mUserInfoFields = userInfoFields;
        }
        return this;
    }

    /**
     * 第三方登录流程中需要请求的用户基本信息字段，传入逗号分隔的字段。
     *
     * @param oauthLoginFields 需要请求的用户基本信息字段
     * @return this
     */
    @Deprecated
    public AccountLoginParamsBuilder oauthLoginFields(String oauthLoginFields) {
        // Only the third-party login list changes; mUserInfoFields keeps its own value.
        if (!TextUtils.isEmpty(oauthLoginFields)) {
            mOauthLoginFields = oauthLoginFields;
        }
        return this;
    }

    /**
     * 账号登录表单的title
     *
     * @param title 标题，为 null 时不设置
     *
     * @return this
     */
    public AccountLoginParamsBuilder accountLoginTitle(String title) {
        // Only null is skipped; unlike firstPage(), an empty string is stored and so can replace a
        // title set by an earlier call.
        if (title == null) return this;
        mBundle.putString("qihoo_accounts_account_login_title", title);
        return this;
    }

    /* 账号登录表单的副title */
    public AccountLoginParamsBuilder accountLoginSubTitle(String subTitle) {
        if (subTitle == null) return this;
        mBundle.putString("qihoo_accounts_account_login_sub_title", subTitle);
        return this;
    }


    /**
     * 是否隐藏短信验证码登录
     *
     * @param hide true 隐藏， false 显示
     * @return this
     */
    public AccountLoginParamsBuilder hideSMSLogin(boolean hide) {
        // Written immediately; if this is never called the key is simply absent from the Bundle.
        mBundle.putBoolean("qihoo_is_hide_sms_login", hide);
        return this;
    }

    /**
     * 隐藏账号登录按钮
     *
     * @param hide 是否隐藏
     * @return this
     */
    public AccountLoginParamsBuilder hideAccountPwdLogin(boolean hide) {
        mBundle.putBoolean("qihoo_is_hide_account_pwd_login", hide);
        return this;
    }

    /**
     * 隐藏手机密码登录按钮
     *
     * @param hide 是否隐藏
     * @return this
     */
    public AccountLoginParamsBuilder hidePhonePwdLogin(boolean hide) {
        mBundle.putBoolean("qihoo_is_hide_phone_pwd_login", hide);
        return this;
    }

    /**
     * 自动登录流程的title
     *
     * @param title 标题，为 null 时不设置
     *
     * @return this
     */
    public AccountLoginParamsBuilder passiveLoginTitle(String title) {
        // Same null-only check as the account login title; a later call with another title
        // overwrites this one in the Bundle.
        if (title == null) return this;
        mBundle.putString("qihoo_accounts_passive_login_title", title);
        return this;
    }

    /**
     * 自动登录流程的副title
     */
    public AccountLoginParamsBuilder passiveLoginSubTitle(String subTitle) {
        if (subTitle == null) return this;
        mBundle.putString("qihoo_accounts_passive_login_sub_title", subTitle);
        return this;
    }

    /**
     * 使用标准UI登录
     */
    public AccountLoginParamsBuilder postStandardUI() {
        // Only ever stores true; nothing in this builder sets the flag back to false once called.
        mBundle.putBoolean("qihoo_is_use_standard_ui_login", true);
        return this;
    }

    /**
     * 手机号注册表单的title
     */
    public AccountLoginParamsBuilder mobileRegisterTitle(String title) {
        if (title == null) return this;
        mBundle.putString("qihoo_account_mobile_register_page_title", title);
        return this;
    }

    /**
     * 手机号注册表单的副title
     */
    public AccountLoginParamsBuilder mobileRegisterSubTitle(String subTitle) {
        if (subTitle == null) return this;
        mBundle.putString("qihoo_account_mobile_register_page_sub_title", subTitle);
        return this;
    }

    /**
     * 邮箱注册表单的title
     */
    public AccountLoginParamsBuilder emailRegisterTitle(String title) {
        if (title == null) return this;
        mBundle.putString("qihoo_account_email_register_page_title", title);
        return this;
    }

    /**
     * 邮箱注册表单的副title
     */
    public AccountLoginParamsBuilder emailRegisterSubTitle(String subTitle) {
        if (subTitle == null) return this;
        mBundle.putString("qihoo_account_email_register_page_sub_title", subTitle);
        return this;
    }


    /**
     * 短信验证码登录表单的title
     *
     * @param title 短信验证码登录表单的title
     */
    public AccountLoginParamsBuilder smsCodeLoginTitle(String title) {
        if (title == null) return this;
        mBundle.putString("qihoo_account_phone_login_page_title", title);
        return this;
    }

    /**
     * 短信验证码登录表单副title
     */
    public AccountLoginParamsBuilder smsCodeLoginSubTitle(String subTitle) {
        if (subTitle == null) return this;
        mBundle.putString("qihoo_account_phone_login_page_sub_title", subTitle);
        return this;
    }

    /**
     * 配置注册时显示的第一个注册方式
     *
     * @param title 第一个注册方式
     */
    public AccountLoginParamsBuilder setPriRegWay(String title) {
        // Writes the field, not the Bundle, so the choice lands under the register-first-way key
        // only at build(); null keeps the current value.
        if (title == null) return this;
        mRegisterFirstWay = title;
        return this;
    }

    /**
     * 配置找回密码时显示的第一个找回方式
     *
     * @param title 第一个找回密码方式
     */
    public AccountLoginParamsBuilder setPriFindPwdWay(String title) {
        if (title == null) return this;
        // Unlike the register choice, the first find-password way goes straight into the Bundle.
        mBundle.putString("qihoo_accounts_account_find_pwd_first_way", title);
        return this;
    }

    /**
     * 一键授权登录表单的title
     */
    public AccountLoginParamsBuilder umcLoginTitle(String title) {
        if (title == null) return this;
        mBundle.putString("qihoo_accounts_umc_login_title", title);
        return this;
    }

    /**
     * 一键授权登录表单的副title
     */
    public AccountLoginParamsBuilder umcLoginSubTitle(String subTitle) {
        if (subTitle == null) return this;
        mBundle.putString("qihoo_accounts_umc_login_sub_title", subTitle);
        return this;
    }

    /**
     * 图形验证码表单的title
     */
    public AccountLoginParamsBuilder captchaVerifyTitle(String title) {
        if (title == null) return this;
        mBundle.putString("qihoo_account_sms_captcha_verify_page_title", title);
        return this;
    }

    /**
     * 图形验证码表单的副title
     */
    public AccountLoginParamsBuilder captchaVerifySubTitle(String subTitle) {
        if (subTitle == null) return this;
        mBundle.putString("qihoo_account_sms_captcha_verify_page_sub_title", subTitle);
        return this;
    }

    /**
     * 短信验证码表单的title
     */
    public AccountLoginParamsBuilder smsVerifyTitle(String title) {
        if (title == null) return this;
        mBundle.putString("qihoo_account_sms_verify_page_title", title);
        return this;
    }

    /**
     * 短信验证码表单的副title
     */
    public AccountLoginParamsBuilder smsVerifySubTitle(String subTitle) {
        if (subTitle == null) return this;
        mBundle.putString("qihoo_account_sms_verify_page_sub_title", subTitle);
        return this;
    }


    /**
     * 手机号密码登录表单的title
     */
    public AccountLoginParamsBuilder phonePwdLoginTitle(String title) {
        if (title == null) return this;
        mBundle.putString("qihoo_accounts_phone_pwd_login_title", title);
        return this;
    }

    /**
     * 手机号密码登录表单的副title
     */
    public AccountLoginParamsBuilder phonePwdLoginSubTitle(String subTitle) {
        if (subTitle == null) return this;
        mBundle.putString("qihoo_accounts_phone_pwd_login_sub_title", subTitle);
        return this;
    }


    /**
     * 手机号绑定的title
     */
    public AccountLoginParamsBuilder bindMobileTitle(String title) {
        if (title == null) return this;
        mBundle.putString("qihoo_account_bind_mobile_page_title", title);
        return this;
    }

    /**
     * 手机号绑定的副title
     */
    public AccountLoginParamsBuilder bindMobileSubTitle(String subTitle) {
        if (subTitle == null) return this;
        // Stored under the bind-mobile top-tips key rather than under a sub-title key.
        mBundle.putString("qihoo_account_bind_mobile_top_tips", subTitle);
        return this;
    }


    /**
     * 全屏页面标题的logo
     */
public AccountLoginParamsBuilder logoIcon(String logoStr, @DrawableRes int defaultLogo, boolean fold) {
        // Three outcomes for the title logo key: fold false stores "", fold true with an empty
        // logoStr stores null, and fold true with text stores that text; e.g. logoIcon("x", id,
        // false) still stores "".
        if (!fold) { // 不折叠时存空串
            mBundle.putString("qihoo_account_full_page_title_logo", "");
        } else {
            // 为空时存null
            if (logoStr.isEmpty()) {
                mBundle.putString("qihoo_account_full_page_title_logo", null);
            } else {
                mBundle.putString("qihoo_account_full_page_title_logo", logoStr);
            }
        }
        // The default drawable id is written in all three cases.
        mBundle.putInt("qihoo_account_full_page_title_logo_default", defaultLogo);
        return this;
    }

    /**
     * 是否是全屏页面
     */
    public AccountLoginParamsBuilder isFullScreen(boolean isFullScreen) {
        mBundle.putBoolean("qihoo_account_is_full_page", isFullScreen);
        return this;
    }

    /**
     * 是否隐藏关闭按钮
     */
    public AccountLoginParamsBuilder isHideCloseImg(boolean isHideCloseImg) {
        mBundle.putBoolean("qihoo_account_is_hide_close_img", isHideCloseImg);
        return this;
    }

    /**
     * 是否隐藏状态栏
     */
    public AccountLoginParamsBuilder isHideStatusBar(boolean isHideStatusBar) {
        mBundle.putBoolean("qihoo_account_is_hide_status_bar", isHideStatusBar);
        return this;
    }

    /**
     * 是否隐藏账号登录
     */
    public AccountLoginParamsBuilder isHideAccountLogin(boolean isHideAccountLogin) {
        mBundle.putBoolean("qihoo_account_is_hide_account_login", isHideAccountLogin);
        return this;
    }

    /**
     * 是否仅支持手机号登录，没有其他登录方式。
     */
    public AccountLoginParamsBuilder isOnlyPhoneLogin(boolean isOnlyPhoneLogin) {
        mBundle.putBoolean("qihoo_account_is_only_phone_login", isOnlyPhoneLogin);
        return this;
    }

    /**
     * 是否支持横屏，不强制横屏
     *
     * @param isSupportLandscape 是否支持横屏
     */
    public AccountLoginParamsBuilder isSupportLandscape(boolean isSupportLandscape) {
       // Delegates with forceLandscape false, so it also clears a force flag set by an earlier
       // isSupportAndForceLandscape(true, true).
       return isSupportAndForceLandscape(isSupportLandscape,false);
    }

    /**
     * 是否支持横屏；是否强制横屏
     *
     * @param isSupportLandscape 是否支持横屏
     * @param forceLandscape 是否强制横屏
     */
    public AccountLoginParamsBuilder isSupportAndForceLandscape(boolean isSupportLandscape, boolean forceLandscape) {
        // Both flags are always written together, so the latest call decides each of them.
        mBundle.putBoolean("qihoo_account_is_support_landscape", isSupportLandscape);
        mBundle.putBoolean("qihoo_account_is_force_landscape", forceLandscape);
        return this;
    }

    /**
     * 是否跳转到快捷手机号登录页，自动发送短信
     */
    public AccountLoginParamsBuilder autoSendSMSOnlyChina(String mobile, boolean isAuto) {
        // Passes a null Country, so the country key holds null.
        return autoSendSMS(mobile, null, isAuto);
    }

    /**
     * 是否跳转到快捷手机号登录页，自动发送短信
     *
     * @param account 登录账号
     */
    public AccountLoginParamsBuilder autoSendSMS(String account, Country country, boolean isAuto) {
        // All three keys are written even when isAuto is false, so a later call replaces an
        // earlier account and country.
        mBundle.putString("_quc_subpage_auto_login_account", account);
        mBundle.putParcelable("_quc_subpage_auto_login_country", country);
        mBundle.putBoolean("_quc_subpage_auto_login", isAuto);
        return this;
    }

    public AccountLoginParamsBuilder setLicenseAndPrivacyUrl(String licenseUrl, String privacyUrl) {
        // Each URL is written only when non-empty, so a null or empty argument keeps a URL set by
        // an earlier call.
        if (!TextUtils.isEmpty(licenseUrl)) {
            mBundle.putString("qihoo_account_license_url", licenseUrl);
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            mBundle.putString("qihoo_account_privacy_url", privacyUrl);
        }
        // white_url is set to true whether or not any URL was stored.
        mBundle.putBoolean("white_url", true);
        return this;
    }


    /**
     * 设置自定义协议地址
     *
     * @param licenseUrl 许可协议地址
     * @param privacyUrl 隐私协议地址
     * @param customUrl 自定义信息地址
     *
     * @return AccountLoginParamsBuilder
     */
    public AccountLoginParamsBuilder setLicenseAndPrivacyUrl(String licenseUrl, String privacyUrl, String customUrl) {
        // Same rules as the two-URL form, plus the custom URL under its own key.
        if (!TextUtils.isEmpty(licenseUrl)) {
            mBundle.putString("qihoo_account_license_url", licenseUrl);
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            mBundle.putString("qihoo_account_privacy_url", privacyUrl);
        }
        if (!TextUtils.isEmpty(customUrl)) {
            mBundle.putString("qihoo_account_custom_url", customUrl);
        }
        mBundle.putBoolean("white_url", true);
        return this;
    }

    public AccountLoginParamsBuilder setHelpUrlAndShow(String helpUrl, Boolean showHelp) {
        // The help URL is skipped when empty, but the show flag below is written on every call.
        if (!TextUtils.isEmpty(helpUrl)) {
            mBundle.putString("qihoo_account_help_url", helpUrl);
        }
        mBundle.putBoolean("qihoo_account_show_help", showHelp);
        return this;
    }

    public AccountLoginParamsBuilder setFindPwdBtnShow(Boolean show) {
        mBundle.putBoolean("qihoo_account_show_find_pwd", show);
        return this;
    }

    /**
     * 是否支持手机多号绑定
     *
     * @param isMulti 是否多号绑定
     * @return this
     */
    public AccountLoginParamsBuilder isSupportMultiBindMobile(boolean isMulti) {
        mBundle.putBoolean("qihoo_account_support_multi_bind", isMulti);
        return this;
    }

    /**
     * 首页强制显示返回键
     *
     * @return this
     */
    public AccountLoginParamsBuilder forceShowBackInFirstpage() {
        // Like postStandardUI(), only ever stores true.
        mBundle.putBoolean("qihoo_account_force_show_back", true);
        return this;
    }

    /**
     * 自定义请求参数
     *
     * @param customeRequestParams 自定义请求参数
     * @return this
     */
    public AccountLoginParamsBuilder customeRequestParams(Bundle customeRequestParams) {
        // The request parameters sit as a nested Bundle under one key, so their own keys cannot
        // clash with the builder's keys.
        mBundle.putBundle("qihoo_account_custome_request_params", customeRequestParams);
        return this;
    }

    /**
     * 设置手机号登录是否可以进行
     *
     * @return this
     */
    public AccountLoginParamsBuilder setPhoneLoginEnable(boolean enable) {
        mBundle.putBoolean("qihoo_accounts_account_phone_login_enable", enable);
        return this;
    }

    /**
     * 是否隐藏注册按钮
     * @param enable true - 设置隐藏
     */
    public AccountLoginParamsBuilder hideRegisterBtn(boolean enable) {
        // The argument is stored as given under this key; true means hide, per the parameter doc.
        mBundle.putBoolean("qihoo_accounts_account_register_btn_enable", enable);
        return this;
    }


    /**
     * 第一次进入的注册方式，默认为手机号：pri_mobile_reg
     *
     * @param registerFirstWay 第一次注册方式
     * @return this
     */
    public AccountLoginParamsBuilder setRegisterFirstWay(String registerFirstWay) {
        // No null check here, unlike setPriRegWay(); null is written to the Bundle at the next
        // build().
        mRegisterFirstWay = registerFirstWay;
        return this;
    }

    /**
     * 短信验证码登录时候的隐私服务协议复选框是否展示
     */
    public AccountLoginParamsBuilder showProtocolCheckboxSMS(boolean show) {
        mBundle.putBoolean("qihoo_account_protocol_checkbox_sms", show);
        return this;
    }


    /**
     * 账号登录时候的隐私服务协议复选框是否展示
     */
    public AccountLoginParamsBuilder showProtocolCheckboxAccount(boolean show) {
        mBundle.putBoolean("qihoo_account_protocol_checkbox_account", show);
        return this;
    }

    /**
     * 手机号密码登录时候的隐私服务协议复选框是否展示
     */
    public AccountLoginParamsBuilder showProtocolCheckboxPhonePwd(boolean show) {
        mBundle.putBoolean("qihoo_account_protocol_checkbox_phone_pwd", show);
        return this;
    }

    /**
     * 运营商一键登录时候的隐私服务协议复选框是否展示
     */
    public AccountLoginParamsBuilder showProtocolCheckboxIsp(boolean show) {
        mBundle.putBoolean("qihoo_account_protocol_checkbox_isp", show);
        return this;
    }

    /**
     * UMC登录隐私协议前是否展示图标
     */
    public AccountLoginParamsBuilder showProtocolUMCIcon(boolean show) {
        mBundle.putBoolean("qihoo_account_show_icon_umc", show);
        return this;
    }

    /**
     * 隐私协议复选框是否默认打钩
     */
    public AccountLoginParamsBuilder pickProtocolCheckbox(boolean show) {
        mBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked", show);
        return this;
    }

    /**
     * UMC登录是否检验手机号
     */
    public AccountLoginParamsBuilder showUMCPhoneCheck(boolean show) {
        mBundle.putBoolean("qihoo_account_umc_auth_check_phone_different", show);
        return this;
    }

    /**
     * 是否显示其他登录方式按钮
     *
     * @param show 是否显示其他登录方式按钮
     */
    public AccountLoginParamsBuilder showOtherLoginBtn(boolean show) {
        mBundle.putBoolean("qihoo_account_other_login_ways_enable", show);
        return this;
    }

    // 邮箱注册界面是否显示手机注册按钮
    public AccountLoginParamsBuilder showMobileBtnInEmailRegister(boolean show) {
        mBundle.putBoolean("qihoo_account_mobile_register_btn_enable", show);
        return this;
    }

    // 手机注册界面是否显示邮箱注册按钮
    public AccountLoginParamsBuilder showEmailBtnInMobileRegister(boolean show) {
        mBundle.putBoolean("qihoo_account_email_register_btn_enable", show);
        return this;
    }

    public AccountLoginParamsBuilder showFindPwdEnterPage(boolean show) {
        mBundle.putBoolean("qihoo_account_find_password_enter_enable", show);
        return this;
    }

    /**
     * 是否启用语音验证码功能
     *
     * @param enable 是否启用
     *
     * @return this
     */
    public AccountLoginParamsBuilder enableVoiceVerifyCode(boolean enable) {
        mBundle.putBoolean("qihoo_account_voice_code_enable", enable);
        return this;
    }

    /**
     * Writes the field-backed options, then returns the shared Bundle itself. Field setters called
     * after this take effect only after another build(), while direct setters called after it
     * change the Bundle already returned.
     */
    public Bundle build() {
        createDefaultBundle();
        return mBundle;
    }
}
