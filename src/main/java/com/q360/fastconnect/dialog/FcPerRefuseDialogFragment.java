/*
 * Shows a dialog about a refused permission with a title, a message and one or two buttons, chosen
 * by an integer operation kept in the fragment arguments. showFromActivity always gives the dialog
 * request code 19 and stores the caller's requestCode as the operation. The getters read the
 * operation, title and message back from the argument Bundle. Clicks are reported to
 * RefuseResultListener implementations with the clicked button's visible text and the operation.
 * Operation 0 makes confirm open the system app-details screen. Operation 1 hides confirm and the
 * divider and relabels cancel.
 */
package com.q360.fastconnect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.q360.fastconnect.R;
import com.q360.voice.base.AppHolder;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;

import java.util.List;

public class FcPerRefuseDialogFragment extends BaseDialogFragment
        implements View.OnClickListener {
    private static String operationKey = "extra_operation";
    private static String messageKey = "extra_message";
    private static String TITLE = "extra_title";
    private Activity activity;
    private AppCompatTextView cancelView;
    private AppCompatTextView ensureView;

    /**
     * Key for the operation int; prepareArguments writes under it and getOperation reads it.
     */
    public static String getOperationKey() {
        return operationKey;
    }

    public static String getTitleKey() {
        return TITLE;
    }

    /**
     * The requestCode parameter becomes the operation, not the dialog's request code, which is
     * fixed at 19. Example: showFromActivity(a, 1, t, m, tag) builds the single-button variant.
     * The dialog is skipped if the tag is already in use.
     */
    public static void showFromActivity(final FragmentActivity activity, int requestCode,
                                        String title, String message,
                                        String tag) {
        final FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        if (manager.findFragmentByTag(tag) == null) {
            FcPerRefuseDialogBuilder builder = createBuilder(activity, manager);
            ((FcPerRefuseDialogBuilder) builder.setRequestCode(19))
                    .setOperation(requestCode)
                    .setTitle(title)
                    .setMessage(message)
                    .showAllowingStateLoss(tag);
        }
    }

    public static FcPerRefuseDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new FcPerRefuseDialogBuilder(context, fragmentManager, FcPerRefuseDialogFragment.class);
    }

    /**
     * The cast assumes the host context is an Activity; any other Context throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    /**
     * Collects operation, title and message and hands them to the fragment as arguments.
     */
    public static class FcPerRefuseDialogBuilder extends BaseDialogBuilder {
        private int operation;
        private String title;
        private String message;

        public FcPerRefuseDialogBuilder(final Context context,
                                        final FragmentManager fragmentManager,
                                        final Class fragmentClass) {
            super(context, fragmentManager, fragmentClass);
        }

        public FcPerRefuseDialogBuilder setOperation(int operation) {
            this.operation = operation;
            return this;
        }

        public FcPerRefuseDialogBuilder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public FcPerRefuseDialogBuilder setMessage(final String message) {
            this.message = message;
            return this;
        }

        /**
         * If setOperation is never called, the int field keeps its default of 0, so the
         * two-button, open-settings variant is used.
         */
        @Override
        public Bundle prepareArguments() {
            final Bundle args = new Bundle();

            args.putInt(getOperationKey(), operation);
            args.putString(getTitleKey(), title);
            args.putString(messageKey, message);
            return args;
        }

        @Override
        public BaseDialogBuilder self() {
            return builder();
        }

        public FcPerRefuseDialogBuilder builder() {
            return this;
        }
    }

    /**
     * Reads the argument Bundle set by the builder; getInt gives 0 when the key is absent.
     */
    public int getOperation() {
        return getArguments().getInt(operationKey);
    }

    public String getTitle() {
        return getArguments().getString(getTitleKey());
    }

    public String getMessage() {
        return getArguments().getString(messageKey);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The transparent background and wrap-content layout let the custom view define the
        // dialog's look. setCancelable(false) only runs when the window is non-null.
        Dialog dialog = new Dialog(getContext(), R.style.FC_SDL_DialogStyle);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            setCancelable(false);
        }

        return dialog;
    }

    public List<RefuseResultListener> getRefuseListeners() {
        return getDialogListeners(RefuseResultListener.class);
    }

    /**
     * buttonName is the trimmed text of the clicked button, so callers receive the label shown on
     * screen.
     */
    public interface RefuseResultListener {
        void onRefuseResult(String buttonName, int operation);
    }

    /**
     * Reads title, message and operation from the arguments and inflates from the Activity saved
     * in onAttach, so it must run after attach with arguments in place.
     */
    @Override
    public Builder build(Builder builder) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fc_per_refuse_fragment_dialog, null);

        TextView tv_title = view.findViewById(R.id.tv_title);
        AppCompatTextView tv_message = view.findViewById(R.id.tv_message);
        tv_title.setText(getTitle());
        tv_message.setText(getMessage());

        cancelView = (AppCompatTextView) view.findViewById(R.id.atv_fc_per_fragment_dialog_cancel);
        ensureView = (AppCompatTextView) view.findViewById(R.id.atv_fc_per_fragment_dialog_ensure);
        cancelView.setOnClickListener(this);
        ensureView.setOnClickListener(this);

        // Operation 1 collapses the dialog to one button. The cancel label changes to the
        // acknowledge string, and listeners then receive that string as buttonName.
        if (getOperation() == 1) {
            ensureView.setVisibility(View.GONE);
            view.findViewById(R.id.view_fc_per_fragment_dialog).setVisibility(View.GONE);
            cancelView.setText(getString(R.string.fc_dialog_ble_refuse_i_see));
        }

        return builder.setCustomView(view);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets a tap outside the dialog cancel it.
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Cancel notifies and then dismisses. Confirm opens settings first when the operation is 0,
     * and openAppSettings dismisses. For any other operation, confirm notifies listeners without
     * dismissing here.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.atv_fc_per_fragment_dialog_cancel) {
            List<RefuseResultListener> listeners = getRefuseListeners();
            for (RefuseResultListener listener : listeners) {
                listener.onRefuseResult(cancelView.getText().toString().trim(), getOperation());
            }
            dismissIfAdded();
        } else if (viewId == R.id.atv_fc_per_fragment_dialog_ensure) {
            if (getOperation() == 0) {
                openAppSettings();
            }
            List<RefuseResultListener> listeners = getRefuseListeners();
            for (RefuseResultListener listener : listeners) {
                listener.onRefuseResult(ensureView.getText().toString().trim(), getOperation());
            }
        }
    }

    /**
     * API 9 and above use the application-details settings action with a package: URI. API 8 and
     * below target the installed-app-details component and pass the package name as an extra. The
     * host Activity starts the intent with code 19, so the result goes to that Activity's
     * onActivityResult.
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", AppHolder.getApplication().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", AppHolder.getApplication().getPackageName());
        }
        getActivity().startActivityForResult(intent, 19);
        dismissIfAdded();
    }

    /**
     * Does nothing when the fragment is not added. The state-loss variant lets dismissal go
     * through even after the host has saved its state.
     */
    private void dismissIfAdded() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the Activity reference so the fragment does not hold it after detach.
        activity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
