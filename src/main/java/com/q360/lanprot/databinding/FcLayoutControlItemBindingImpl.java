/*
 * Maps a control item layout's views into the FcLayoutControlItemBinding fields and tracks whether
 * a rebind is pending. The id table fixes each view's slot, and the private constructor casts the
 * slots and keeps the root separately in mboundView0. invalidateAll then marks the binding dirty
 * before scheduling a rebind. No variables or observable fields are bound, so executeBindings
 * writes nothing and only clears the dirty flag.
 */
package com.q360.lanprot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.q360.fastconnect.R;

public class FcLayoutControlItemBindingImpl extends FcLayoutControlItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is reserved for the root, so item_layout sits at slot 1 and iv_img at slot 5,
        // giving the six slots handed to mapBindings.
        sViewsWithIds.put(R.id.item_layout, 1);
        sViewsWithIds.put(R.id.text_layout, 2);
        sViewsWithIds.put(R.id.txt_title, 3);
        sViewsWithIds.put(R.id.txt_sub, 4);
        sViewsWithIds.put(R.id.iv_img, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FcLayoutControlItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FcLayoutControlItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The root is not among the superclass fields, so it is held here. Its tag is cleared
        // before setRootTag tags it with this binding.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every bit is set before the constructor body runs. invalidateAll then replaces this with a
     * single bit, and only executeBindings sets it back to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
