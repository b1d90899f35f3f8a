/*
 * Adds three presenter operations to the view contract: storing network info, building the QR
 * bitmap and setting the sender's repeat count.
 */
package com.q360.fastconnect.api.logic.qrcode;

import com.q360.common.module.sender.bean.FCSendNetInfo;

public interface QRCodeControl extends QRCodeViewContract {

    void setNetInfo(FCSendNetInfo netInfo);

    void generateQRCode();

    void applyLoopCount();
}
