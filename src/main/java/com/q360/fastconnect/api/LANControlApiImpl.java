/*
 * Provides one shared instance of the local-network control API. Its connect call passes the
 * product key and serial to FastConnectNavigator.connectDevice, which starts network configuration
 * through the pairing service.
 */
package com.q360.fastconnect.api;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.interfaces.ILANControlApi;

@Deprecated
public class LANControlApiImpl implements ILANControlApi {

    public static LANControlApiImpl getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void connect(FragmentActivity activity, String pk, String sn) {
        FastConnectNavigator.connectDevice(activity, pk, sn);
    }

    /**
     * 静态内部类（实现单例）
     */
    public static class SingletonHolder {
        private static final LANControlApiImpl INSTANCE = new LANControlApiImpl();

        public static LANControlApiImpl getInstance() {
            return INSTANCE;
        }
    }
}
