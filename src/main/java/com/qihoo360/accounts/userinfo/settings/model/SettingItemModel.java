/*
 * Describes one row of a settings list: its id, title resource, content text, click listener,
 * default image and content resources, arrow visibility and avatar URLs. Most setters return this
 * so a row can be built in one chained expression. Title, image and default content ids start at
 * -1, the id at 0 and the content as an empty string.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import java.util.ArrayList;

public class SettingItemModel {

    private int mId;
    private int mTitleId = -1;
    private String mContent = "";
    /**
     * Null unless setOnClickListener has been called.
     */
    private SettingItemClickListener mOnClickListener;
    private int mDefaultImgId = -1;
    private int mDefaultContentId = -1;
    private boolean mIsHideRightArrow;
    private ArrayList<String> mAvatars;

    public int getId() {
        return mId;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public String getContent() {
        return mContent;
    }

    public SettingItemClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public int getDefaultImgId() {
        return mDefaultImgId;
    }

    public int getDefaultContentId() {
        return mDefaultContentId;
    }

    /**
     * Returns the value set through isHideRightArrow(boolean); false until that call.
     */
    public boolean isIsHideRightArrow() {
        return mIsHideRightArrow;
    }

    public SettingItemModel setId(int id) {
        mId = id;
        return this;
    }

    public SettingItemModel setTitleId(int titleId) {
        mTitleId = titleId;
        return this;
    }

    public SettingItemModel setContent(String content) {
        mContent = content;
        return this;
    }

    public SettingItemModel setOnClickListener(SettingItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    public SettingItemModel setDefaultImgId(int defaultImgId) {
        mDefaultImgId = defaultImgId;
        return this;
    }

    public SettingItemModel setDefaultContentId(int defaultContentId) {
        mDefaultContentId = defaultContentId;
        return this;
    }

    /**
     * Despite its getter-like name this is the setter for arrow visibility, and it returns this
     * for chaining.
     */
    public SettingItemModel isHideRightArrow(boolean hideRightArrow) {
        mIsHideRightArrow = hideRightArrow;
        return this;
    }

    public ArrayList<String> getAvatars() {
        return mAvatars;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a chain; the list is stored
     * as given.
     */
    public void setAvatars(ArrayList<String> avatars) {
        this.mAvatars = avatars;
    }
}
