/*
 * Checks that a callback and a non-empty product key are given, and otherwise logs and returns
 * without calling back; it then hands the lookup to the FCNetFetchConfigure singleton, whose
 * cache-or-network method delivers the DeviceConfInfo2 through the same callback.
 */
package com.q360.fastconnect.api.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.interfaces.IFCPresenter;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;
import com.q360.voice.base.iface.IDataCallback;

@Keep
public class FetchConInfoModelImpl  implements IFCPresenter {

    @Override
    public void findConfInfoByPK(String productKey, IDataCallback<DeviceConfInfo2> callback) {
        if (callback == null || TextUtils.isEmpty(productKey)) {
            LogPrinter.e("<FetchConInfoModel> callback or model is null!");
            return;
        }
        FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCacheOrNet(productKey, callback);
    }

}
