/*
 * Keeps, for each login view key, the list of third-party login items to show, held in one
 * process-wide instance. The constructor seeds three items into each of seven fixed view keys. The
 * one-argument registerItem and removeItem apply to all seven keys, while the two-argument forms
 * touch a single key. reset restores the seeded state.
 */
package com.qihoo360.accounts.ui.oauth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AuthUiApi {

    /**
     * Maps each view key to its item list in insertion order. A list is created on first register
     * and is never stored as null.
     */
    private Map<String, ArrayList<String>> mTotalItems = new HashMap<String, ArrayList<String>>();

    /**
     * Holder class: INSTANCE is created the first time getInstance touches it.
     */
    public static class SingletonInstance {
        private static final AuthUiApi INSTANCE = new AuthUiApi();

        private SingletonInstance() {
        }
    }

    private void defaultInit() {
        registerItem("weixin");
        registerItem("qq");
        registerItem("Sina");
    }

    public static AuthUiApi getInstance() {
        return SingletonInstance.INSTANCE;
    }


    private AuthUiApi() {
        defaultInit();
    }


    /**
     * 添加
     *
     * @param item
     */
    public void registerItem(String item) {
        registerItem("qihoo_account_login_view", item);
        registerItem("qihoo_account_sms_phone_login_view", item);
        registerItem("qihoo_account_phone_pwd_login_view", item);
        registerItem("qihoo_account_umc_cm_login_view", item);
        registerItem("qihoo_account_umc_ct_login_view", item);
        registerItem("qihoo_account_umc_cu_login_view", item);
        registerItem("qihoo_account_other_login_dialog_view", item);
    }

    public void registerItem(String viewKey, String item) {
        ArrayList<String> items = mTotalItems.get(viewKey);
        if (items == null) {
            items = new ArrayList<String>();
            mTotalItems.put(viewKey, items);
        }
        // There is no duplicate check: registering the same item twice stores it twice, and one
        // removeItem call then removes only one copy.
        items.add(item);
    }

    private boolean hasItem(String viewKey, String item) {
        ArrayList<String> items = mTotalItems.get(viewKey);
        if (items != null) {
            return items.contains(item);
        }
        return false;
    }

    /**
     * 删除
     *
     * @param item
     */
    public void removeItem(String item) {
        removeItem("qihoo_account_login_view", item);
        removeItem("qihoo_account_sms_phone_login_view", item);
        removeItem("qihoo_account_phone_pwd_login_view", item);
        removeItem("qihoo_account_umc_cm_login_view", item);
        removeItem("qihoo_account_umc_ct_login_view", item);
        removeItem("qihoo_account_umc_cu_login_view", item);
        removeItem("qihoo_account_other_login_dialog_view", item);
    }

    /**
     * 删除
     *
     * @param viewKey key
     * @param item item
     */
    public void removeItem(String viewKey, String item) {
        ArrayList<String> items = mTotalItems.get(viewKey);
        if (items != null) {
            items.remove(item);
        }
    }

    /**
     * 重置所有
     */
    public void reset() {
        // Example: after removeItem("qq"), reset gives each of the seven keys [weixin, qq, Sina]
        // again, and any custom view keys are dropped.
        removeAll();
        defaultInit();
    }

    public void removeAll() {
        mTotalItems.clear();
    }

    public ArrayList<String> getItems(String viewKey) {
        // Returns the stored list itself, or null for an unknown key, so any change the caller
        // makes to it alters the registry.
        return mTotalItems.get(viewKey);
    }

    public boolean hasAuthItem(String item) {
        // True if any view key lists the item.
        Iterator<Map.Entry<String, ArrayList<String>>> it = mTotalItems.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayList<String>> entry = it.next();
            if (entry.getValue().contains(item)) {
                return true;
            }
        }
        return false;
    }

}
