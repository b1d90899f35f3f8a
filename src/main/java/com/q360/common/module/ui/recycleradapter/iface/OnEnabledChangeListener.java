/*
 * Callback that carries a new enabled state as one boolean.
 */
package com.q360.common.module.ui.recycleradapter.iface;

/**
 * 是否允许加载更多监听
 */
public interface OnEnabledChangeListener {
	void onEnabledChanged(boolean enable);
}
