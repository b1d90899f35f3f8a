/*
 * Declares three constants naming stages of the network configuration flow.
 */
package com.q360.fastconnect.api.model;

public enum ConfNetStep {

    ENTER_CONF_NET, // 进入配置
    CONN_NET_ERROR,
    MORE_HELPER,

}
