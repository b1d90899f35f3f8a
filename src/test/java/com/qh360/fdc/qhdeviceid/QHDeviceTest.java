package com.qh360.fdc.qhdeviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.LDSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QHDeviceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The IMEI id is hashed, kept in preferences and in the id file, and a new store reads it back. */
    @Test
    public void imeiIdIsStoredAndReadBack() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        LDSdk.init(app, new LDConfig().setAppkey("key"));

        String id = QHDevice.getDeviceId(app, QHDevice.IDT_M1);
        assertEquals(DeviceInfoUtils.md5("860000000000001"), id);
        assertEquals(id, PrefsHelper.getString(app, "IMEI", ""));

        DeviceIdStore fromFile = new DeviceIdStore();
        fromFile.addSource(new DeviceIdStore.FileSource(app, false, ".deviceId", "IMEI"));
        fromFile.load();
        assertEquals(id, fromFile.getId());
    }

    /** The first source that holds an id wins; setId writes it to all of them. */
    @Test
    public void firstNonEmptySourceWinsAndSetIdWritesAll() {
        PrefsHelper.put(app, "B", "id-b");
        DeviceIdStore store = new DeviceIdStore();
        store.addSource(new DeviceIdStore.PrefsSource(app, false, "A"));
        store.addSource(new DeviceIdStore.PrefsSource(app, false, "B"));
        store.load();
        assertEquals("id-b", store.getId());

        store.setId("id-new");
        assertEquals("id-new", PrefsHelper.getString(app, "A", ""));
        assertEquals("id-new", PrefsHelper.getString(app, "B", ""));
    }

    /** With the storage permission turned off by permission control, no id file is read or written. */
    @Test
    public void fileSourceObeysPermissionControl() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceIdStore store = new DeviceIdStore();
        store.addSource(new DeviceIdStore.FileSource(app, false, ".perm", null));
        QHDevice.addPermissionControl(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        store.setId("y");
        QHDevice.addPermissionControl(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        DeviceIdStore again = new DeviceIdStore();
        again.addSource(new DeviceIdStore.FileSource(app, false, ".perm", null));
        again.load();
        assertEquals("", again.getId());
    }

    /** An id is due for rewriting once cacheMinutes have passed since the last write of its type. */
    @Test
    public void needsUpdateFollowsCacheMinutes() {
        DeviceIdStore store = new DeviceIdStore();
        QHDevice.init("app", null, 30, false);
        assertTrue(store.needsUpdate(app, 2));
        PrefsHelper.put(app, "LastTime_2", System.currentTimeMillis() - 29 * 60_000L);
        assertFalse(store.needsUpdate(app, 2));
        PrefsHelper.put(app, "LastTime_2", System.currentTimeMillis() - 31 * 60_000L);
        assertTrue(store.needsUpdate(app, 2));
        QHDevice.cacheMinutes = 0;
    }
}
