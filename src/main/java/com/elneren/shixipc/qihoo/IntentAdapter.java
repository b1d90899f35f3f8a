/*
 * Stores account-login UI settings in the private SharedPreferences file basic_configs and turns
 * them into an AccountLoginParamsBuilder. Each setting has a setter that writes one key with
 * commit() and a getter that reads it back with its own default, so a key that was never written
 * yields that default. getInitParams copies most of these settings into a fresh builder and then
 * picks license and privacy page addresses according to which app MyUtils reports.
 * getPassiveLoginParams starts from that builder and overrides the complete-user-info value when
 * passive login is on.
 */
package com.elneren.shixipc.qihoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;
import com.elneren.shixipc.utils.MyUtils;

public class IntentAdapter {

    /**
     * Name of the preferences file; every getter and setter reaches it through
     * getSharedPreferences, so renaming it leaves all previously stored settings behind.
     */
    public static final String KEY_SP_BASIC_CONFIGS_NAME = "basic_configs";

    /**
     * Holds an int written by setEmailRegister. SharedPreferences getters throw ClassCastException
     * when a key is read as a different type than the one it was stored as.
     */
    public static final String KEY_SP_EMAIL_REGISTER = "email_register";

    public static final String KEY_SP_MOBILE_REGISTER = "mobile_register";

    /**
     * Boolean read by getEmailFindpwdValue with default true; getInitParams feeds it to
     * setFindPwdBtnShow.
     */
    public static final String KEY_SP_EMAIL_FINDPW = "email_findpwd";

    public static final String KEY_SP_TITLE_BAR_BACKGROUND = "title_bar_background";

    /**
     * WeChat, QQ and Sina default to true when unset, while Douyin, Google and Facebook default to
     * false. Only the setters of the latter three return the commit() result.
     */
    public static final String KEY_SP_AUTH_WECHAT = "auth_wechat";
    public static final String KEY_SP_AUTH_QQ = "auth_qq";
    public static final String KEY_SP_AUTH_SINA = "auth_sina";
    public static final String KEY_SP_AUTH_DOUYIN = "auth_douyin";
    public static final String KEY_SP_AUTH_GOOGLE = "auth_google";
    public static final String KEY_SP_AUTH_FACEBOOK = "auth_facebook";


    /**
     * Read only through isSupportOversea, default false; getInitParams does not use it.
     */
    public static final String KEY_SP_SUPPORT_OVERSEA = "support_oversea";
    /**
     * Defaults to true, so passive login counts as on until setPassiveLogin(false) is stored.
     */
    public static final String KEY_SP_PASSIVE_LOGIN = "passive_login";

    /**
     * Every call builds a new builder from the values stored at that moment, so a change saved
     * through a setter appears on the next call; nothing is cached between calls.
     */
    public static AccountLoginParamsBuilder getInitParams(Context context) {

        AccountLoginParamsBuilder builder = new AccountLoginParamsBuilder();

        // A value saved with setEmailRegister is used here. When nothing is stored, 0x0000ff00
        // is passed, not the getEmailRegisterValue default.
        builder.hasEmailRegister(getSharedPreferences(context).getInt(KEY_SP_EMAIL_REGISTER, 0x0000ff00));

        // With nothing stored, this passes 0x0000ff0f.
        builder.hasMoblieRegister(getMobileRegisterValue(context));

        builder.setFindPwdBtnShow(getEmailFindpwdValue(context));

        // An empty or missing stored value is passed as "0".
        builder.completeUserInfo(readCompleteUserInfoSkip(context));

        // An empty or missing stored value is passed as "2".
        builder.completeUserInfoShowView(readCompleteUserInfoShowView(context));

        builder.isFullScreen(getIsFullStatus(context));

        builder.isHideCloseImg(getIsHideCloseImg(context));
        builder.isHideStatusBar(getIsHideStatusBar(context));

        builder.isHideAccountLogin(getIsHideAccountLogin(context));
        builder.isOnlyPhoneLogin(getIsOnlyPhoneLogin(context));
        // Landscape support follows the stored flag, while the second argument is always false.
        builder.isSupportAndForceLandscape(getIsSupportLandscape(context), false);
        builder.isSupportMultiBindMobile(getIsSupportMultiBind(context));
        // Passes "pri_mobile_reg" when no value has been stored.
        builder.setRegisterFirstWay(getRegisterFirstWay(context));
        builder.hideRegisterBtn(getHideRegister(context));

        // The app checks run in order and the first match wins; when none matches,
        // setLicenseAndPrivacyUrl is not called at all.
        if (MyUtils.isLxwlApp()) {
            builder.setLicenseAndPrivacyUrl("http://www.policy-one.example/user_policy_app1.html","http://www.policy-one.example/privacy_app1.html");
        } else if(MyUtils.isHslApp()) {
            builder.setLicenseAndPrivacyUrl("http://www.policy-two.example/user_policy_app2.html","http://www.policy-two.example/privacy_app2.html");
        }
        else if(MyUtils.isNaBaoApp()){
            builder.setLicenseAndPrivacyUrl("http://www.policy-two.example/user_policy_app3.html","http://www.policy-two.example/privacy_app3.html");
        }

        return builder;
    }


    public static AccountLoginParamsBuilder getPassiveLoginParams(Context context) {
        AccountLoginParamsBuilder builder = getInitParams(context);
        // Because isPassiveLogin defaults to true, with nothing stored the complete-user-info
        // value becomes "2". For example, a stored skip value of "1" set by getInitParams is
        // replaced by "2" here.
        if (isPassiveLogin(context)) {
            builder.completeUserInfo("2");
        }
        return builder;
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app's user id.
     */
    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(KEY_SP_BASIC_CONFIGS_NAME, Context.MODE_PRIVATE);
    }

    public static String readCompleteUserInfoSkip(Context ctx) {
        String value = getSharedPreferences(ctx).getString("socialize_login_set_userinfo", "");
        // An empty string and a missing key both map to "0", so storing "" through
        // setCompleteUserInfoSkip reads back as "0".
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    public static void setCompleteUserInfoSkip(Context ctx, String value) {
        // commit() writes to disk synchronously on the calling thread; its boolean result is
        // dropped here, as in most setters of this class.
        getSharedPreferences(ctx).edit().putString("socialize_login_set_userinfo", value).commit();
    }

    public static void setCompleteUserInfoShowView(Context ctx, String value) {
        getSharedPreferences(ctx).edit().putString("socialize_login_set_userinfo_showview", value).commit();
    }

    public static String readCompleteUserInfoShowView(Context ctx) {
        String value = getSharedPreferences(ctx).getString("socialize_login_set_userinfo_showview", "");
        // An empty string and a missing key both map to "2".
        return TextUtils.isEmpty(value) ? "2" : value;
    }

    public static void setPassiveLogin(Context context, boolean isPassive) {
        getSharedPreferences(context).edit().putBoolean(KEY_SP_PASSIVE_LOGIN, isPassive).commit();
    }

    public static boolean isPassiveLogin(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_SP_PASSIVE_LOGIN, true);
    }


    public static void setSupportOversea(Context context, boolean isSupportOversea) {
        getSharedPreferences(context).edit().putBoolean(KEY_SP_SUPPORT_OVERSEA, isSupportOversea).commit();
    }

    public static boolean isSupportOversea(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_SP_SUPPORT_OVERSEA, false);
    }

    public static void setEmailRegister(Context context, int value) {
        getSharedPreferences(context).edit().putInt(KEY_SP_EMAIL_REGISTER, value).commit();
    }

    public static int getEmailRegisterValue(Context context) {
        return getSharedPreferences(context).getInt(KEY_SP_EMAIL_REGISTER, 0x000000FF);
    }

    public static void setMobileRegister(Context context, int value) {
        getSharedPreferences(context).edit().putInt(KEY_SP_MOBILE_REGISTER, value).commit();
    }

    public static int getMobileRegisterValue(Context context) {
        return getSharedPreferences(context).getInt(KEY_SP_MOBILE_REGISTER, 0x0000ff0f);
    }

    public static void setEmailFindpwd(Context context, boolean value) {
        getSharedPreferences(context).edit().putBoolean(KEY_SP_EMAIL_FINDPW, value).commit();
    }

    public static boolean getEmailFindpwdValue(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_SP_EMAIL_FINDPW, true);
    }

    public static void setTitlebarBackgroundStatus(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(KEY_SP_TITLE_BAR_BACKGROUND, value).commit();
    }

    public static boolean getTitlebarBackgroundStatus(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(KEY_SP_TITLE_BAR_BACKGROUND, false);
    }

    public static void setWeChatStatus(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(KEY_SP_AUTH_WECHAT, value).commit();
    }

    public static boolean getWeChatStatus(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(KEY_SP_AUTH_WECHAT, true);
    }

    public static void setQQStatus(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(KEY_SP_AUTH_QQ, value).commit();
    }

    public static boolean getQQStatus(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(KEY_SP_AUTH_QQ, true);
    }

    public static void setSinaStatus(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(KEY_SP_AUTH_SINA, value).commit();
    }

    public static boolean getSinaStatus(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(KEY_SP_AUTH_SINA, true);
    }

    /**
     * Returns commit()'s result, true when the write reached storage. The Google and Facebook
     * setters do the same, while the other setters drop it.
     */
    public static boolean setDouyinStatus(Context ctx, boolean value) {
        return getSharedPreferences(ctx).edit().putBoolean(KEY_SP_AUTH_DOUYIN, value).commit();
    }

    public static boolean getDouyinStatus(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(KEY_SP_AUTH_DOUYIN, false);
    }

    public static boolean setGoogleStatus(Context ctx, boolean value) {
        return getSharedPreferences(ctx).edit().putBoolean(KEY_SP_AUTH_GOOGLE, value).commit();
    }

    public static boolean getGoogleStatus(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(KEY_SP_AUTH_GOOGLE, false);
    }

    public static boolean setFacebookStatus(Context ctx, boolean value) {
        return getSharedPreferences(ctx).edit().putBoolean(KEY_SP_AUTH_FACEBOOK, value).commit();
    }

    public static boolean getFacebookStatus(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(KEY_SP_AUTH_FACEBOOK, false);
    }

    public static boolean getIsFullStatus(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("is_full", false);
    }

    public static void setIsFullStatus(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean("is_full", value).commit();
    }

    /**
     * A string kept under the key "values", empty when unset; getInitParams does not read it.
     */
    public static String getStylePath(Context ctx) {
        return getSharedPreferences(ctx).getString("values", "");
    }

    public static void setStylePath(Context ctx, String value) {
        getSharedPreferences(ctx).edit().putString("values", value).commit();
    }

    public static boolean getIsHideCloseImg(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("is_hide_close_img", false);
    }

    public static void setIsHideCloseImg(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean("is_hide_close_img", value).commit();
    }

    public static boolean getIsHideStatusBar(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("is_hide_status_bar", false);
    }

    public static void setIsHideStatusbar(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean("is_hide_status_bar", value).commit();
    }

    public static boolean getIsHideAccountLogin(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("is_hide_account_login", false);
    }

    public static void setIsHideAccountLogin(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean("is_hide_account_login", value).commit();
    }

    public static boolean getIsOnlyPhoneLogin(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("is_only_phone_login", false);
    }

    public static void setIsOnlyPhoneLogin(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean("is_only_phone_login", value).commit();
    }

    public static boolean getIsSupportLandscape(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("is_support_landscape", false);
    }

    public static void setIsSupportLandscape(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean("is_support_landscape", value).commit();
    }

    public static boolean getIsSupportMultiBind(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("is_support_multibind", false);
    }

    public static void setIsSupportMultiBind(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean("is_support_multibind", value).commit();
    }

    /**
     * getInitParams does not read this flag or the phone-login, UMC check, OS login type, voice,
     * oversea, title-bar and social-auth settings, so callers must read them directly.
     */
    public static boolean getErrorLogEnable(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("is_error_log_enable", false);
    }

    public static void setErrorLogEnable(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean("is_error_log_enable", value).commit();
    }

    public static boolean getPhoneLoginEnable(Context ctx) {
        // Unlike most flags here, phone login defaults to enabled.
        return getSharedPreferences(ctx).getBoolean("is_phone_login_enable", true);
    }

    public static void setPhoneLoginEnable(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean("is_phone_login_enable", value).commit();
    }

    public static void setRegisterFirstWay(Context context, String value) {
        getSharedPreferences(context).edit().putString("register_first_way", value).commit();
    }

    public static String getRegisterFirstWay(Context context) {
        return getSharedPreferences(context).getString("register_first_way", "pri_mobile_reg");
    }

    public static void setHideRegister(Context context, boolean value) {
        getSharedPreferences(context).edit().putBoolean("hide_register", value).commit();
    }

    public static boolean getHideRegister(Context context) {
        return getSharedPreferences(context).getBoolean("hide_register", false);
    }

    public static void setUMCPhoneCheck(Context ctx, boolean isEnable) {
        // The stored key umc_phone_check_different differs from the method name, so renaming one
        // does not rename the other.
        getSharedPreferences(ctx).edit().putBoolean("umc_phone_check_different", isEnable).commit();
    }

    public static boolean getUMCPhoneCheck(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("umc_phone_check_different", false);
    }

    public static void setOSLoginType(Context ctx, boolean isEnable) {
        getSharedPreferences(ctx).edit().putBoolean("os_login_type", isEnable).commit();
    }

    public static boolean getOSLoginType(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("os_login_type", false);
    }



    public static void setVoiceEnable(Context ctx, boolean isEnable) {
        getSharedPreferences(ctx).edit().putBoolean("code_voice", isEnable).commit();
    }

    public static boolean getVoiceEnable(Context ctx) {
        return getSharedPreferences(ctx).getBoolean("code_voice", false);
    }
}
