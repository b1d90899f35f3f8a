/*
 * Keeps a device id in several sources: the system settings provider, the SDK's preferences and
 * properties files in shared storage, each optionally encrypted. Callers add sources in priority
 * order, call load() to fill the id and the per-source values, then call setId() or flush() to
 * push the id out; getAll() returns the per-source values. The id and values are touched only
 * inside synchronized methods. needsUpdate() stands apart and compares the clock with a time
 * stored through PrefsHelper.
 */
package com.qh360.fdc.qhdeviceid;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * One id kept in several places (sources); load() takes the first non-empty one, setId() writes
 * it to all of them. An encrypted source keeps the id AES-encrypted with the package name.
 * Failures of a source are logged and skipped.
 */
public class DeviceIdStore {

    /**
     * Order matters: load() takes its id from the first added source that holds a non-empty value.
     */
    private final List<Source> sources = new ArrayList<>();
    /**
     * Keyed by each source's toString(), so two sources of the same kind with the same key share
     * one entry. LinkedHashMap keeps the order in which entries were first added.
     */
    private final Map<String, String> values = new LinkedHashMap<>();
    /**
     * Stays empty rather than null until an id is loaded or set, so getId() returns "" when no
     * source had one.
     */
    private String id = "";

    public void addSource(Source source) {
        sources.add(source);
    }

    /**
     * An id already held is kept: a non-empty id from an earlier load or setId is not replaced,
     * though each non-empty source value is still recorded. Sources that fail or hold nothing
     * leave no entry. Example: with sources added as prefs (empty), file ("abc") and provider
     * ("xyz"), the id becomes "abc".
     */
    public synchronized void load() {
        for (Source source : sources) {
            String value = source.get();
            if (!TextUtils.isEmpty(value)) {
                values.put(source.toString(), value);
                if (TextUtils.isEmpty(id)) {
                    id = value;
                }
            }
        }
    }

    public synchronized String getId() {
        return id;
    }

    public synchronized void setId(String id) {
        // null becomes "", and flush() then writes "" to every source, which Source.set stores
        // unencrypted.
        this.id = id == null ? "" : id;
        flush();
    }

    /**
     * Every source is written even if it already holds the id. values records the id even when a
     * source's write was skipped or failed, because set() swallows errors.
     */
    public synchronized void flush() {
        for (Source source : sources) {
            source.set(id);
            values.put(source.toString(), id);
        }
    }

    /**
     * The value each source held at load or was last given, by source.
     */
    public synchronized Map<String, String> getAll() {
        // Returns a copy, so callers can't change the store's map.
        return new LinkedHashMap<>(values);
    }

    /**
     * Due when the last write of this type is QHDevice.cacheMinutes or more ago.
     */
    public boolean needsUpdate(Context context, int dataType) {
        long last = PrefsHelper.getLong(context, "LastTime_" + dataType, 0);
        // 60_000L makes the product a long, so a large cacheMinutes can't overflow int. With no
        // stored time, last is 0 and the check is due. Example: cacheMinutes 30 needs 1,800,000 ms
        // since the last write.
        return System.currentTimeMillis() - last >= QHDevice.cacheMinutes * 60_000L;
    }

    public abstract static class Source {
        protected final Context context;
        private final boolean encrypted;

        Source(Context context, boolean encrypted) {
            this.context = context;
            this.encrypted = encrypted;
        }

        abstract String read() throws Exception;

        abstract void write(String value) throws Exception;

        /**
         * Returns null when reading or decrypting throws, so load() skips that source. An empty
         * value is returned without decrypting; an encrypted value is Base64 text decoded before
         * AesCrypt.decrypt is given the package name.
         */
        String get() {
            try {
                String value = read();
                if (!encrypted || TextUtils.isEmpty(value)) {
                    return value;
                }
                return AesCrypt.decrypt(context.getPackageName(), Base64.decode(value, Base64.NO_WRAP));
            } catch (Throwable e) {
                DeviceInfoUtils.logDebug("DeviceIdStore", "read " + this, e);
                return null;
            }
        }

        /**
         * An empty id is written as is, unencrypted. A non-empty id in an encrypted source is AES
         * output turned into Base64 with NO_WRAP, matching the decode in get(). Errors are logged
         * and dropped.
         */
        void set(String id) {
            try {
                write(encrypted && !id.isEmpty()
                        ? Base64.encodeToString(AesCrypt.encrypt(context.getPackageName(), id), Base64.NO_WRAP) : id);
            } catch (Throwable e) {
                DeviceInfoUtils.logDebug("DeviceIdStore", "write " + this, e);
            }
        }
    }

    /**
     * The system settings provider, shared by apps; written only where the app may write settings.
     */
    public static class ProviderSource extends Source {
        private final String key;

        public ProviderSource(Context context, boolean encrypted, String key) {
            super(context, encrypted);
            this.key = key;
        }

        @Override
        String read() {
            return Settings.System.getString(context.getContentResolver(), key);
        }

        @Override
        void write(String value) {
            // Without the write-settings permission the write is skipped silently, so the provider
            // keeps its old value.
            if (Settings.System.canWrite(context)) {
                Settings.System.putString(context.getContentResolver(), key, value);
            }
        }

        @Override
        public String toString() {
            return "provider:" + key;
        }
    }

    public static class PrefsSource extends Source {
        private final String key;

        public PrefsSource(Context context, boolean encrypted, String key) {
            super(context, encrypted);
            this.key = key;
        }

        @Override
        String read() {
            // A missing key reads as "", which load() treats as empty.
            return PrefsHelper.getString(context, key, "");
        }

        @Override
        void write(String value) {
            // PrefsHelper.put uses apply(), so the write finishes asynchronously.
            PrefsHelper.put(context, key, value);
        }

        @Override
        public String toString() {
            return "prefs:" + key;
        }
    }

    /**
     * A properties file in PrefsHelper.getPath(); a null key stands for "id". Needs the storage
     * permission, unless it was turned off with QHDevice.addPermissionControl.
     */
    public static class FileSource extends Source {
        private final File file;
        private final String key;

        public FileSource(Context context, boolean encrypted, String fileName, String key) {
            super(context, encrypted);
            this.file = new File(PrefsHelper.getPath(context), fileName);
            this.key = key == null ? "id" : key;
        }

        private boolean allowed() {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // Both the QHDevice control and the runtime grant must allow the permission. Otherwise
            // read() returns null and write() does nothing.
            return QHDevice.checkPermission(permission) && DeviceInfoUtils.hasPermission(context, permission);
        }

        private Properties load() throws Exception {
            Properties properties = new Properties();
            // A missing file gives empty properties, so read() yields null and write() starts a
            // new file.
            if (file.isFile()) {
                InputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    DeviceInfoUtils.closeQuietly(in);
                }
            }
            return properties;
        }

        @Override
        String read() throws Exception {
            return allowed() ? load().getProperty(key) : null;
        }

        @Override
        void write(String value) throws Exception {
            if (!allowed() || !DeviceInfoUtils.ensureDirectory(file.getParent())) {
                return;
            }
            // The whole file is read, changed and rewritten, so other keys kept in the same file
            // survive.
            Properties properties = load();
            properties.setProperty(key, value);
            OutputStream out = new FileOutputStream(file);
            try {
                properties.store(out, null);
            } finally {
                DeviceInfoUtils.closeQuietly(out);
            }
        }

        @Override
        public String toString() {
            return "file:" + file.getName() + ":" + key;
        }
    }
}
