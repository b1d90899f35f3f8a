/*
 * Slide-up dialog asking the user to allow or reject a third-party platform, with a tips line
 * passed in through arguments. ThirdPlatformDialogBuilder stores the tips under EXTRA_TIPS, and
 * build() inflates the layout with the builder's inflater and reads the tips back. Allow notifies
 * IPositiveDialogListener implementations with mRequestCode and null data. Both buttons dismiss
 * the dialog, and reject reports nothing.
 */
package com.q360.fastconnect.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.q360.common.module.dialog.FcBaseSlideDialogFragment;
import com.q360.fastconnect.R;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import java.util.List;

public class ThirdPlatformDialog extends FcBaseSlideDialogFragment implements View.OnClickListener {

    private Button rejectButton;
    private Button allowButton;

    public static ThirdPlatformDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ThirdPlatformDialogBuilder(context, fragmentManager);
    }

    @Override
    public int createDialogStyle() {
        return R.style.module_home_bind_dialog_style;
    }

    /**
     * Returns "" when there are no arguments. If the arguments lack the tips key, Bundle.getString
     * returns null.
     */
    private String getTipsText() {
        if (getArguments() != null) {
            return getArguments().getString(ThirdPlatformDialogBuilder.EXTRA_TIPS);
        }
        return "";
    }

    /**
     * Buttons are looked up in the custom view registered on the builder, and this fragment
     * handles both clicks.
     */
    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater inflate = builder.getLayoutInflater();
        View view = inflate.inflate(R.layout.fc_dialog_third_platform, null, false);
        builder.setCustomView(view);

        TextView tv_third_platform_name_tips = view.findViewById(R.id.tv_third_platform_name_tips);
        tv_third_platform_name_tips.setText(getTipsText());
        rejectButton = view.findViewById(R.id.btn_reject);
        allowButton = view.findViewById(R.id.btn_allow);

        rejectButton.setOnClickListener(this);
        allowButton.setOnClickListener(this);
        return builder;
    }

    /**
     * Any click dismisses, but only allow notifies listeners; reject is seen only as the dialog
     * closing.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.btn_allow) {
            notifyAllowed(null);
        }
        dismiss();
    }

    /**
     * Each listener receives the dialog's request code and the given data, which the allow path
     * passes as null.
     */
    private void notifyAllowed(Object data) {
        final List<IPositiveDialogListener> listeners = getDialogListeners(IPositiveDialogListener.class);

        for (final IPositiveDialogListener listener : listeners) {
            listener.onPositiveButtonClicked(mRequestCode, data);
        }
    }

    public static class ThirdPlatformDialogBuilder extends BaseDialogBuilder {
        private static final String EXTRA_TIPS = "extra_tips";
        private String tips;

        public ThirdPlatformDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, ThirdPlatformDialog.class);
        }

        public ThirdPlatformDialogBuilder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        /**
         * Only the tips string goes into the Bundle. A null tips is stored as a null value under
         * the key.
         */
        @Override
        public Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_TIPS, tips);
            return bundle;
        }

        @Override
        public BaseDialogBuilder self() {
            return this;
        }
    }

}
