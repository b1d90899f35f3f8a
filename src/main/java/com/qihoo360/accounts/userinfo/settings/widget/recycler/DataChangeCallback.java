package com.qihoo360.accounts.userinfo.settings.widget.recycler;

/**
 * Implementers receive both the old and the new value.
 */
public interface DataChangeCallback<T> {
	/**
	 * 数据更新接口
	 * @param data 更新前的数据
	 * @param newData 更新后的数据
	 */
	public void update(T data , T newData);
}
