/*
 * Hosts three pages (direct auth login, empty flow bind mobile and auth bind) and serves as its
 * own jump manager, launching the no-SSO login page activity for result. Any result from that
 * launch, and any result other than OK for any request, is returned to the caller and finishes
 * this activity. For the weixin type it keeps a flag in shared preferences. The flag is cleared on
 * the first resume, and on any later resume the activity finishes unless the flag has been set
 * true in the meantime.
 */
package com.qihoo360.accounts.ui.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.IJump;
import com.qihoo360.accounts.ui.tools.LoginPageActivityTools;
import com.qihoo360.accounts.ui.v.AuthBindViewFragment;
import com.qihoo360.accounts.ui.v.DirectAuthLoginViewFragment;
import com.qihoo360.accounts.ui.v.FlowBindMobileEmptyViewFragment;

public class EmptyViewDialogAddAccountActivity extends BaseAddAccountActivity implements IJump {

    private final int REQUEST_LOGIN = 100;

    private String mType;

    @Override
    public void initAllPages() {
        addPage("qihoo_account_direct_oauth_login", DirectAuthLoginViewFragment.class);
        addPage("qihoo_account_flow_bind_mobile_empty", FlowBindMobileEmptyViewFragment.class);
        addPage("qihoo_account_auth_bind", AuthBindViewFragment.class);
    }

    @Override
    public void jump(String startActivity, Bundle bundle, boolean isNewActivity) {
        // Unlike the dialog variant, this resolves the login activity without SSO; the full-page
        // flag defaults to false when the bundle is null.
        Class<?> loginPageActivityClass = LoginPageActivityTools.getLoginPageActivityWithoutSso(bundle != null && bundle.getBoolean("qihoo_account_is_full_page"));
        Intent intent = new Intent(EmptyViewDialogAddAccountActivity.this, loginPageActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        try {
            // Launch extras are added after the jump bundle and override equal keys; a failure
            // here is swallowed.
            intent.putExtras(getIntent().getExtras());
        } catch (Exception e) {
        }
        intent.putExtra("qihoo_account_first_page", startActivity);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void jump(String startActivity, Bundle bundle, int flagForPlugin) {
        jump(startActivity, bundle, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result from the login launch closes this activity, including a cancelled one.
        if (requestCode == REQUEST_LOGIN) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);

        // This applies whatever the request code, so any result other than OK also ends the
        // activity.
        if (resultCode != RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void initBundle(Bundle args) {
        // The empty default keeps the later "weixin".equals check free of null.
        mType = args.getString("qihoo_accounts_auth_login_type", "");
    }

    /**
     * True only until the first onResume has run.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // Clears the flag on the first resume so a true value left over from an earlier run
            // does not count; commit writes it synchronously.
            final SharedPreferences mSharedPreferences = getSharedPreferences("WEIXIN_STATE", Context.MODE_PRIVATE);
            mSharedPreferences.edit().putBoolean("weixin_is_open", false).commit();
        } else if ("weixin".equals(mType)) {
            final SharedPreferences mSharedPreferences = getSharedPreferences("WEIXIN_STATE", Context.MODE_PRIVATE);
            boolean showSucc = mSharedPreferences.getBoolean("weixin_is_open", false);
            if (!showSucc) {
                finish();
            }
        }
    }

    @Override
    public IJump createJumpManager() {
        return this;
    }
}
