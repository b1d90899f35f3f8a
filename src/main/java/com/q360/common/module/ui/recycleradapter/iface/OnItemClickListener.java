/*
 * Receives a tapped row's holder, its data item and its data index.
 */
package com.q360.common.module.ui.recycleradapter.iface;

import com.q360.common.module.ui.recycleradapter.base.RecyclerViewHolder;

/**
 * item点击接口
 */
public interface OnItemClickListener<T>{
	void onItemClick(RecyclerViewHolder holder, T t, int pos);
}
