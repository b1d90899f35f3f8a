/*
 * UI for a firmware update. It attaches into a parent ViewGroup and shows update info. It starts
 * updates and sends files with ConnectState listeners, reports progress as an int, and can be
 * reset or destroyed.
 */
package com.q360.fastconnect.api.logic.ota;

import android.content.Context;
import android.view.ViewGroup;

import com.q360.common.module.upload.step.ConnectState;
import com.q360.fastconnect.api.bean.FCResOTAInfo;

public interface OtaView {
    public void attachTo(Context context, ViewGroup rootView);

    public void showOtaInfo(FCResOTAInfo otaInfo);

    public void startUpdate(final UpdateFileInfo updateFileInfo, ConnectState connectState);

    public void sendFile(UpdateFileInfo updateFileInfo, int isPackage, ConnectState connectState);

    void setStatusListener(int type, ConnectState state);

    void setUpgradeListener(ConnectState upgradeListener);

    void setFinishListener(ConnectState finishListener);

    int getProgress();

    void destroy();

    void reset();
}
