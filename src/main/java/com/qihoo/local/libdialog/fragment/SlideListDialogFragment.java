/*
 * Shows a list dialog whose window sits full-width at the bottom of the screen. Callers get a
 * builder from create, set the title, items, checked positions, choice mode and button labels on
 * it, and then call show. At that point prepareArguments packs those values into a Bundle, which
 * becomes the fragment's arguments. onCreateDialog styles the window and applies the outside-touch
 * cancel flag from those arguments.
 */
package com.qihoo.local.libdialog.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.q360.fastconnect.R;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.util.SparseBooleanArrayParcelable;

public class SlideListDialogFragment extends
        ListDialogFragment {

    /**
     * Returns a fresh builder bound to this fragment class; nothing is shown until show is called
     * on it.
     */
    public static SlideListDialogBuilder create(Context context, FragmentManager fm) {
        return new SlideListDialogBuilder(context, fm);
    }

    public static class SlideListDialogBuilder extends
            BaseDialogBuilder<SlideListDialogBuilder> {

        /**
         * Stored as given and passed through unchanged under "choiceMode"; it is 0 if
         * setChoiceMode is never called.
         */
        private int mode;
        private CharSequence title;
        private CharSequence confirmButtonText;
        private CharSequence cancelButtonText;
        private CharSequence[] items;
        /**
         * Holds item positions rather than flags; prepareArguments turns each position into a true
         * entry.
         */
        private int[] checkedItems;

        public SlideListDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, SlideListDialogFragment.class);
        }

        /**
         * Lets a subclass builder target another fragment class while reusing the same arguments.
         */
        public SlideListDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> cls) {
            super(context, fragmentManager, cls);
        }

        private Resources getResources() {
            return mContext.getResources();
        }

        public SlideListDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public SlideListDialogBuilder setTitle(int titleResId) {
            this.title = getResources().getString(titleResId);
            return this;
        }

        public SlideListDialogBuilder setCheckedItems(int[] checkedItems) {
            this.checkedItems = checkedItems;
            return this;
        }

        /**
         * Replaces any earlier checked positions with just this one, so a call to
         * setSelectedItem(3) leaves {3}.
         */
        public SlideListDialogBuilder setSelectedItem(int currentSelectedItem) {
            this.checkedItems = new int[] {currentSelectedItem};
            return this;
        }

        public SlideListDialogBuilder setChoiceMode(int mode) {
            this.mode = mode;
            return this;
        }

        public SlideListDialogBuilder setItems(CharSequence[] items) {
            this.items = items;
            return this;
        }

        public SlideListDialogBuilder setItems(int resId) {
            this.items = getResources().getStringArray(resId);
            return this;
        }

        public SlideListDialogBuilder setConfirmButtonText(CharSequence confirmButtonText) {
            this.confirmButtonText = confirmButtonText;
            return this;
        }

        public SlideListDialogBuilder setConfirmButtonText(int confirmButtonResId) {
            this.confirmButtonText = getResources().getString(confirmButtonResId);
            return this;
        }

        public SlideListDialogBuilder setCancelButtonText(CharSequence cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public SlideListDialogBuilder setCancelButtonText(int cancelButtonResId) {
            this.cancelButtonText = getResources().getString(cancelButtonResId);
            return this;
        }

        @Override
        public SlideListDialogFragment show() {
            // Uses the state-loss-tolerant show, so calling it after the host has saved its state
            // does not use the strict commit path.
            return (SlideListDialogFragment) super.showAllowingStateLoss();
        }

        @Override
        public Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putCharSequence("title", title);
            args.putCharSequence("positive_button", confirmButtonText);
            args.putCharSequence("negative_button", cancelButtonText);
            args.putCharSequenceArray("items", items);
            SparseBooleanArrayParcelable checkedItemsArray = new SparseBooleanArrayParcelable();
            // A null array leaves the sparse array empty, and repeated positions collapse into one
            // key. For example, {2, 5, 2} gives keys 2 and 5, both mapped to true.
            for (int index = 0; checkedItems != null && index < checkedItems.length; index++) {
                checkedItemsArray.put(checkedItems[index], true);
            }
            // Stored as a parcelable so the checked set survives being saved and restored with the
            // fragment's arguments.
            args.putParcelable("checkedItems", checkedItemsArray);
            args.putInt("choiceMode", mode);
            return args;
        }

        @Override
        public SlideListDialogBuilder self() {
            return this;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.SlideDialogStyle);
        Window win = dialog.getWindow();
        // Clears the decor padding so that, with MATCH_PARENT width and BOTTOM gravity, the dialog
        // spans the screen edge to edge along the bottom.
        win.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        final Bundle args = getArguments();
        if(args!=null){
            // getBoolean returns false when the key is absent, so outside touches then do not
            // cancel the dialog.
            dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_oto"));
        }
        // Registers this fragment as the show listener, so its onShow runs once the dialog is
        // displayed.
        dialog.setOnShowListener(this);
        return dialog;
    }
}
