/*
 * A null-safe check that treats a null collection the same as an empty one.
 */
package com.q360.voice.base.common.utils;

import java.util.Collection;

/**
 * 集合操作辅助工具类。
 */
public class CollectionUtils2 {
    /**
     * 判断 集合是否为空
     */
    public static boolean isNullOrEmpty(Collection coll) {
        return coll == null || coll.isEmpty();
    }
}
