/*
 * Hosts FCSearchDeviceFragment and passes the launch intent's extras to it as arguments. The
 * fragment is added under its class name as the tag. Dialog button clicks and activity results are
 * forwarded to the fragment found by that tag. If the refuse dialog reports the reject string, the
 * page closes.
 */
package com.q360.fastconnect.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.q360.common.module.ActivityLauncher;
import com.q360.common.module.LogPrinter;
import com.q360.fastconnect.R;
import com.q360.fastconnect.dialog.FcPerRefuseDialogFragment;
import com.q360.fastconnect.ui.fragment.FCSearchDeviceFragment;
import com.q360.middle.viper.ui.BaseActivity;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

public class FCSearchDeviceActivity extends BaseActivity implements FcPerRefuseDialogFragment.RefuseResultListener,
        INegativeDialogListener, INeutralButtonDialogListener, IPositiveDialogListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_common);
        // If the intent has no extras, the fragment is created without arguments.
        showFragment(getIntent().getExtras(), FCSearchDeviceFragment.class.getName());
    }


    private void showFragment(Bundle data, String className) {
        // Skips adding when a fragment with this tag already exists, for example one restored
        // after recreation, so no duplicate is stacked.
        if (ActivityLauncher.findFragment(this, className) != null) {
            return;
        }
        Fragment fragment = Fragment.instantiate(this, className, data);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The class-name tag is the key that every forwarding method below uses for its lookup.
        transaction.add(R.id.fragment_content, fragment, className);
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Object data) {
        LogPrinter.d("onNegativeButtonClicked requestCode " + requestCode);
        // If no fragment with the tag exists, or it is of another type, the click is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FCSearchDeviceFragment.class.getName());
        if (fragment != null && fragment instanceof FCSearchDeviceFragment) {
            ((FCSearchDeviceFragment) fragment).onNegativeButtonClicked(requestCode, data);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Object data) {
        LogPrinter.d("onPositiveButtonClicked requestCode " + requestCode);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FCSearchDeviceFragment.class.getName());
        if (fragment != null && fragment instanceof FCSearchDeviceFragment) {
            ((FCSearchDeviceFragment) fragment).onPositiveButtonClicked(requestCode, data);
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        LogPrinter.d("onNeutralButtonClicked requestCode " + requestCode);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FCSearchDeviceFragment.class.getName());
        if (fragment != null && fragment instanceof FCSearchDeviceFragment) {
            ((FCSearchDeviceFragment) fragment).onNeutralButtonClicked(requestCode);
        }
    }

    @Override
    public void onRefuseResult(String value, int id) {
        // Compares the reported text with the localized reject string. Any other value keeps the
        // page open.
        if (value.equals(getString(R.string.fc_reject))) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the fragment explicitly after super's own handling, using the same
        // tag lookup as the dialog callbacks.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FCSearchDeviceFragment.class.getName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
