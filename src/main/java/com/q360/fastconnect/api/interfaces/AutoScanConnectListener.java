/*
 * Connection listener that adds one getter supplying a PopWindowType on top of what
 * IConnectListener declares.
 */
package com.q360.fastconnect.api.interfaces;

import com.q360.common.module.services.IConnectListener;
import com.q360.fastconnect.api.bean.PopWindowType;

/**
 *  自动扫描连接接口
 */
public interface AutoScanConnectListener extends IConnectListener {

    PopWindowType getPopWindowType();

}
