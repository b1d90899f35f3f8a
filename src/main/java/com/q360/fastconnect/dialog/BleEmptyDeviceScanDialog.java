/*
 * Shows a slide-up dialog when a Bluetooth scan finds no devices, offering scan-again,
 * re-configure and help actions. build() inflates the custom layout and routes taps on its three
 * views to onClick. onClick maps them to positive, negative and neutral listener callbacks, each
 * carrying mRequestCode. Scan-again and re-configure dismiss the dialog after notifying; help
 * leaves it open. The back key is swallowed, so the user must pick an action, and the builder
 * passes an empty argument bundle because the dialog reads no arguments.
 */
package com.q360.fastconnect.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.dialog.FcBaseSlideDialogFragment;
import com.q360.fastconnect.R;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import java.util.List;

/**
 * 蓝牙扫描结果为空时的弹框
 */
public class BleEmptyDeviceScanDialog extends FcBaseSlideDialogFragment implements View.OnClickListener {
    /**
     * Bound in build() and used only to register this fragment as its click listener.
     */
    private Button deviceScanButton;

    @Override
    public int createDialogStyle() {
        return R.style.module_home_bind_dialog_style;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 拦截返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and the up back events, so back never
                // closes the dialog; every other key returns false and keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    public static BleEmptyScanBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new BleEmptyScanBuilder(context, fragmentManager);
    }

    /**
     * Builder handed to BaseDialogBuilder together with this dialog class; obtain one through
     * newBuilder().
     */
    public static class BleEmptyScanBuilder extends BaseDialogBuilder {

        public BleEmptyScanBuilder(Context context, FragmentManager manager) {
            super(context, manager, BleEmptyDeviceScanDialog.class);
        }

        @Override
        public Bundle prepareArguments() {
            // The dialog reads no arguments, so an empty bundle is returned rather than null.
            Bundle args = new Bundle();
            return args;
        }

        public BleEmptyScanBuilder typedSelf() {
            return this;
        }

        @Override
        public BaseDialogBuilder self() {
            // Returns this same instance through typedSelf(), so chained builder calls keep
            // working on one object.
            return typedSelf();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater layoutInflater = builder.getLayoutInflater();
        // Inflated with a null parent and then attached as the builder's custom view.
        View view = layoutInflater.inflate(R.layout.module_fc_dialog_ble_empty_scan, null, false);

        builder.setCustomView(view);
        deviceScanButton = (Button) view.findViewById(R.id.btn_device_scan);
        TextView reConfigTextView = (TextView) view.findViewById(R.id.tv_re_config);
        TextView lookHelpTextView = (TextView) view.findViewById(R.id.tv_look_help);

        // All three views share this fragment as listener; onClick tells them apart by view id.
        deviceScanButton.setOnClickListener(this);
        reConfigTextView.setOnClickListener(this);
        lookHelpTextView.setOnClickListener(this);
        return builder;
    }

    private void notifyNeutralButtonClicked() {
        // Listeners are gathered by interface type through getDialogListeners, and each is called
        // in list order with mRequestCode so the host can tell which dialog fired.
        List<INeutralButtonDialogListener> dialogListeners = getNeutralButtonDialogListeners();
        for (INeutralButtonDialogListener dialogListener : dialogListeners) {
            dialogListener.onNeutralButtonClicked(mRequestCode);
        }
    }

    private void notifyNegativeButtonClicked(Object data) {
        List<INegativeDialogListener> dialogListeners = getNegativeButtonDialogListeners();
        for (INegativeDialogListener dialogListener : dialogListeners) {
            dialogListener.onNegativeButtonClicked(mRequestCode, data);
        }
    }

    private void notifyPositiveButtonClicked(Object data) {
        List<IPositiveDialogListener> dialogListeners = getPositiveButtonDialogListeners();
        for (IPositiveDialogListener dialogListener : dialogListeners) {
            dialogListener.onPositiveButtonClicked(mRequestCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Scan-again maps to the positive callback and re-configure to the negative one, both with
        // null data, and then the dialog closes.
        if (v.getId() == R.id.btn_device_scan) {
            notifyPositiveButtonClicked(null);
            dismiss();
        } else if (v.getId() == R.id.tv_re_config) {
            notifyNegativeButtonClicked(null);
            dismiss();
        } else if (v.getId() == R.id.tv_look_help) {
            // Help fires the neutral callback without dismissing, so the dialog stays open after
            // the listeners return.
            notifyNeutralButtonClicked();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lifecycle calls are logged under the same tag the scan-list dialog class uses.
        LogPrinter.e("FcDeviceScanDialog", "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogPrinter.e("FcDeviceScanDialog", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogPrinter.e("FcDeviceScanDialog", "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogPrinter.e("FcDeviceScanDialog", "onDestroy");
    }

    /**
     * These typed lookups feed the notify methods above; each returns whatever getDialogListeners
     * finds for that interface.
     */
    public List<INeutralButtonDialogListener> getNeutralButtonDialogListeners() {
        return getDialogListeners(INeutralButtonDialogListener.class);
    }

    public List<IPositiveDialogListener> getPositiveButtonDialogListeners() {
        return getDialogListeners(IPositiveDialogListener.class);
    }

    public List<INegativeDialogListener> getNegativeButtonDialogListeners() {
        return getDialogListeners(INegativeDialogListener.class);
    }

}
