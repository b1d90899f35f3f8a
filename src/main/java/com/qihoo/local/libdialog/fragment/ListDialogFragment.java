/*
 * Builds a list dialog from its arguments bundle. SimpleListDialogBuilder writes the bundle under
 * string keys, and build() reads it back under the same keys to fill the base Builder. A
 * one-element array shared by the item handler and the confirm handler holds the current
 * selection; it starts at the first checked index in the bundle. notifySelected passes the chosen
 * text, its index and the request code to every IListDialogListener the base class finds, then
 * dismisses.
 */
package com.qihoo.local.libdialog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.IListDialogListener;
import com.qihoo.local.libdialog.util.SparseBooleanArrayParcelable;

/**
 * Dialog with a list of items. In single-choice mode the checked item is reported to
 * IListDialogListener when the confirm button is pressed; otherwise a tap reports the item and
 * closes the dialog.
 */
public class ListDialogFragment extends BaseDialogFragment {

    public static SimpleListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager, Class<? extends ListDialogFragment> clazz) {
        return new SimpleListDialogBuilder(context, fragmentManager, clazz);
    }

    @Override
    public Builder build(Builder builder) {
        final Bundle args = getArguments();
        final CharSequence[] items = args.getCharSequenceArray("items");
        final int choiceMode = args.getInt("choiceMode");
        SparseBooleanArray checked = args.getParcelable("checkedItems");
        // An array so the anonymous listeners can change it. keyAt(0) is the smallest checked
        // index, and an empty or missing array gives -1. For example, setSelectedItem(2) stores
        // {2: true}, so selected starts at 2.
        final int[] selected = {checked != null && checked.size() > 0 ? checked.keyAt(0) : -1};
        // A custom item layout needs a TextView with id android.R.id.text1, which the adapter
        // fills with each item.
        int itemLayout = args.getInt("item_layout", android.R.layout.simple_list_item_single_choice);
        builder.setTitle(args.getCharSequence("title"));
        builder.setItems(new ArrayAdapter<>(getActivity(), itemLayout, android.R.id.text1, items), selected[0], choiceMode,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Records the tap in every mode; in single-choice mode only the confirm
                        // button reports it.
                        selected[0] = position;
                        if (choiceMode != ListView.CHOICE_MODE_SINGLE) {
                            notifySelected(items, position);
                        }
                    }
                });
        // addButton leaves this button out when no confirm text was set.
        builder.addButton(args.getCharSequence("positive_button"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: single choice with item 2 preselected; tapping row 4 and then confirm
                // reports items[4] and 4. With nothing selected, confirm only closes the dialog.
                if (selected[0] >= 0) {
                    notifySelected(items, selected[0]);
                } else {
                    dismiss();
                }
            }
        });
        builder.addButton(args.getCharSequence("negative_button"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return builder;
    }

    private void notifySelected(CharSequence[] items, int position) {
        for (IListDialogListener listener : getDialogListeners(IListDialogListener.class)) {
            // position comes from the list or from selected, so it indexes the same items array
            // the adapter shows.
            listener.onListItemSelected(items[position], position, mRequestCode);
        }
        dismiss();
    }

    public static class SimpleListDialogBuilder extends BaseDialogBuilder<SimpleListDialogBuilder> {
        private CharSequence title;
        private CharSequence[] items;
        /**
         * The default 0 is ListView.CHOICE_MODE_NONE, where a tap reports the item at once.
         */
        private int choiceMode;
        /**
         * -1 means no preselected item, and prepareArguments then stores an empty array.
         */
        private int selectedItem = -1;
        private int itemLayoutId = android.R.layout.simple_list_item_single_choice;
        private CharSequence confirmButtonText;
        private CharSequence cancelButtonText;

        public SimpleListDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends ListDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        @Override
        public SimpleListDialogBuilder self() {
            return this;
        }

        public SimpleListDialogBuilder setItemLayoutId(int itemLayoutId) {
            this.itemLayoutId = itemLayoutId;
            return this;
        }

        public SimpleListDialogBuilder setTitle(int titleResId) {
            title = mContext.getText(titleResId);
            return this;
        }

        public SimpleListDialogBuilder setItems(CharSequence[] items) {
            this.items = items;
            return this;
        }

        public SimpleListDialogBuilder setChoiceMode(int choiceMode) {
            this.choiceMode = choiceMode;
            return this;
        }

        public SimpleListDialogBuilder setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
            return this;
        }

        public SimpleListDialogBuilder setConfirmButtonText(int textResId) {
            confirmButtonText = mContext.getText(textResId);
            return this;
        }

        public SimpleListDialogBuilder setCancelButtonText(int textResId) {
            cancelButtonText = mContext.getText(textResId);
            return this;
        }

        /**
         * These keys must match the ones build() reads; "positive_button" and "negative_button"
         * are the same strings SimpleDialogFragment uses.
         */
        @Override
        public Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putCharSequence("title", title);
            args.putCharSequence("positive_button", confirmButtonText);
            args.putCharSequence("negative_button", cancelButtonText);
            args.putCharSequenceArray("items", items);
            SparseBooleanArrayParcelable checkedItems = new SparseBooleanArrayParcelable();
            if (selectedItem >= 0) {
                checkedItems.put(selectedItem, true);
            }
            args.putParcelable("checkedItems", checkedItems);
            args.putInt("choiceMode", choiceMode);
            args.putInt("item_layout", itemLayoutId);
            return args;
        }
    }
}
