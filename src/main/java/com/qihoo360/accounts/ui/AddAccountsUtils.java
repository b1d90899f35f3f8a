/*
 * Each entry point packs a Bundle naming the first page and starts a page activity for a result.
 * The two sign-in starters and toWebPage go through start(), which picks the host activity from
 * the bundle, while authBind always uses EmptyViewDialogAddAccountActivity.
 */
package com.qihoo360.accounts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.a.EmptyViewDialogAddAccountActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.tools.LoginPageActivityTools;

/**
 * Where the host app opens the account pages. The pages' options come from
 * AccountLoginParamsBuilder; the result (RESULT_OK, the QihooAccount under "data") comes back to
 * the caller's onActivityResult with the request code.
 */
public class AddAccountsUtils {

    public static void startPhonePwdLogin(Activity activity, Bundle bundle, IAccountListener listener, int requestCode) {
        start(activity, bundle, listener, "qihoo_account_phone_pwd_login_view", requestCode);
    }

    public static void startMobileRegister(Activity activity, Bundle bundle, IAccountListener listener, int requestCode) {
        start(activity, bundle, listener, "qihoo_account_mobile_register_input", requestCode);
    }

    public static void toWebPage(Activity activity, Bundle bundle, int requestCode, String accessToken, String url,
                                 String qid, String qhWapSkey, String loginType) {
        // bundle must be non-null here, because these puts run before start() checks for null.
        bundle.putString("url", url);
        bundle.putString("access_token", accessToken);
        bundle.putString("qid", qid);
        bundle.putString("qh_wap_skey", qhWapSkey);
        bundle.putString("qihoo_account_setting_account_manager_login_type", loginType);
        // No listener is put into the extras for the web page.
        start(activity, bundle, null, "qihoo_account_web_view", requestCode);
    }

    /** Binds a third-party account to the signed-in one (Q/T). */
    public static void authBind(Activity activity, Bundle bundle, String platform, String q, String t, int requestCode) {
        // Unlike start(), this copies the caller's bundle, so the caller's Bundle does not gain
        // these keys.
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        args.putString("qihoo_account_first_page", "qihoo_account_auth_bind");
        args.putString("qihoo_account_platform", platform);
        args.putString("qihoo_account_q", q);
        args.putString("qihoo_account_t", t);
        activity.startActivityForResult(new Intent(activity, EmptyViewDialogAddAccountActivity.class).putExtras(args), requestCode);
    }

    private static void start(Activity activity, Bundle bundle, IAccountListener listener, String firstPage, int requestCode) {
        // A non-null bundle is written into directly, so the caller's Bundle keeps the first-page
        // key and listener afterwards.
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putString("qihoo_account_first_page", firstPage);
        if (listener != null) {
            // IAccountListener extends Serializable, which lets it travel in the extras.
            args.putSerializable("qihoo_account_callback_listener", listener);
        }
        Intent intent = new Intent(activity, LoginPageActivityTools.getLoginPageActivity(
                args.getBoolean("qihoo_account_is_full_page", false)));
        activity.startActivityForResult(intent.putExtras(args), requestCode);
    }
}
