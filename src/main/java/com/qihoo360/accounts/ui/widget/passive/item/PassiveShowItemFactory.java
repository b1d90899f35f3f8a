/*
 * Maps a platform key to a passive show item class and builds a fresh item by reflection on
 * request. One shared instance, created through the holder class, starts with six keys. add and
 * addNoRepeat extend the map, removeAll empties it, and reset restores exactly those six defaults.
 * create only finds keys present in the map at the time of the call.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import java.util.HashMap;
import java.util.Map;

/**
 * 被动展示模型工厂
 */
public class PassiveShowItemFactory {

    private Map<String, Class<? extends PassiveShowItem>> mAllItems;

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the factory, on the first
     * getInstance call.
     */
    public static class PassiveShowItemFactoryHolder {
        public static final PassiveShowItemFactory mFactory = new PassiveShowItemFactory();

        private PassiveShowItemFactoryHolder() {}
    }

    private PassiveShowItemFactory() {
        defaultInit();
    }

    private void defaultInit() {
        // The map is null only on the first call from the constructor; on reset it is reused after
        // being cleared.
        if (mAllItems == null) {
            mAllItems = new HashMap<String, Class<? extends PassiveShowItem>>();
        }

        mAllItems.put("SMS", PhonePassiveShowItem.class);
        mAllItems.put("qq", QqPassiveShowItem.class);
        mAllItems.put("Sina", SinaWeiboPassiveShowItem.class);
        mAllItems.put("weixin", WeChatPassiveShowItem.class);
        mAllItems.put("PhonePwd", PhonePwdPassiveShowItem.class);
        mAllItems.put("default_360", QihooAccountPassiveShowItem.class);
    }

    public static PassiveShowItemFactory getInstance() {
        return PassiveShowItemFactoryHolder.mFactory;
    }

    /**
     * A key that is already present has its class replaced.
     */
    public void add(String key, Class<? extends PassiveShowItem> clazz) {
        mAllItems.put(key, clazz);
    }

    /**
     * Keeps the first registration, so a later call with an existing key does nothing.
     */
    public void addNoRepeat(String key, Class<? extends PassiveShowItem> clazz) {
        if (!hasItem(key)) {
            add(key, clazz);
        }
    }

    /**
     * Entries added through add or addNoRepeat are dropped, and only the six defaults remain.
     */
    public void reset() {
        removeAll();
        defaultInit();
    }

    public void removeAll() {
        mAllItems.clear();
    }

    private boolean hasItem(String key) {
        return mAllItems != null ? mAllItems.containsKey(key) : false;
    }

    /**
     * 通过key去创建实例
     * @param key 平台命名（如 "qq"）
     * @return 返回被动展示的模型对象
     */
    public PassiveShowItem create(String key) {
        try {
            Class<? extends PassiveShowItem> clazz = mAllItems.get(key);
            // An unknown key yields null. newInstance needs an accessible no-arg constructor, and
            // any exception is caught, so the caller gets null instead of an error.
            return (clazz != null) ? clazz.newInstance() : null;
        } catch (Exception e) {
            // instantiation failed, no item
        }
        return null;
    }
}
