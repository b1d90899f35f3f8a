/*
 * Returns device identifiers by numeric type, with init configuring app id, channel, retry budget
 * and logging. Most types use a DeviceIdStore that is built once under the class lock, with
 * sources added as content provider, preferences and file. Ids read live from the device are
 * MD5-hashed, and a store is rewritten only when needsUpdate allows, with the time recorded under
 * LastTime_ plus the type. cacheMinutes sizes the device-id retries, so init should run before ids
 * are requested; reset and prepare re-persist the DM1 id.
 */
package com.qh360.fdc.qhdeviceid;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class QHDevice {

    public static boolean debugEnabled;
    public static String appId;
    /**
     * init replaces this only with a non-empty value.
     */
    public static String channel = "360";
    /**
     * Set only by init, to a value from 1 to 180; half of it is the retry count in
     * DeviceInfoUtils.getDeviceIdWithRetry.
     */
    public static int cacheMinutes;

    public static final int IDT_M1 = 20;  //imei
    public static final int IDT_M2 = 21;
    public static final int IDT_QDID = 23;
    public static final int IDT_DM1 = 24;


    public static final String sdkVersion = "2.6.7_1";

    /**
     * Values match the int cases of getDeviceId: IMEI is IDT_M1, M2 is IDT_M2, AndroidID 1 and
     * SerialNo 2. MAC and QDID have no case there and yield an empty string.
     */
    @Deprecated
    public enum DataType {
        IMEI(20),
        AndroidID(1),
        SerialNo(2),
        MAC(3),
        M2(21),
        QDID(23);
        private final int value;

        private DataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * checkPermission treats a missing key as allowed, so only an explicit false denies.
     */
    private static final Map<String, Boolean> pc = new HashMap<>();

    public static void addPermissionControl(String k, Boolean v) {
        pc.put(k, v);
    }

    /**
     * Ten minutes in milliseconds, compared with time since boot in the IDT_M1 branch.
     */
    private static final long time10M = 10 * 60 * 1000L;

    private static DeviceIdStore androidIdStore;
    //IMEI
    private static DeviceIdStore imeiStore;
    //sn
    private static DeviceIdStore serialStore;
    //DM1
    private static DeviceIdStore dm1Store;

    /**
     * Refreshes the stored DM1 id from the current device id, and is also the whole of what reset
     * does for IDT_DM1.
     */
    public static void prepare(Context appContext) {
        persistDm1Id(appContext);
    }

    /**
     * Synchronized so the store is built and loaded exactly once, even when callers race.
     */
    private static synchronized DeviceIdStore getDm1Store(Context appContext) {
        if (dm1Store == null) {
            dm1Store = new DeviceIdStore();
            dm1Store.addSource(new DeviceIdStore.ProviderSource(appContext, true, "DC_DeviceId_D_M1"));
            dm1Store.addSource(new DeviceIdStore.PrefsSource(appContext, true, "SP_DM1"));
            dm1Store.addSource(new DeviceIdStore.FileSource(appContext, true, ".deviceId", "FILE_DM1"));
            dm1Store.load();
        }
        return dm1Store;
    }

    public static void flushDm1Store(Context appContext) {
        getDm1Store(appContext).flush();
    }

    public static boolean checkPermission(String k) {
        Boolean v = pc.get(k);
        return v == null ? true : v;
    }

    /**
     * Volatile so that the double-checked creation in getDeviceId sees a fully constructed watcher
     * from other threads.
     */
    private static volatile FileWatcher watcher = null;

    @Deprecated
    public static String getDeviceId(Context context, DataType dataType) {
        Context appContext = context.getApplicationContext();
        return getDeviceId(appContext, dataType.getValue());
    }

    /**
     * Writes only a non-empty id, hashed; an empty read leaves the stored DM1 value untouched.
     */
    private static void persistDm1Id(final Context appContext) {
        DeviceIdStore deviceIdStore = getDm1Store(appContext);
        String deviceId = DeviceInfoUtils.getDeviceIdWithRetry(appContext);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfoUtils.md5(deviceId);
            deviceIdStore.setId(deviceId);
        }
    }

    @Deprecated
    public static String getDeviceId(final Context context, final int dataType) {
        final Context appContext = context.getApplicationContext();
        try {
            // The first call of any type starts one watcher on the preferences path, and later
            // calls skip the lock.
            if (watcher == null) {
                synchronized (QHDevice.class) {
                    if (watcher == null) {
                        watcher = new FileWatcher(appContext, PrefsHelper.getPath(appContext));
                        watcher.startWatching();
                    }
                }
            }

            String deviceId = "";

            switch (dataType) {
                case IDT_DM1: {
                    // A stored value wins. Only when the store is empty is the device id read,
                    // hashed and written back, and an empty read is written too.
                    DeviceIdStore deviceIdStore = getDm1Store(appContext);
                    deviceId = deviceIdStore.getId();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = DeviceInfoUtils.getDeviceIdWithRetry(appContext);
                        if (!TextUtils.isEmpty(deviceId)) {
                            deviceId = DeviceInfoUtils.md5(deviceId);
                        }
                        deviceIdStore.setId(deviceId);
                    }
                    return deviceId;
                }
                case IDT_M2: {
                    return DeviceInfoUtils.getOrCreateM2Id(appContext);
                }

                case IDT_M1: {
                    synchronized (QHDevice.class) {
                        if (imeiStore == null) {
                            DeviceIdStore store = new DeviceIdStore();
                            store.addSource(new DeviceIdStore.ProviderSource(appContext, false, "360DC_DeviceId_IMEI"));
                            store.addSource(new DeviceIdStore.PrefsSource(appContext, false, "IMEI"));
                            store.addSource(new DeviceIdStore.FileSource(appContext, false, ".deviceId", "IMEI"));
                            store.load();
                            imeiStore = store;
                        }
                    }
                    deviceId = imeiStore.getId();
                    // With no stored or live IMEI, an empty result within ten minutes of boot
                    // returns at once without touching the store. Later the empty id falls through
                    // and still leaves the store alone.
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = DeviceInfoUtils.getDeviceIdWithRetry(appContext);

                        if (!TextUtils.isEmpty(deviceId)) {
                            deviceId = DeviceInfoUtils.md5(deviceId);
                        } else {
                            // 开机10分钟内获取不到时直接返回空
                            if (SystemClock.elapsedRealtime() < time10M) {
                                DeviceInfoUtils.logDebug("QHDevice", "获取失败，系统可能未初始化", null);
                                return deviceId;
                            }
                        }
                    }
                    // Only a non-empty id may overwrite the store, and only when needsUpdate
                    // allows; the caller gets whatever the store holds afterwards.
                    if (!TextUtils.isEmpty(deviceId) && imeiStore.needsUpdate(appContext, dataType)) {
                        imeiStore.setId(deviceId);
                        // 记录最后一次设置的时间
                        PrefsHelper.put(appContext, "LastTime_" + dataType, System.currentTimeMillis());
                    }
                    return imeiStore.getId();
                }

                case 1: {
                    synchronized (QHDevice.class) {
                        if (androidIdStore == null) {
                            DeviceIdStore store = new DeviceIdStore();
                            store.addSource(new DeviceIdStore.ProviderSource(appContext, true, "360DC_DeviceID"));
                            store.addSource(new DeviceIdStore.PrefsSource(appContext, true, "360DC_DeviceID"));
                            store.addSource(new DeviceIdStore.FileSource(appContext, true, ".iddata",
                                    null));
                            store.load();
                            androidIdStore = store;
                        }
                    }
                    // The Android ID and all stored ids are sorted and comma-joined, so [c, a, b]
                    // becomes a,b,c. The full joined list is what gets stored, even when the
                    // returned string is shortened below.
                    List<String> lstIds = DeviceInfoUtils.collectIds(appContext, androidIdStore);
                    Collections.sort(lstIds);
                    StringBuilder sb = new StringBuilder();
                    for (String s : lstIds) {
                        sb.append(",");
                        sb.append(s);
                    }
                    // Each id was prefixed with a comma, so substring(1) drops the leading one.
                    if (sb.length() > 0) {
                        deviceId = sb.substring(1);
                        DeviceInfoUtils.logDebug("QHDevice", "AndroidID=" + deviceId, null);
                    }
                    if (androidIdStore.needsUpdate(appContext, dataType)) {
                        androidIdStore.setId(deviceId);
                        // 记录最后一次设置的时间
                        PrefsHelper.put(appContext, "LastTime_" + dataType, System.currentTimeMillis());
                    }
                    // ID超过10个时：以安卓ID开头，从随机位置起追加最多9个其他ID
                    if (lstIds.size() > 10) {
                        // With 12 ids, removing the Android ID leaves 11, and doubling gives 22 so
                        // a window can wrap. A start of 8 takes entries 8 to 10 and then 0 to 5
                        // via the copy. Any id already found as a substring of the result is
                        // skipped, so fewer than 9 may be added.
                        String androidId = DeviceInfoUtils.getAndroidId(appContext);
                        lstIds.remove(androidId);
                        int size = lstIds.size();
                        lstIds.addAll(lstIds);
                        int start = new Random().nextInt(size);
                        StringBuilder sb2 = new StringBuilder(androidId);
                        for (int i = start; i < lstIds.size() && i < start + 9; ++i) {
                            if (sb2.indexOf(lstIds.get(i)) < 0) {
                                sb2.append(",");
                                sb2.append(lstIds.get(i));
                            }
                        }
                        deviceId = sb2.toString();
                    }
                    return deviceId;
                }

                case 2: {
                    synchronized (QHDevice.class) {
                        if (serialStore == null) {
                            DeviceIdStore store = new DeviceIdStore();
                            store.addSource(new DeviceIdStore.ProviderSource(appContext, false, "360DC_DeviceId_SerialNo"));
                            store.addSource(new DeviceIdStore.PrefsSource(appContext, false, "SerialNo"));
                            store.addSource(new DeviceIdStore.FileSource(appContext, false, ".deviceId",
                                    "SerialNo"));
                            store.load();
                            serialStore = store;
                        }
                    }
                    deviceId = serialStore.getId();

                    // Falls back to the raw serial number, hashed when present, with no retry or
                    // boot-time wait.
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = DeviceInfoUtils.getSerialNo(appContext);
                        if (!TextUtils.isEmpty(deviceId)) {
                            deviceId = DeviceInfoUtils.md5(deviceId);
                        }

                    }
                    // When needsUpdate allows, the store is written even with an empty id.
                    if (serialStore.needsUpdate(appContext, dataType)) {
                        serialStore.setId(deviceId);
                        // 记录最后一次设置的时间
                        PrefsHelper.put(appContext, "LastTime_" + dataType, System.currentTimeMillis());
                    }
                    return deviceId;
                }

                // Types 5, 6 and 7 return the raw Android ID, serial number and device id,
                // unhashed and not stored.
                case 5: {
                    deviceId = DeviceInfoUtils.getAndroidId(appContext);
                    return deviceId;
                }

                case 6: {
                    return DeviceInfoUtils.getSerialNo(appContext);
                }

                case 7: {
                    deviceId = DeviceInfoUtils.getDeviceIdWithRetry(appContext);
                    return deviceId;
                }

                case 9: {
                    // Only reads the cached M2 value and never computes one, so it stays empty
                    // until getOrCreateM2Id has run.
                    return PrefsHelper.getString(appContext, "M2", "");
                }

            }
            // Types with no case, including IDT_QDID and 3, return an empty string; any throwable
            // is logged and also yields empty.
            return "";
        } catch (final Throwable e) {
            DeviceInfoUtils.logDebug("QHDevice", "", e);
            return "";
        }
    }

    public static void init(final String appId, final String ch, int minutes, boolean debug) {
        QHDevice.appId = appId;
        if (!TextUtils.isEmpty(ch)) {
            channel = ch;
        }
        // Values above 180 become 180, so 300 gives 90 retries; zero or negative leaves
        // cacheMinutes unchanged.
        if (minutes > 0) {
            // 最多180分钟
            if (minutes > 180) {
                minutes = 180;
            }
            if (minutes < 0) {
                minutes = 0;
            }
            cacheMinutes = minutes;
        }
        QHDevice.debugEnabled = debug;
    }

    /**
     * Queues the work on DeviceInfoUtils.executor and returns at once. Only IDT_DM1 does anything,
     * so other types run an empty task; failures are logged or ignored.
     */
    public static void reset(Context appContext, final int type) {
        try {
            final Context c = appContext.getApplicationContext();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (type) {
                            case IDT_DM1:
                                prepare(c);
                                break;
                        }
                    } catch (Throwable e) {
                        DeviceInfoUtils.logDebug("QHDevice", "reset", e);
                    }
                }
            };

            DeviceInfoUtils.executor.submit(r);
        } catch (Throwable ignored) {

        }
    }

}
