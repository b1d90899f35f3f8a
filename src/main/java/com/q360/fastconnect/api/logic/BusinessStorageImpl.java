/*
 * Implements the business storage interface. Guide-page data goes to a new GuidePageStore on each
 * call, and one-shot socket settings go to the shared SocketParamsHolder.
 */
package com.q360.fastconnect.api.logic;

import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.fastconnect.api.bean.SocketParams;
import com.q360.fastconnect.api.interfaces.IBusinessStorage;
import com.q360.fastconnect.api.logic.guide.GuidePageStore;

/**
 * 业务存储接口实现
 */
public class BusinessStorageImpl implements IBusinessStorage {

    @Override
    public void saveGuidePageInfo(String businessKey, GuidePageInfo info) {
        // A null key or null info makes the save a silent no-op.
        if (businessKey == null || info == null) {
            return;
        }
        GuidePageStore store = new GuidePageStore();
        store.saveGuidePage(businessKey, info);
    }

    @Override
    public void saveOnceHotspotSocketConfig(SocketParams socketParams) {
        SocketParamsHolder.getInstance().savePendingParams(socketParams);
    }
}
