/*
 * Supplies the layout and the one-time binding for the empty-data row.
 */
package com.q360.common.module.ui.recycleradapter.iface;

import android.view.View;

public interface ExtraViewProvider<T> {
	int getLayoutId();
	void bindView(View view);
}
