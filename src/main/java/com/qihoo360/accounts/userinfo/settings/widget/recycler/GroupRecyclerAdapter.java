/*
 * Groups items under string keys and flattens them into the single list this adapter displays,
 * inserting divider and split rows around and between them. addItem stores each item in its
 * group's list, keeps keys in first-insertion order, records the group's block-split flag, then
 * calls notifyData. notifyData rebuilds the flat list from those three collections and replaces
 * the adapter's rows. The header flags and clearAllGroupItems change nothing on screen until the
 * next notifyData.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.qihoo360.accounts.userinfo.settings.R;

import java.util.ArrayList;

/**
 * 按分组组织条目的adapter，自动在分组之间插入头部和分割线
 */
public class GroupRecyclerAdapter extends RecyclerViewAdapter<Object> {

    /**
     * Negative view types are kept for decoration rows, and addItem rejects negative types so
     * caller items never share them.
     */
    private static final int TYPE_DIVIDER_ITEM = -1, TYPE_BLOCK_SPLIT_ITEM = -2, TYPE_SPLIT_ITEM = -3;
    private ArrayMap<String, ArrayList<ItemInfo>> mDatas = new ArrayMap<String, ArrayList<ItemInfo>>();
    private ArrayList<String> mGroupsKey = new ArrayList<String>();
    private ArrayMap<String, Boolean> mWithBlockSplit = new ArrayMap<String, Boolean>();
    private boolean mShowTopHeader = true;
    private boolean mHasHeader = true;
    /**
     * Flat list of items plus decoration rows, refilled from scratch on each notifyData.
     */
    private ArrayList<ItemInfo<Object>> mAllDatas = new ArrayList<ItemInfo<Object>>();

    public GroupRecyclerAdapter(Context context,
                                int dividerLayout, int blockSplitLayout, int splitLayout) {
        super(context);
        // Decoration rows carry null data, so a holder that binds nothing is enough.
        registerViewHolder(TYPE_DIVIDER_ITEM, dividerLayout, DefaultViewHolder.class);
        registerViewHolder(TYPE_BLOCK_SPLIT_ITEM, blockSplitLayout, DefaultViewHolder.class);
        registerViewHolder(TYPE_SPLIT_ITEM, splitLayout, DefaultViewHolder.class);
    }

    public GroupRecyclerAdapter(Context context) {
        this(context, R.layout.group_list_divider_item, R.layout.group_list_blok_split_line,
                R.layout.group_list_split_line);
    }

    public void addItem(String key, int type, Object object) {
        addItem(key, type, object, true);
    }

    public void addItem(String key, Object object) {
        addItem(key, 0, object, true);
    }

    /**
     * @param withBlockSplit true表示该分组上下都添加块分割线，false则不添加
     */
    public void addItem(String key, int type, Object object, boolean withBlockSplit) {
        // Zero is accepted; only negative types are rejected.
        if (type<0){
            throw new IllegalArgumentException("viewType must bigger than 0.");
        }
        ArrayList<ItemInfo> lists = mDatas.get(key);
        if (lists == null) {
            lists = new ArrayList<ItemInfo>();
            // A key is recorded only with its first item, so groups appear in the order their keys
            // were first added.
            mGroupsKey.add(key);
        }
        lists.add(new ItemInfo(type, object));
        mDatas.put(key, lists);
        // Overwritten on every add, so the last call for a key decides that group's block split.
        mWithBlockSplit.put(key, withBlockSplit);
        // Every add rebuilds the whole list, so adding n items one by one walks the data n times.
        notifyData();
    }

    /**
     * 刷新界面数据,处理添加后的头部或者分割线及其他信息
     */
    public void notifyData() {
        mAllDatas.clear();
        for (int i = 0; i < mGroupsKey.size(); i++) {
            String key = mGroupsKey.get(i);
            // Example: with mHasHeader true and mShowTopHeader false, group 0 gets no leading
            // divider but group 1 does.
            if (mHasHeader && (i != 0 || mShowTopHeader)) {
                mAllDatas.add(new ItemInfo<Object>(TYPE_DIVIDER_ITEM, null));
            }
            boolean withBlockSplit = mWithBlockSplit.get(key);
            if (withBlockSplit) {
                mAllDatas.add(new ItemInfo<Object>(TYPE_BLOCK_SPLIT_ITEM, null));
            }
            ArrayList<ItemInfo> infos = mDatas.get(key);
            // Example: a lone group with items A, B, C and block split on, with the top header
            // shown, yields divider, block, A, split, B, split, C, block, divider.
            for (int j = 0; j < infos.size(); j++) {
                mAllDatas.add(infos.get(j));
                if (j == infos.size() - 1) {
                    continue;
                }
                mAllDatas.add(new ItemInfo<Object>(TYPE_SPLIT_ITEM, null));
            }
            if (withBlockSplit) {
                mAllDatas.add(new ItemInfo<Object>(TYPE_BLOCK_SPLIT_ITEM, null));
            }
            // Only the last group gets a trailing divider, and mHasHeader does not affect it.
            if (i == mGroupsKey.size() - 1) {
                mAllDatas.add(new ItemInfo<Object>(TYPE_DIVIDER_ITEM, null));
            }
        }

        clear();
        addItems(mAllDatas);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyData, so the old rows stay visible until the next notifyData or addItem.
     */
    public void clearAllGroupItems() {
        mDatas.clear();
        mGroupsKey.clear();
        mWithBlockSplit.clear();
    }

    /**
     * Takes effect at the next notifyData, and only while mHasHeader is true.
     */
    public void setShowTopHeader(boolean showTopHeader) {
        this.mShowTopHeader = showTopHeader;
    }

    public void setHasHeader(boolean hasHeader) {
        this.mHasHeader = hasHeader;
    }
}
