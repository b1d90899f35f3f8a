/*
 * Exposes the image and text views of one connect list row, and declares no bindable variables.
 */
package com.q360.lanprot.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FcConnectlistItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView text;

    /**
     * Keeps the image and text views that the subclass has resolved from the bindings array.
     */
    public FcConnectlistItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image, TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.text = text;
    }
}
