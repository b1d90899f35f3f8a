/*
 * Tags the extra request parameters with a UI version marker and with module versions from a
 * Bundle. It does this by wrapping whatever extension ClientAuthKey already holds.
 */
package com.qihoo360.accounts.ui.tools;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.IParamsExtension;

import java.util.HashMap;
import java.util.Map;

public class AlertUiVersion {

    public static void setAlertUiVersion(Bundle uiVersion) {
        ClientAuthKey key = ClientAuthKey.getInstance();
        IParamsExtension ext = key.getParamsExtension();
        // Wraps at most once: if a VersionParamsExtension is already installed, the new Bundle is
        // ignored.
        if (ext == null || !(ext instanceof VersionParamsExtension)) {
            VersionParamsExtension versionParamsExtension = new VersionParamsExtension(ext, uiVersion);
            key.setParamsExtension(versionParamsExtension);
        }
    }

    public static class VersionParamsExtension implements IParamsExtension {

        private IParamsExtension mOriginalExtension;
        private Bundle mBundle;

        public VersionParamsExtension(IParamsExtension originalExtension, Bundle bundle) {
            mOriginalExtension = originalExtension;
            mBundle = bundle;
        }

        @Override
        public Map<String, String> getExtensions(String retUrl) {
            Map<String, String> map = null;
            if (mOriginalExtension != null) {
                map = mOriginalExtension.getExtensions(retUrl);
            }
            // The wrapped extension may be missing or may return null, and a fresh map is used in
            // either case.
            if (map == null) {
                map = new HashMap<>();
            }
            // 添加UI版本的标识
            map.put("ui_ver", "4.1.40-alert-ui");

            // 添加各个模块的版本
            Bundle bundle = mBundle;
            if (bundle != null) {
                // Bundle entries are added after ui_ver and after the wrapped extension's values,
                // so a same-named key in the Bundle overrides them. A key whose read throws is
                // skipped.
                for (String key : bundle.keySet()) {
                    try {
                        String uiModuleVersion = mBundle.getString(key);
                        map.put(key, uiModuleVersion);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            return map;
        }
    }

}
