/*
 * Turns the grouped id lists from the builder into grouped SettingItemModel lists, filling each
 * model's id, title and default image or default content text through a switch on the id. While
 * parsing it records every model in a map keyed by id. Items whose shown value can change are also
 * added to a separate update list, which callers read after parseItems. Both collections belong to
 * the helper instance and keep growing across parseItems calls, since nothing here clears them.
 * Third-party binding items are configured only when the matching login type is available.
 */
package com.qihoo360.accounts.userinfo.settings;

import com.qihoo360.accounts.ui.oauth.AuthUiApi;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置组件的项参数解析构造辅助类， 通过多个Item ID解析参数条目生成需要显性的配置项目，同时记录需要更新的项目
 */
public class SettingListHelper {

    /**
     * 所有已解析的设置项，以设置项id为键
     */
    private HashMap<Integer, SettingItemModel> mItemsMap;


    /**
     * 需要更新 列表
     */
    private ArrayList<SettingItemModel> mUpdateItemsList;

    public SettingListHelper() {
        mItemsMap = new HashMap<>();
        mUpdateItemsList = new ArrayList<>();
    }

    /**
     * 解析设置项列表信息
     *
     * @param settingItemsList 原始设置项列表信息
     * @return 自定义设置项列表信息MODEL
     * @see SettingItemModel
     */
    public ArrayList<ArrayList<SettingItemModel>> parseItems(ArrayList<ArrayList<Integer>> settingItemsList) {
        // Null or empty input yields null rather than an empty list, so callers must check for
        // null.
        if (settingItemsList == null || settingItemsList.isEmpty()) {
            return null;
        }

        ArrayList<ArrayList<SettingItemModel>> parseItems = new ArrayList<>();

        for (ArrayList<Integer> list : settingItemsList){
            // A null or empty group yields a null entry, which keeps positions aligned with the
            // input groups.
            parseItems.add(parseGroupItems(list));
        }

        return parseItems;
    }

    private ArrayList<SettingItemModel> parseGroupItems(ArrayList<Integer> itemList) {
        if (itemList == null || itemList.size() == 0) {
            return null;
        }

        ArrayList<SettingItemModel> modelList = new ArrayList<>();

        // Each Integer is unboxed for the switch, so a null element in the list would throw a
        // NullPointerException here.
        for (Integer integer : itemList) {
            modelList.add(parseItemInternal(integer));
        }

        return modelList;
    }


    /**
     * 解析具体的配置项
     * @param id 配置项id
     * @return 配置项MODEL
     */
    private SettingItemModel parseItemInternal(int id) {

        // A new model is built for every id, so the same id appearing twice produces two separate
        // models.
        SettingItemModel model = new SettingItemModel();
        switch (id) {
            case 1:
                // 头像设置
                model.setId(1).setTitleId(R.string.qihoo_accounts_setting_avatar).setDefaultImgId(R.drawable.qihoo_accounts_settings_default_avatar);
                // Ids 1 to 10 and 18 always go to the update list, and ids 11 to 13 only when
                // their login type exists. Ids 14 to 17 and 19 never do, since they carry only a
                // title.
                mUpdateItemsList.add(model);
                break;
            case 2:
                // 用户名设置
                model.setId(2).setTitleId(R.string.qihoo_accounts_setting_username).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(model);
                break;
            case 3:
                // 昵称设置
                model.setId(3).setTitleId(R.string.qihoo_accounts_setting_nickname).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(model);
                break;
            case 4:
                // 性别设置
                model.setId(4).setTitleId(R.string.qihoo_accounts_setting_sex).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(model);
                break;
            case 5:
                // 生日设置
                model.setId(5).setTitleId(R.string.qihoo_accounts_setting_birthday).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(model);
                break;
            case 6:
                // 地区设置
                model.setId(6).setTitleId(R.string.qihoo_accounts_setting_area).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(model);
                break;
            case 7:
                // 个性签名设置
                model.setId(7).setTitleId(R.string.qihoo_accounts_setting_personalized_signature).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(model);
                break;
            case 8:
                // 国籍设置
                model.setId(8).setTitleId(R.string.qihoo_accounts_setting_nation).setDefaultContentId(R.string.qihoo_accounts_setting_item_content_default);
                mUpdateItemsList.add(model);
                break;
            case 9:
                // 绑定手机设置
                model.setId(9).setTitleId(R.string.qihoo_accounts_setting_phone_number).setDefaultContentId(R.string.qihoo_accounts_setting_item_bind_default);
                mUpdateItemsList.add(model);
                break;
            case 10:
                // 绑定邮箱设置
                model.setId(10).setTitleId(R.string.qihoo_accounts_setting_login_email).setDefaultContentId(R.string.qihoo_accounts_setting_item_bind_default);
                mUpdateItemsList.add(model);
                break;
            // Example: for id 11 with no "weixin" auth item the model stays blank, with no id or
            // title set, yet it is still returned into the group and stored in the map; it is only
            // left out of the update list.
            case 11:
                // 微信绑定设置
                if (hasAuthItem("weixin")) {
                    model.setId(11).setTitleId(R.string.qihoo_accounts_setting_wechat).setDefaultContentId(R.string.qihoo_accounts_setting_item_bind_default);
                    mUpdateItemsList.add(model);
                }
                break;
            case 12:
                // QQ绑定设置
                if (hasAuthItem("qq")) {
                    model.setId(12).setTitleId(R.string.qihoo_accounts_setting_qq).setDefaultContentId(R.string.qihoo_accounts_setting_item_bind_default);
                    mUpdateItemsList.add(model);
                }
                break;
            case 13:
                // 新浪微博绑定设置
                if (hasAuthItem("Sina")) {
                    model.setId(13).setTitleId(R.string.qihoo_accounts_setting_sina).setDefaultContentId(R.string.qihoo_accounts_setting_item_bind_default);
                    mUpdateItemsList.add(model);
                }
                break;
            // Action-only entries get no default content or image and no update tracking.
            case 14:
                // 修改密码设置
                model.setId(14).setTitleId(R.string.qihoo_accounts_setting_modify_password);
                break;
            case 15:
                // 登录日志设置
                model.setId(15).setTitleId(R.string.qihoo_accounts_setting_login_records);
                break;
            case 16:
                // 安全检测设置
                model.setId(16).setTitleId(R.string.qihoo_accounts_setting_security_check);
                break;
            case 17:
                // 注销账号设置
                model.setId(17).setTitleId(R.string.qihoo_accounts_setting_close_account);
                break;
            case 18:
                // 账号管理设置
                model.setId(18).setTitleId(R.string.qihoo_accounts_setting_account_manager).setDefaultImgId(R.drawable.qihoo_accounts_item_default_avatar);
                mUpdateItemsList.add(model);
                break;
            case 19:
                // 退出设置
                model.setId(19).setTitleId(R.string.qihoo_accounts_setting_logout);
                break;
            // An unknown id still yields a model with default field values, which is stored and
            // returned.
            default:
                break;
        }

        // The key is the requested id even when the model was left blank. A repeated id replaces
        // the earlier model in the map, while both models remain in their groups.
        mItemsMap.put(id, model);
        return model;
    }

    /**
     * 检测对应登录方式是否存在，不存在则在设置界面不做显示
     * @param type 登录方式
     * @return 是否存在
     */
    private boolean hasAuthItem(String type) {
        // The shared AuthUiApi instance is asked, so availability depends on its state at parse
        // time.
        return AuthUiApi.getInstance().hasAuthItem(type);
    }

    /**
     * 获得原始配置项信息， 需要更新的数据见{@link #getUpdateItemsList()}
     */
    public HashMap<Integer, SettingItemModel> getSettingItemsMap() {
        // Returns the field itself, not a copy, so changes made by the caller affect later
        // lookups.
        return mItemsMap;
    }

    /**
     * This is also the field itself; it holds models in parse order across all groups, duplicates
     * included.
     */
    public ArrayList<SettingItemModel> getUpdateItemsList() {
        return mUpdateItemsList;
    }

}
