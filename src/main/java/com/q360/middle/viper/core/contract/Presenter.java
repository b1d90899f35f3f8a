package com.q360.middle.viper.core.contract;

/**
 * <pre>
 *     desc   : Presenter 标识接口
 * </pre>
 */

public interface Presenter {
}
