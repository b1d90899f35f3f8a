/*
 * A static hub filled by init. Each given RouteHandler class is resolved through ServiceRegistry,
 * handed the context and params, and stored in whichever of three service slots its interface
 * matches. The first init also creates a shared EventBus and BackgroundExecutor, and each init
 * stores the application context. The service getters return null until init has run with a
 * matching class.
 */
package com.q360.common.module.manager;

import android.content.Context;

import com.q360.common.module.BackgroundExecutor;
import com.q360.common.module.event.EventBus;
import com.qihoo.middle.router.registry.RouteHandler;
import com.qihoo.middle.router.registry.ServiceRegistry;

/**
 * 模块统一管理类
 */
public class ServiceHub {


    private static IDeviceService deviceService;
    private static IPairingService pairingService;
    private static IConfigService configService;

    private static BackgroundExecutor utilService;

    private static Context mContext;
    public static EventBus moduleHost;

    /**
     * The checks run in order, so a class implementing both IPairingService and IDeviceService is
     * stored only as pairingService. A later class of the same kind replaces an earlier one. A
     * class matching none of the three is still handled but not stored. The handler receives the
     * caller's context, not the application context.
     */
    public static void init(Context context, Object params, Class<? extends RouteHandler>... s) {
        mContext = context.getApplicationContext();
        for (int i = 0; i < s.length; i++) {
            Class<? extends RouteHandler> aClass = s[i];
            RouteHandler routeHandler = ServiceRegistry.getInstance().getOrCreate(aClass);
            routeHandler.handle(context, params);
            if (IPairingService.class.isAssignableFrom(aClass)) {
                pairingService = (IPairingService) routeHandler;
            } else if (IDeviceService.class.isAssignableFrom(aClass)) {
                deviceService = (IDeviceService) routeHandler;
            } else if (IConfigService.class.isAssignableFrom(aClass)) {
                configService = (IConfigService) routeHandler;
            }
        }
        // These are created only while null, so repeated init calls keep the same bus and
        // executor, while the context and the matched services are replaced.
        if (moduleHost == null) {
            moduleHost = new EventBus();
        }
        if (utilService == null) {
            utilService = new BackgroundExecutor();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static BackgroundExecutor getUtilService() {
        return utilService;
    }

    public static IDeviceService getDeviceService() {
        return deviceService;
    }

    public static IPairingService getPairingService() {
        return pairingService;
    }

    public static IConfigService getConfigService() {
        return configService;
    }
}
