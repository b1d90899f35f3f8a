package com.q360.voice.base;

import android.content.Context;

import com.q360.common.module.manager.ServiceHub;
import com.q360.fastconnect.FConnectModuleProvider;
import com.q360.lanprot.LanPortModuleProvider;
import com.qihoo.lan.LanPlugin;

/**
 * Starts the pairing SDK: keeps the application and registers the module providers (pairing, LAN
 * port, LAN config) with ServiceHub, handing each the host's config.
 */
public class SdkInitializer {

    @SuppressWarnings("unchecked")
    public static void init(Context context, Object config) {
        AppHolder.init(context);
        ServiceHub.init(context, config, FConnectModuleProvider.class, LanPortModuleProvider.class, LanPlugin.class);
    }
}
