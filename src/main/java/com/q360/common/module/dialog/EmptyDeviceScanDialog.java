/*
 * Builds a bottom-sliding dialog from a custom layout with three clickable views and turns each
 * click into callbacks on the listeners found for mRequestCode. The builder only names this class
 * and passes no arguments. build wires the clicks when the dialog is created, and onClick picks
 * the listener type from the clicked view's id.
 */
package com.q360.common.module.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.q360.fastconnect.R;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

/**
 * Shown when a hotspot scan found no device: scan again (positive), leave (negative) or open the
 * hotspot tips (neutral, the dialog stays).
 */
public class EmptyDeviceScanDialog extends FcBaseSlideDialogFragment implements View.OnClickListener {

    @Override
    public int createDialogStyle() {
        return R.style.module_home_bind_dialog_style;
    }

    /**
     * The builder names EmptyDeviceScanDialog.class, so the dialog library creates this class from
     * it.
     */
    public static EmptyScanBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new EmptyScanBuilder(context, fragmentManager);
    }

    public static class EmptyScanBuilder extends BaseDialogBuilder<EmptyScanBuilder> {

        public EmptyScanBuilder(Context context, FragmentManager manager) {
            super(context, manager, EmptyDeviceScanDialog.class);
        }

        @Override
        public Bundle prepareArguments() {
            // An empty bundle: the dialog reads no arguments, and everything it shows comes from
            // the layout.
            return new Bundle();
        }

        @Override
        public EmptyScanBuilder self() {
            return this;
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Inflated with no parent because the builder hosts the view; the three click listeners
        // all point back to this dialog.
        View view = builder.getLayoutInflater().inflate(R.layout.module_fc_dialog_ble_empty_scan, null, false);
        builder.setCustomView(view);
        view.findViewById(R.id.btn_device_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_re_config).setOnClickListener(this);
        view.findViewById(R.id.tv_look_help).setOnClickListener(this);
        return builder;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_device_scan) {
            for (IPositiveDialogListener listener : getDialogListeners(IPositiveDialogListener.class)) {
                // Every listener of this type gets the request code and null, and dismiss runs
                // only after the loop has finished.
                listener.onPositiveButtonClicked(mRequestCode, null);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_re_config) {
            for (INegativeDialogListener listener : getDialogListeners(INegativeDialogListener.class)) {
                listener.onNegativeButtonClicked(mRequestCode, null);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_look_help) {
            // No dismiss here, so the listener acts while the dialog is still showing.
            for (INeutralButtonDialogListener listener : getDialogListeners(INeutralButtonDialogListener.class)) {
                listener.onNeutralButtonClicked(mRequestCode);
            }
        }
    }
}
