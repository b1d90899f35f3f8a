/*
 * Process-wide holder for one pending SocketParams. BusinessStorageImpl stores the value, and a
 * later takePendingParams consumes it once.
 */
package com.q360.fastconnect.api.logic;

import android.text.TextUtils;

import com.q360.fastconnect.api.bean.SocketParams;

/**
 * SocketParams临时持有者（单例）
 */
public class SocketParamsHolder {
    
    // 单例模式
    public static class InstanceHolder {
        /**
         * Class initialization creates this once, on first access to InstanceHolder.
         */
        private static final SocketParamsHolder INSTANCE = new SocketParamsHolder();

        public static SocketParamsHolder getInstance() {
            return INSTANCE;
        }
    }
    
    public static SocketParamsHolder getInstance() {
        return InstanceHolder.getInstance();
    }

    // 临时保存的SocketParams
    private SocketParams pendingParams;
    
    private SocketParamsHolder() {
        // 私有构造函数，确保单例
    }

    /**
     * 保存待处理的SocketParams
     * @param params SocketParams配置
     */
    public void savePendingParams(SocketParams params) {
        // Params with no ip, or with a port of zero or less, are ignored, and any earlier pending
        // value is kept.
        if (params != null && !TextUtils.isEmpty(params.ip) && params.port > 0) {
            this.pendingParams = params;
        }
    }
    
    /**
     * 获取并清空待处理的SocketParams
     * @return SocketParams配置，如果没有则返回null
     */
    public SocketParams takePendingParams() {
        if (pendingParams == null) {
            return null;
        }
        
        // Returns a clone and clears the field, so the next call returns null until new params are
        // saved.
        SocketParams result = (SocketParams) pendingParams.clone();
        pendingParams = null; // 清空，防止重复使用
        return result;
    }
}
