/*
 * Shows a message and button texts taken from the arguments bundle that SimpleDialogBuilder's
 * prepareArguments fills under the ARG_ keys. build() reads those keys back. addButton drops any
 * button whose text is null, so the dialog can show zero, one or two buttons. The positive handler
 * finds its listeners through getDialogListeners before dismissing.
 */
package com.qihoo.local.libdialog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;

/**
 * Dialog with a message and up to two buttons. The positive button reports the request code to
 * IPositiveButtonDialogListener; both buttons dismiss the dialog.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    /**
     * These keys are shared by prepareArguments and build(); subclasses can reuse them for the
     * same values.
     */
    protected static final String ARG_MESSAGE = "message";
    protected static final String ARG_POSITIVE_BUTTON = "positive_button";
    protected static final String ARG_NEGATIVE_BUTTON = "negative_button";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager, SimpleDialogFragment.class);
    }

    @Override
    public Builder build(Builder builder) {
        Bundle args = getArguments();
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        builder.addButton(args.getCharSequence(ARG_POSITIVE_BUTTON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener found, the target fragment first and then the activity, gets the
                // request code before the dialog is dismissed.
                for (IPositiveButtonDialogListener listener : getDialogListeners(IPositiveButtonDialogListener.class)) {
                    listener.onPositiveButtonClicked(mRequestCode);
                }
                dismiss();
            }
        });
        builder.addButton(args.getCharSequence(ARG_NEGATIVE_BUTTON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return builder;
    }

    public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {
        private CharSequence mMessage;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;

        /**
         * Protected so that subclasses can pass their own class; createBuilder always passes
         * SimpleDialogFragment.
         */
        protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends SimpleDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        @Override
        public SimpleDialogBuilder self() {
            return this;
        }

        /**
         * getText keeps any styling defined in the string resource.
         */
        public SimpleDialogBuilder setMessage(int messageResourceId) {
            return setMessage(mContext.getText(messageResourceId));
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
            return setPositiveButtonText(mContext.getText(textResourceId));
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            mPositiveButtonText = text;
            return this;
        }

        /**
         * Only a resource-id overload exists for the negative text.
         */
        public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
            mNegativeButtonText = mContext.getText(textResourceId);
            return this;
        }

        @Override
        public Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putCharSequence(ARG_MESSAGE, mMessage);
            args.putCharSequence(ARG_POSITIVE_BUTTON, mPositiveButtonText);
            args.putCharSequence(ARG_NEGATIVE_BUTTON, mNegativeButtonText);
            return args;
        }
    }
}
