/*
 * Holds process-wide session settings in one lazily created instance: an app key, a sound format,
 * and a parameter provider from which the user's Q value, T value and region are read on every
 * call. Nothing from the provider is cached, so a later setParameterProvider changes what the
 * getters return at once. Apart from the volatile instance reference, the fields are plain reads
 * and writes with no locking.
 */
package com.q360.voice.base.common.config;

import android.text.TextUtils;

import com.q360.fastconnect.api.SoundFormat;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.interfaces.IParameterProvider;

public class SessionConfig {

    private static volatile SessionConfig instance;
    private SoundFormat soundFormat;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static SessionConfig getInstance() {
        if (instance == null) {
            synchronized (SessionConfig.class) {
                if (instance == null) {
                    instance = new SessionConfig();
                }
            }
        }
        return instance;
    }

    private String appKey;
    private IParameterProvider parameterProvider;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        // Null is mapped to an empty string, so callers can test the result with isEmpty without a
        // null check.
        return appKey == null ? "" : appKey;
    }

    /**
     * Falls back to an empty string when there is no provider or the provider's parameter has no
     * user info, and isUserInfoMissing treats that empty string as missing.
     */
    public String getUserQq() {
        if (getParameterProvider() != null) {
            if (getParameterProvider().getParameter().getUserInfo() != null) {
                return getParameterProvider().getParameter().getUserInfo().getUserQ();
            }
        }
        return "";
    }

    public String getUserToken() {
        if (getParameterProvider() != null) {
            if (getParameterProvider().getParameter().getUserInfo() != null) {
                return getParameterProvider().getParameter().getUserInfo().getUserT();
            }
        }
        return "";
    }

    /**
     * Unlike the user getters, this returns null rather than an empty value when the provider or
     * its region is absent.
     */
    public RegionInfo getRegionInfo() {
        if (getParameterProvider() != null) {
            if (getParameterProvider().getParameter().getRegionInfo() != null) {
                return getParameterProvider().getParameter().getRegionInfo();
            }
        }
        return null;
    }

    /**
     * True if either value is null or empty, so the user info counts as present only when both are
     * non-empty.
     */
    public boolean isUserInfoMissing() {
        return TextUtils.isEmpty(getUserQq()) || TextUtils.isEmpty(getUserToken());
    }

    public IParameterProvider getParameterProvider() {
        return parameterProvider;
    }

    public void setParameterProvider(IParameterProvider parameterProvider) {
        this.parameterProvider = parameterProvider;
    }

    public void setSoundFormat(SoundFormat soundFormat) {
        this.soundFormat = soundFormat;
    }

    public SoundFormat getSoundFormat () {
        return soundFormat;
    }
}
