/*
 * Empty-state holder with no data whose bindView leaves the view untouched.
 */
package com.q360.common.module.ui.recycleradapter.holder;

import android.view.View;

public class EmptyHolder<T> extends BaseHolder<T> {


    public EmptyHolder(int layoutId) {
        super(null, layoutId, ViewType.EMPTY);
    }

    @Override
    public void bindView(View view) {

    }
}
