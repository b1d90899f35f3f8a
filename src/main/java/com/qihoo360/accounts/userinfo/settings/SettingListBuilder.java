/*
 * Collects setting item ids into numbered groups and flattens them into a Bundle as a list of id
 * lists under "qihoo_accounts_setting_list_items". Groups live in a TreeMap keyed by group index,
 * so the output order follows ascending index. A GroupBuilder gathers one group's ids and
 * registers them when group() is called. Loose ids added through item or items form a last group,
 * which build() files under Integer.MAX_VALUE.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 设置组件的参数生成类
 */
public class SettingListBuilder {
	/**
	 * This is the largest int key, so the loose-item group sorts after every explicit group; an
	 * explicit group at this index is replaced by it when loose items exist.
	 */
	private static final int DEFAULT_INDEX = Integer.MAX_VALUE;
	private TreeMap<Integer, ArrayList<Integer>> mSettingListItemsMap;
	private ArrayList<Integer> mDefultGroupItems ;

	public SettingListBuilder() {
		mSettingListItemsMap = new TreeMap<>();
		mDefultGroupItems = new ArrayList<>();
	}

	/**
	 * 设置设置分组项信息
	 * @param groupIndex  当前项所属于的位置， 分组按位置从小到大排列，相同位置的分组会被覆盖
	 * @param groupItems 所属于当前组的所有成员,成员从1开始递加，且应和{@link SettingListHelper}中的定义保持一致
	 */
	private void setSettingGroup(int groupIndex, ArrayList<Integer> groupItems) {
		// put replaces any earlier group with the same index, so the last group registered at an
		// index wins.
		mSettingListItemsMap.put(groupIndex, groupItems);
	}

	/**
	 * 添加默认配置项，默认配置项将显示在所有配置之后。
	 * @param id 配置项id
	 * @return 当前构造器
	 */
	public SettingListBuilder item(int id) {

		mDefultGroupItems.add(id);

		return this;
	}


	/**
	 * 添加默认配置项，默认配置项将显示在所有配置之后。
	 * @param ids 配置项id
	 * @return 当前构造器
	 */
	public SettingListBuilder items(int... ids) {

		if (ids != null && ids.length != 0){
			for (int id: ids) {
				mDefultGroupItems.add(id);
			}
		}

		return this;
	}
	
	/**
	 * 获得一个分组的配置项
	 * 
	 * @param settingListBuilder
	 *            当前构造器
	 * @param groupIndex
	 *            分组的位置，分组按位置从小到大排列，相同位置的分组会被覆盖
	 * @return 分组构造器
	 */
	public GroupBuilder groupBuilder(SettingListBuilder settingListBuilder,
			int groupIndex) {
		return new GroupBuilder(settingListBuilder, groupIndex);
	}

	/**
	 * 构造设置界面需要的参数信息
	 * @return 设置列表参数
	 */
	public Bundle build() {

		// 如果在配置过程中存在不输入组合信息的设置项则自动添加个默认组合。
		if (mDefultGroupItems.size() != 0) {
			setSettingGroup(DEFAULT_INDEX, mDefultGroupItems);
		}

		return convertToBundle();
	}

	private Bundle convertToBundle() {
		Bundle bundle = new Bundle();
		ArrayList<ArrayList<Integer>> listArray = new ArrayList<>();
		// Example: groups 1, 2 and 3 holding [1,3,4,6,7], [9,11,12,13] and [14], plus loose item
		// 19, produce four lists in that order, ending with [19].
		for (Map.Entry<Integer, ArrayList<Integer>> entry : mSettingListItemsMap.entrySet()) {
			listArray.add(entry.getValue());
		}
		bundle.putSerializable("qihoo_accounts_setting_list_items", listArray);
		return bundle;
	}

	public class GroupBuilder {
		public SettingListBuilder settingListBuilder;
		public int groupIndex;
		public ArrayList<Integer> groupItems;

		public GroupBuilder(SettingListBuilder settingListBuilder, int groupIndex) {
			this.settingListBuilder = settingListBuilder;
			this.groupIndex = groupIndex;
			groupItems = new ArrayList<>();
		}

		public GroupBuilder groupItems(int... ids) {

			if (ids != null && ids.length != 0){
				for (int id: ids) {
					groupItems.add(id);
				}
			}

			return this;
		}

		public GroupBuilder groupItem(int id) {
			groupItems.add(id);
			return this;
		}

		public SettingListBuilder group() {
			// An empty group is not registered, so it neither adds an empty list nor overwrites an
			// earlier group at the same index.
			if (groupItems.size() != 0) {
				settingListBuilder.setSettingGroup(groupIndex, groupItems);
			}
			return settingListBuilder;
		}
	}
}
