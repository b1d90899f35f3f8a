/*
 * Mutable holder that pairs a SupportMode with one slot each for BLE direct, sound-receive,
 * QCode-receive and token details. Any slot may stay null, and nothing here checks that the filled
 * slot matches the mode.
 */
package com.q360.common.module.api.bean;

import androidx.annotation.Keep;

import com.q360.common.module.api.SupportMode;

@Keep
public class BindData {

    private SupportMode supportMode;
    private BleDirectInfo directInfo;
    private SoundRecvInfo soundRecvInfo;
    private QCodeRecvInfo qCodeRecvInfo;
    private TokenInfo tokenInfo;

    public SupportMode getSupportMode() {
        return supportMode;
    }

    public void setSupportMode(SupportMode supportMode) {
        this.supportMode = supportMode;
    }

    public BleDirectInfo getDirectInfo() {
        return directInfo;
    }

    public void setDirectInfo(BleDirectInfo directInfo) {
        this.directInfo = directInfo;
    }

    public SoundRecvInfo getSoundRecvInfo() {
        return soundRecvInfo;
    }

    public void setSoundRecvInfo(SoundRecvInfo soundRecvInfo) {
        this.soundRecvInfo = soundRecvInfo;
    }

    /**
     * The getter and setter names drop the field's leading q, so bean-style tools that map
     * properties by accessor name see this property as codeRecvInfo.
     */
    public QCodeRecvInfo getCodeRecvInfo() {
        return qCodeRecvInfo;
    }

    public void setCodeRecvInfo(QCodeRecvInfo qCodeRecvInfo) {
        this.qCodeRecvInfo = qCodeRecvInfo;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
