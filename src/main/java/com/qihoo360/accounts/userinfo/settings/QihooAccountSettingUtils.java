package com.qihoo360.accounts.userinfo.settings;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetAreaActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetAuthManagerActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetAvatarActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetBirthdayActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetNicknameActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetSexActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetSignatureActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetUsernameActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSettingsActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooSetAccountManagerActivity;
import com.qihoo360.accounts.userinfo.settings.model.BindAuthModel;

import java.util.ArrayList;

/**
 * 账号中心设置页面的入口工具类
 */
public class QihooAccountSettingUtils {

    /**
     * 获取基本设置菜单项默认配置 如果需要自定义请修改此处.
     * 
     * @return 设置列表参数
     */
    public static Bundle getDefaultSettingsList() {
        // Group 1 holds avatar, nickname, sex, area and signature (ids as defined in
        // SettingListHelper). Group 2 holds phone, WeChat, QQ and Weibo, and group 3 holds only
        // password change. The resulting list is [[1,3,4,6,7],[9,11,12,13],[14],[19]].
        SettingListBuilder settingListBuilder = new SettingListBuilder();
        // item(19), the logout row, joins no numbered group, so build() puts it in the default
        // group, which always sorts last.
        return settingListBuilder.groupBuilder(settingListBuilder, 1).groupItems(1, 3, 4, 6, 7).group()
                .groupBuilder(settingListBuilder, 2).groupItems(9, 11, 12, 13).group()
                .groupBuilder(settingListBuilder, 3).groupItem(14).group().item(19).build();
    }

    /**
     * 获取全部设置菜单项，若自定义枚举条目添加方法，需在{@link SettingListHelper #parseItemInternal}中实现
     * 如果需要自定义请修改此处。
     * 
     * @return 设置列表参数
     */
    public static Bundle getAllSettingsList() {
        // Every id that SettingListHelper handles appears here except 8 (nation). A new id also
        // needs a case in SettingListHelper.parseItemInternal; without one it is parsed into a
        // blank model.
        SettingListBuilder settingListBuilder = new SettingListBuilder();
        // Compared with the default list, this adds username, birthday, login email, account
        // manager, login records, security check and close account. Groups still follow index 1,
        // 2, 3, with logout last.
        return settingListBuilder.groupBuilder(settingListBuilder, 1)
                .groupItems(1, 2, 3, 4, 5, 6, 7)
                .group().groupBuilder(settingListBuilder, 2)
                .groupItems(9, 10, 11, 12, 13, 18)
                .group().groupBuilder(settingListBuilder, 3)
                .groupItems(14, 15, 16, 17)
                .group().item(19).build();
    }

    /**
     * 到达账号中心主页面
     * 
     * @param activity
     *            调用页面
     * @param account
     *            当前账号
     * @param listBundle
     *            配置参数，期望配置通过{@link #getAllSettingsList()} 或者
     *            {@link #getDefaultSettingsList()}获得
     * @param requestCode
     *            启动QihooAccountSettingsActivity时使用的requestCode
     */
    public static void toQihooAccountSettingPage(Activity activity, QihooAccount account, Bundle listBundle,
            int requestCode) {
        // Listener and type are passed as null. If listBundle is non-null, both keys are therefore
        // stored as null, replacing anything the caller put under them.
        toQihooAccountSettingPage(activity, account, null, listBundle, null, requestCode);
    }

    /**
     * 同上
     *
     * @param bundle   需要设置的参数
     * @param listener 回调监听
     */
    public static void toQihooAccountSettingPage(Activity activity, QihooAccount account,
            IAccountListener listener, Bundle bundle, String type, int requestCode) {
        // The listener and login type are written into the caller's own bundle and overwrite those
        // keys. With a null bundle they are dropped and the settings page starts without them.
        if (bundle != null) {
            bundle.putSerializable("qihoo_account_callback_listener", listener);
            bundle.putSerializable("qihoo_account_setting_account_manager_login_type", type);
        }
        QihooAccountSettingsActivity.launch(activity, account, bundle, requestCode);
    }

    /**
     * 直接进入修改头像页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param requestCode
     *            请求码
     */
    public static void toSetAvatar(Activity activity, String accessToken, String qid, int requestCode) {
        QihooAccountSetAvatarActivity.launch(activity, accessToken, qid, requestCode);
    }

    /**
     * 直接进入修改用户名页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param oldName
     *            当前账号的原用户名
     * @param requestCode
     *            请求码
     */
    public static void toSetUsername(Activity activity, String accessToken, String qid, String oldName,
            int requestCode) {
        QihooAccountSetUsernameActivity.launch(activity, accessToken, qid, oldName, requestCode);
    }

    /**
     * 直接进入修改昵称页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param oldName
     *            当前账号的原昵称
     * @param requestCode
     *            请求码
     */
    public static void toSetNickname(Activity activity, String accessToken, String qid, String oldName,
            int requestCode) {
        QihooAccountSetNicknameActivity.launch(activity, accessToken, qid, oldName, requestCode);
    }

    /**
     * 直接进入修改性别页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param sexStr
     *            当前选中的性别
     * @param sex
     *            当前性别值
     * @param requestCode
     *            请求码
     */
    public static void toSetSex(Activity activity, String accessToken, String qid, String sexStr, int sex,
            int requestCode) {
        QihooAccountSetSexActivity.launch(activity, accessToken, qid, sexStr, sex, requestCode);
    }

    /**
     * 直接进入修改生日页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param birthdayStr
     *            当前生日
     * @param zodiacStr
     *            当前生日对应的星座
     * @param requestCode
     *            请求码
     */
    public static void toSetBirthday(Activity activity, String accessToken, String qid, String birthdayStr,
            String zodiacStr, int requestCode) {
        QihooAccountSetBirthdayActivity.launch(activity, accessToken, qid, birthdayStr, zodiacStr, requestCode);
    }

    /**
     * 直接进入修改地区页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param areaStr
     *            当前地区
     * @param province
     *            当前省级ID
     * @param city
     *            当前地市或者区ID
     * @param requestCode
     *            请求码
     */
    public static void toSetArea(Activity activity, String accessToken, String qid, String areaStr, int province,
            int city, int requestCode) {
        QihooAccountSetAreaActivity.launch(activity, accessToken, qid, areaStr, province, city, requestCode);
    }

    /**
     * 直接进入修改个性签名页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param signature
     *            当前账号的签名
     * @param nation
     *            当前账号的国家
     * @param requestCode
     *            请求码
     */
    public static void toSetSignature(Activity activity, String accessToken, String qid, String signature,
            String nation, int requestCode) {
        QihooAccountSetSignatureActivity.launch(activity, accessToken, qid, signature, nation, requestCode);
    }

    /**
     * 直接进入修改手机号页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param requestCode
     *            请求码
     */
    public static void toModifyMobileWebPage(Activity activity, String accessToken, String qid, String qh_wap_skey, String loginType, int requestCode) {
        // The short overloads pass a null bundle, so toWebPage falls back to its full-screen,
        // no-close-button defaults.
        toModifyMobileWebPage(activity, null, accessToken, qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 同上
     *
     * @param bundle   配置项
     * @param loginType 登录方式
     */
    public static void toModifyMobileWebPage(Activity activity, Bundle bundle, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        // The web entries differ only in the target page. Token, qid, qh_wap_skey and loginType
        // are forwarded unchanged to AddAccountsUtils.toWebPage.
        toWebPage(activity, bundle, accessToken, "https://accounts.example/security/changemobilewap?client=app&appJumpNotify=2", qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 直接进入绑定登录邮箱页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param requestCode
     *            请求码
     */
    public static void toBindLoginEmailWebPage(Activity activity, String accessToken, String qid, String qh_wap_skey, String loginType, int requestCode) {
        toBindLoginEmailWebPage(activity, null, accessToken, qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 同上
     *
     * @param bundle   配置项
     * @param loginType 登录方式
     */
    public static void toBindLoginEmailWebPage(Activity activity, Bundle bundle, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        toWebPage(activity, bundle, accessToken, "https://accounts.example/active/setemailwap?client=app&appJumpNotify=1", qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 直接进入修改登录邮箱页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param requestCode
     *            请求码
     */
    public static void toModifyLoginEmailWebPage(Activity activity, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        toModifyLoginEmailWebPage(activity, null, accessToken, qid, qh_wap_skey, loginType,requestCode);
    }

    /**
     * 同上
     *
     * @param bundle   配置项
     * @param loginType 登录方式
     */
    public static void toModifyLoginEmailWebPage(Activity activity, Bundle bundle, String accessToken, String qid,
            String qh_wap_skey, String loginType, int requestCode) {
        toWebPage(activity, bundle, accessToken, "https://accounts.example/active/modifyemailwap?client=app&appJumpNotify=1", qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 直接进入修改密码页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param requestCode
     *            请求码
     */
    public static void toModifyPasswordWebPage(Activity activity, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        toModifyPasswordWebPage(activity, null, accessToken, qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 直接进入修改密码页面
     *
     * @param bundle   配置项
     * @param loginType 登录方式
     */
    public static void toModifyPasswordWebPage(Activity activity, Bundle bundle, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        toWebPage(activity, bundle, accessToken, "https://accounts.example/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1", qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 直接进入登录日志页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param requestCode
     *            请求码
     */
    public static void toLoginRecordsWebPage(Activity activity, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        toLoginRecordsWebPage(activity, null, accessToken, qid, qh_wap_skey, loginType,requestCode);
    }

    /**
     * 直接进入登录日志页面
     *
     * @param bundle 配置项
     */
    public static void toLoginRecordsWebPage(Activity activity, Bundle bundle, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        toWebPage(activity, bundle, accessToken, "https://accounts.example/activity/loginrecord?client=app&appJumpNotify=1", qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 直接进入安全检测页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param requestCode
     *            请求码
     */
    public static void toSecurityCheckWebPage(Activity activity, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        toSecurityCheckWebPage(activity, null, accessToken, qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 直接进入安全检测页面
     *
     * @param bundle 配置项
     */
    public static void toSecurityCheckWebPage(Activity activity, Bundle bundle, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        toWebPage(activity, bundle, accessToken, "https://accounts.example/profile/accountCheck?client=app&appJumpNotify=1", qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 直接进入注销账号页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param qid
     *            当前账号的QId
     * @param requestCode
     *            请求码
     */
    public static void toCloseAccountWebPage(Activity activity, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        toCloseAccountWebPage(activity, null, accessToken, qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 直接进入注销账号页面
     *
     * @param bundle 配置项
     */
    public static void toCloseAccountWebPage(Activity activity, Bundle bundle, String accessToken, String qid, String qh_wap_skey, String loginType,
            int requestCode) {
        toWebPage(activity, bundle, accessToken, "https://accounts.example/cancel/wap?client=app&appJumpNotify=1", qid, qh_wap_skey, loginType, requestCode);
    }

    /**
     * 直接进入账户管理页面
     */
    public static void toAccountManagerPage(Activity activity, Bundle bundle, QihooAccount account, int requestCode) {
        // The account travels only inside the supplied bundle and replaces any value already under
        // that key. With a null bundle the manager page is launched without an account.
        if (bundle != null) {
            bundle.putParcelable("qihoo_accounts_qihoo_account", account);
        }
        QihooSetAccountManagerActivity.launch(activity, bundle, requestCode);
    }


    /**
     * 直接进入第三方互联管理页面
     * 
     * @param activity
     *            调用页面
     * @param accessToken
     *            当前账号的AccessToken
     * @param authModels
     *            已绑定的第三方帐号类型列表
     * @param qid
     *            当前账号的QId
     * @param requestCode
     *            请求码
     */
    public static void toBindAuthManagerPage(Activity activity, String accessToken,
            ArrayList<BindAuthModel> authModels, String qid, String loginType,int requestCode) {
        QihooAccountSetAuthManagerActivity.launch(activity, accessToken, authModels, qid, loginType, requestCode);
    }

    // 未传入配置项时使用全屏且隐藏关闭按钮的默认配置
    private static void toWebPage(Activity activity, Bundle bundle, String accessToken, String targetURI,
                                  String qid,String qh_wap_skey,String loginType, int requestCode) {

        // A caller bundle is used as it is, so it must carry its own full-screen and close-button
        // settings. The defaults apply only when it is null.
        Bundle bn = bundle == null ? new AccountLoginParamsBuilder().isFullScreen(true).isHideCloseImg(true).build() : bundle;
        // Here the target URL sits between accessToken and qid, which differs from this method's
        // own parameter order, so the two strings are easy to swap.
        AddAccountsUtils.toWebPage(activity,bn, requestCode, accessToken, targetURI,qid,qh_wap_skey,loginType);
    }

}
