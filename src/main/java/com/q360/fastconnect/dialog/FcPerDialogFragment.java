/*
 * Shows a permission prompt whose message includes the host app's label, built and shown through
 * the libdialog builder pattern. The static show methods check the FragmentManager for a fragment
 * already under the tag, so repeated calls do not stack copies, then build an FcPerDialogBuilder
 * that packs arguments into a Bundle. onAttach keeps the Activity that build() later uses to
 * inflate the custom layout, and onDetach clears it. The confirm button dismisses and then
 * branches on mRequestCode: 17 pauses the scan task, 18 notifies positive-button listeners, and
 * any other code does nothing more. The cancel button only dismisses.
 */
package com.q360.fastconnect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.utils.AppHelper;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import java.util.List;

public class FcPerDialogFragment extends BaseDialogFragment
        implements View.OnClickListener {
    private static String operationKey = "extra_operation";
    private static String TITLE = "extra_title";
    private Activity activity;
    private AppCompatTextView cancelView;
    private AppCompatTextView ensureView;

    /**
     * Bundle key under which FcPerDialogBuilder.prepareArguments stores the title.
     */
    public static String getTitleKey() {
        return TITLE;
    }

    /**
     * Returns silently when the fragment has no FragmentManager, for example when it is not
     * attached. The fragment is set as target with requestCode, so that code becomes mRequestCode
     * for the click branch. The cast is needed because setTargetFragment returns the base builder
     * type.
     */
    public static void showFromFragment(Fragment fragment, int requestCode,
                                               String title, String tag) {
        FragmentManager fm = fragment.getFragmentManager();
        if(fm == null){
            return;
        }

        // A fragment already registered under this tag suppresses a second dialog.
        if (fm.findFragmentByTag(tag) == null) {
            ((FcPerDialogBuilder) createBuilder(fragment.getContext(), fm)
                    .setTargetFragment(fragment, requestCode))
                    .setTitle(title)
                    .showAllowingStateLoss(tag);
        }
    }

    /**
     * No title is passed on this path, so the title argument stays null.
     */
    public static void showFromActivity(final FragmentActivity activity, int requestCode,
                                               String tag) {
        final FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        if (manager.findFragmentByTag(tag) == null) {
            FcPerDialogBuilder builder = createBuilder(activity, manager);
            builder.setRequestCode(requestCode).showAllowingStateLoss(tag);
        }
    }

    public static FcPerDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new FcPerDialogBuilder(context, fragmentManager, FcPerDialogFragment.class);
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

    public String getAppName() {
        return AppHelper.getAppName(AppHolder.getApplication());
    }

    /**
     * The transparent window background lets the custom layout draw its own shape, and
     * wrap-content sizing fits the window to that layout. setCancelable(false) only runs when the
     * window is non-null.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.FC_SDL_DialogStyle);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            setCancelable(false);
        }

        return dialog;
    }

    /**
     * Inflates from the Activity saved in onAttach, so this must run after attach. The message
     * formats the app name into the string resource. Both buttons share this fragment as listener,
     * and onClick tells them apart by view id.
     */
    @Override
    public Builder build(Builder builder) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fc_per_fragment_dialog, null);
        AppCompatTextView appCompatTextView = view.findViewById(R.id.tv_message);
        appCompatTextView.setText(getString(R.string.fc_dialog_permission_title, getAppName()));
        cancelView = (AppCompatTextView) view.findViewById(R.id.atv_fc_per_fragment_dialog_cancel);
        ensureView = (AppCompatTextView) view.findViewById(R.id.atv_fc_per_fragment_dialog_ensure);
        cancelView.setOnClickListener(this);
        ensureView.setOnClickListener(this);

        return builder.setCustomView(view);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets a tap outside the dialog cancel it.
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * The dialog is dismissed before acting. Example: with mRequestCode 18, confirm dismisses and
     * then calls onPositiveButtonClicked(18, null) on every registered listener.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.atv_fc_per_fragment_dialog_ensure) {
            dismissIfAdded();
            if (mRequestCode == 17) {
                FcApiImpl.getInstance().pauseScanTask();
            } else if (mRequestCode == 18) {
                notifyPositiveListeners();
            }
        } else if (viewId == R.id.atv_fc_per_fragment_dialog_cancel) {
            dismissIfAdded();
        }
    }

    /**
     * Listeners receive null as data; the request code is the only payload.
     */
    private void notifyPositiveListeners() {
        final List<IPositiveDialogListener> listeners = getPositiveButtonDialogListeners();

        for (final IPositiveDialogListener listener : listeners) {
            listener.onPositiveButtonClicked(mRequestCode, null);
        }
    }

    public List<IPositiveDialogListener> getPositiveButtonDialogListeners() {
        return getDialogListeners(IPositiveDialogListener.class);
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

    /**
     * Holds the title until prepareArguments copies it into the fragment's argument Bundle.
     */
    public static class FcPerDialogBuilder extends BaseDialogBuilder {
        private String title;

        public FcPerDialogBuilder(final Context context,
                                  final FragmentManager fragmentManager,
                                  final Class fragmentClass) {
            super(context, fragmentManager, fragmentClass);
        }

        public FcPerDialogBuilder setTitle(final String title) {
            this.title = title;
            return this;
        }

        @Override
        public Bundle prepareArguments() {
            final Bundle args = new Bundle();

            args.putString(getTitleKey(), title);
            return args;
        }

        /**
         * Returns this through builder(), so base-class chained calls keep working on the same
         * builder instance.
         */
        @Override
        public BaseDialogBuilder self() {
            return builder();
        }

        public FcPerDialogBuilder builder() {
            return this;
        }
    }
}
