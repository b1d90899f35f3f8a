/*
 * Stores a list of ignored devices as one JSON string in shared preferences under the given key.
 * Loading parses it back into a typed list.
 */
package com.q360.fastconnect.api.logic.guide;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.gson.GsonHelper;
import com.q360.fastconnect.api.bean.IgnoreDevice;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.SpUtils;

import java.lang.reflect.Type;
import java.util.List;

public class IgnoreDeviceStore implements KeyValueStore {

    @Override
    public void save(String key, Object value) {
        // value must be a List of IgnoreDevice. The unchecked cast only fails later, when an
        // element is used.
        saveIgnoreDevices(key, (List<IgnoreDevice>) value);
    }

    @Override
    public Object load(String key) {
        return loadIgnoreDevices(key);
    }

    public void saveIgnoreDevices(String key, List<IgnoreDevice> ignoreDevices) {
        // Null is ignored and leaves any stored list untouched.
        if (ignoreDevices == null) {
            return;
        }
        Application context = AppHolder.getApplication();
        SpUtils.putValue(context, key, GsonHelper.getInstance().toJson(ignoreDevices));
    }

    public List<IgnoreDevice> loadIgnoreDevices(String key) {
        Application context = AppHolder.getApplication();
        // When nothing is stored, the default "" is what gets parsed.
        String ret = (String) (SpUtils.getValue(context, key, ""));
        // The anonymous TypeToken subclass keeps the generic element type at runtime so the parser
        // builds IgnoreDevice objects instead of maps.
        Type type = new TypeToken<List<IgnoreDevice>>() {
        }.getType();
        return GsonHelper.getInstance().fromJson(ret, type);
    }
}
