package com.q360.fastconnect.aptips;

/**
 * 产品型号的的格式化
 *
 */

public interface NameFormatter {

    /**
     * 获取格式化后的设备名称
     * @param prefix 待格式化的名称信息
     * @return    特定格式的设备名称
     */
    String format(String prefix);
}
