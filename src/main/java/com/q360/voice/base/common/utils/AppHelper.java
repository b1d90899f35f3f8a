/*
 * Small app-level helpers: they map a supported connection mode to its localized description,
 * choose a language tag, resolve the app name with a configured override, and open a URL in an
 * external viewer. getLocaleLanguage prefers a string resource from the held application. It falls
 * back to the system locale only when no application is held, and then normalises it so Taiwan,
 * Hong Kong and Macau share one tag.
 */
package com.q360.voice.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.SupportMode;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectInitializer;
import com.q360.voice.base.AppHolder;

import java.util.Locale;

public class AppHelper {
    /**
     * Any mode without a case here yields an empty string.
     */
    public static String getModeDescription(Context context, SupportMode m) {
        String desc = "";
        switch (m) {
            case BLE:
                desc = context.getString(R.string.ble_net_desc);
                break;
            case SOUND_RECEIVE:
                desc = context.getString(R.string.sound_net_desc);
                break;
            case AP:
                desc = context.getString(R.string.ap_net_desc);
                break;
            case QR_CODE_RECEIVE:
                desc = context.getString(R.string.qrcode_net_desc);
                break;
        }
        return desc;
    }

    /**
     * 获取当前设备的语言
     */
    public static String getLocaleLanguage() {
        // When an application is held, the language comes from the fc_lang resource and the
        // system-locale path below never runs.
        Context app = AppHolder.getApplication();
        if (app != null) {
            String lang = app.getString(R.string.fc_lang);
            return lang;
        }
        Locale appLocale = FileUtils2.getSystemLocale();
        String language = appLocale.getLanguage().toLowerCase();
        String country = appLocale.getCountry().toLowerCase();
        LogPrinter.d("GlobalOptions init local country " + appLocale.getCountry());
        LogPrinter.d("GlobalOptions init local language " + appLocale.getLanguage());
        // Example: a system locale of zh-TW gives "zh_tw", which normalizeLocale turns into
        // "zh_hk"; en-US stays "en_us".
        return normalizeLocale(language + "_" + country);
    }

    private static String normalizeLocale(String locale) {
        if (locale == null) {
            return "";
        }
        // String.split drops trailing empty parts, so "en_" yields one element and is returned
        // unchanged, while "_" yields an empty array and returns "".
        String country[] = locale.split("_");
        if (country == null || country.length == 0) {
            return "";
        }

        //如果为台湾或者为香港、澳门,这全部转为HK
        if (country.length > 1 && (country[1].equals("tw") || country[1].equals("hk") || country[1].equals("mo"))) {
            return country[0] + "_hk";
        }
        return locale;
    }

    public static String getAppName(Context app) {
        // A non-empty configured name wins; otherwise the name is read from the context through
        // FileUtils2.
        String name = FastConnectInitializer.config.getAppName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return FileUtils2.getAppName(app);
    }

    /**
     * startActivity throws ActivityNotFoundException if no installed app can handle the URI.
     */
    public static final void openUrl(Activity c, String url) {
        Uri u = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, u);
        c.startActivity(i);
    }
}
