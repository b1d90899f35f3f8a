/*
 * Turns a subclass's build(Builder) description into the dialog's content view. onCreate reads the
 * request code from the arguments, onCreateDialog makes the Dialog window, and onCreateView lays
 * out the views that a fresh Builder collects. The arguments bundle is the shared state: it
 * supplies the request code, the cancel-on-touch-outside flag and whatever a subclass's build()
 * reads. Subclasses reach their listeners through getDialogListeners, which checks the target
 * fragment and the activity by their runtime class.
 */
package com.qihoo.local.libdialog.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment whose content subclasses describe in build(Builder). Button and list events go
 * to the target fragment, else to the activity, when they implement the listener type.
 */
public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {

    /**
     * Read from the arguments in onCreate, which the fragment lifecycle runs before onCreateView,
     * so build() and its click handlers can rely on it; DEFAULT_REQUEST_CODE when there are no
     * arguments or the key is missing.
     */
    protected int mRequestCode;

    /**
     * Theme resource handed to the Dialog constructor; 0 makes Dialog use the default dialog theme
     * of the activity's context.
     */
    public int createDialogStyle() {
        return 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), createDialogStyle());
        Bundle args = getArguments();
        if (args != null) {
            // getBoolean gives false when the key is missing; with no arguments at all the call is
            // skipped and the Dialog keeps its own default.
            dialog.setCanceledOnTouchOutside(args.getBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
        }
        // Routes the show event to onShow, which subclasses can override; here it does nothing.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mRequestCode = args == null ? BaseDialogBuilder.DEFAULT_REQUEST_CODE
                : args.getInt(BaseDialogBuilder.ARG_REQUEST_CODE, BaseDialogBuilder.DEFAULT_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new Builder on every view creation, with the activity as context, so the views reflect
        // the arguments read at that moment.
        return build(new Builder(getActivity(), inflater)).create();
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    public abstract Builder build(Builder builder);

    @SuppressWarnings("unchecked")
    public <T> List<T> getDialogListeners(Class<T> listenerInterface) {
        // The target fragment is added before the activity, so a callback loop reaches both when
        // both implement the type; the list is empty when neither does.
        List<T> listeners = new ArrayList<>(2);
        Fragment target = getTargetFragment();
        if (target != null && listenerInterface.isAssignableFrom(target.getClass())) {
            listeners.add((T) target);
        }
        if (getActivity() != null && listenerInterface.isAssignableFrom(getActivity().getClass())) {
            listeners.add((T) getActivity());
        }
        return listeners;
    }

    /**
     * The parts of a dialog; create() lays them out top to bottom: title, message, custom view,
     * list, buttons.
     */
    public static class Builder {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mCustomView;
        private ListAdapter mListAdapter;
        /**
         * -1 means no row is checked in advance; create() applies only a non-negative index.
         */
        private int mListCheckedItemIdx = -1;
        /**
         * Passed straight to ListView.setChoiceMode; the default 0 is ListView.CHOICE_MODE_NONE.
         */
        private int mChoiceMode;
        private AdapterView.OnItemClickListener mOnItemClickListener;
        private final List<Button> mButtons = new ArrayList<>();

        public Builder(Context context, LayoutInflater inflater) {
            mContext = context;
            mInflater = inflater;
        }

        public LayoutInflater getLayoutInflater() {
            return mInflater;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setCustomView(View view) {
            mCustomView = view;
            return this;
        }

        public Builder setItems(ListAdapter adapter, int checkedItemIdx, int choiceMode, AdapterView.OnItemClickListener listener) {
            mListAdapter = adapter;
            mListCheckedItemIdx = checkedItemIdx;
            mChoiceMode = choiceMode;
            mOnItemClickListener = listener;
            return this;
        }

        /**
         * Adds a button in the order called; a button with no text is left out.
         */
        public Builder addButton(CharSequence text, View.OnClickListener listener) {
            if (text != null) {
                Button button = new Button(mContext);
                button.setText(text);
                button.setOnClickListener(listener);
                mButtons.add(button);
            }
            return this;
        }

        /**
         * Call once per Builder: the stored custom view and buttons are added to the new layout,
         * and a view that already has a parent cannot be added to another.
         */
        public View create() {
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            if (mTitle != null) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                content.addView(title);
            }
            if (mMessage != null) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                content.addView(message);
            }
            if (mCustomView != null) {
                content.addView(mCustomView);
            }
            if (mListAdapter != null) {
                ListView list = new ListView(mContext);
                list.setAdapter(mListAdapter);
                list.setChoiceMode(mChoiceMode);
                if (mListCheckedItemIdx >= 0) {
                    list.setItemChecked(mListCheckedItemIdx, true);
                }
                list.setOnItemClickListener(mOnItemClickListener);
                content.addView(list);
            }
            if (!mButtons.isEmpty()) {
                // LinearLayout's default horizontal orientation puts the buttons side by side, in
                // the order addButton was called.
                LinearLayout buttons = new LinearLayout(mContext);
                for (Button button : mButtons) {
                    buttons.addView(button);
                }
                content.addView(buttons);
            }
            return content;
        }
    }
}
