/*
 * Base activity for the account flow. It reads the launch extras, locks portrait orientation
 * except where the check below skips it, and overrides AppViewActivity's factory methods to supply
 * the dialog and jump types. The dialog factories return classes rather than instances, pairing
 * each dialog interface with its concrete class. When safe mode is on, onPause clears the password
 * on the current login page before the activity pauses.
 */
package com.qihoo360.accounts.ui.a;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.ui.DoingDialog;
import com.qihoo360.accounts.ui.ErrorDialog;
import com.qihoo360.accounts.ui.PromptDialog;
import com.qihoo360.accounts.ui.ToastDialog;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IJump;
import com.qihoo360.accounts.ui.base.SampleJump;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IPromptDialog;
import com.qihoo360.accounts.ui.tools.AlertUiVersion;
import com.qihoo360.accounts.ui.v.PhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.QihooAccountLoginViewFragment;

public abstract class BaseAddAccountActivity extends AppViewActivity {

    /**
     * Holds the launching intent's extras, or null if there were none; subclasses read options
     * such as full-screen mode from it after super.onCreate.
     */
    public Bundle mArgsBundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mArgsBundle = intent.getExtras();
        if (null != mArgsBundle) {
            // The nested custom request bundle is passed to AlertUiVersion; getBundle gives null
            // when that key is absent.
            AlertUiVersion.setAlertUiVersion(mArgsBundle.getBundle("qihoo_account_custome_request_params"));
        }
        // Any exception while reading the target SDK or setting the orientation is printed, and
        // onCreate still completes.
        try {
            int targetSdkVersion = getApplicationInfo().targetSdkVersion;
            int currentVersion = Build.VERSION.SDK_INT;
            // Orientation is not locked on Android 8.0/8.1 when targeting API 27 or above
            if (!((currentVersion == Build.VERSION_CODES.O || currentVersion == Build.VERSION_CODES.O_MR1) && targetSdkVersion >= Build.VERSION_CODES.O_MR1)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden each time the activity returns to the foreground.
        KeyboardUtil.hideSoftInput(this);
    }

    @Override
    public Class<? extends IDoingDialog> createDoingDialog() {
        return DoingDialog.class;
    }

    @Override
    public IJump createJumpManager() {
        return new SampleJump(this);
    }

    @Override
    public Class<? extends IErrorDialog> createErrorDialog() {
        return ErrorDialog.class;
    }

    @Override
    public Class<? extends IPromptDialog> createPromptDialog() {
        return PromptDialog.class;
    }

    @Override
    public Class<? extends IErrorDialog> createToastDialog() {
        return ToastDialog.class;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // sSafeModeEnable is inherited. Only the two password-login fragments have their password
        // cleared, and any other current page is left as it is.
        if (sSafeModeEnable) {
            try {
                ViewFragment fragment = getCurrentView();
                if (fragment != null) {
                    if (fragment instanceof PhonePasswordLoginViewFragment) {
                        ((PhonePasswordLoginViewFragment) fragment).clearPassword();
                    } else if (fragment instanceof QihooAccountLoginViewFragment) {
                        ((QihooAccountLoginViewFragment) fragment).clearPassword();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing happens before super.onPause, and any exception it throws is printed so the
        // pause still proceeds.
        super.onPause();
    }
}
