/*
 * Holds final references to the five views of an item layout: an outer RelativeLayout, an icon, a
 * text column and two text views, so subclasses can expose them after mapping the layout once. The
 * constructor takes them in the order layout, icon, text layout, subtitle, title. That order
 * differs from the field order, so callers must pass them by position in exactly that sequence.
 */
package com.q360.lanprot.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FcLayoutControlItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.RelativeLayout itemLayout;
    @NonNull
    public final android.widget.ImageView iconImage;
    @NonNull
    public final android.widget.TextView subTitleView;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.LinearLayout textLayout;

    public FcLayoutControlItemBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.RelativeLayout _oItemLayout
        , android.widget.ImageView _oIconImage
        , android.widget.LinearLayout _oTextLayout
        , android.widget.TextView _oSubTitleView
        , android.widget.TextView _oTitleView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemLayout = _oItemLayout;
        this.iconImage = _oIconImage;
        this.textLayout = _oTextLayout;
        this.subTitleView = _oSubTitleView;
        this.titleView = _oTitleView;
    }
}
