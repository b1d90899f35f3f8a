/*
 * Remembers the last phone number used to log in, together with its country, as a JSON object in a
 * plain preferences file. getSaveContent writes five short keys and falls back to the default
 * country read in the constructor when the model has none. convert reads the same keys back into a
 * SavedMobileModel.
 */
package com.qihoo360.accounts.ui.base.tools.saver;

import android.content.Context;

import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上次登录手机
 */
public class PhoneLastLoginSaver extends BasicLocalSaveInfo<SavedMobileModel> {
    private static final String LOGIN_INFO_SAVER = "51b8c1d9da264643206fbf9e400330bf";
    private static final String SAVER_KEY = "6989aaa88295a520d5effbd555bf5545";

    private static final String PHONE_NUMBER = "pn";
    private static final String COUNTRY_NAME = "n";
    private static final String COUNTRY_CODE = "c";
    private static final String PATTERN = "p";
    private static final String GROUP_NAME = "g";

    /**
     * Read once in the constructor and used only when a saved model carries no country.
     */
    private Country mDefaultCountry;

    public PhoneLastLoginSaver(Context context) {
        super(context, LOGIN_INFO_SAVER);
        mDefaultCountry = CountrySelectUtil.getDefaultCountry(context);
    }

    @Override
    public SavedMobileModel convert(String content) {
        try {
            // Malformed JSON makes convert return null, so getData then returns null as well.
            JSONObject jo = new JSONObject(content);
            // optString yields an empty string for a missing key, so a partial record still builds
            // a Country, with blank fields.
            String number = getString(jo, PHONE_NUMBER);
            String name = getString(jo, COUNTRY_NAME);
            String code = getString(jo, COUNTRY_CODE);
            String pattern = getString(jo, PATTERN);
            String groupName = getString(jo, GROUP_NAME);
            Country country = new Country(name, code, pattern, groupName);

            SavedMobileModel mobileModel = new SavedMobileModel(number, country);
            return mobileModel;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getSaveContent(SavedMobileModel mobileModel) {
        JSONObject jo = new JSONObject();

        String phoneNumber = mobileModel.getPhoneNumber();
        // Example: number "123" with a null country is saved with n, c, p and g taken from the
        // default country. A null value leaves its key out of the object, and convert later reads
        // that key back as an empty string.
        putString(jo, PHONE_NUMBER, phoneNumber);
        Country country = mobileModel.getCountry();
        if (country == null) {
            country = mDefaultCountry;
        }
        String countryName = country.getCountryName();
        String countryCode = country.getCountryCode();
        String pattern = country.getPattern();
        String groupName = country.getGroupName();
        putString(jo, COUNTRY_NAME, countryName);
        putString(jo, COUNTRY_CODE, countryCode);
        putString(jo, PATTERN, pattern);
        putString(jo, GROUP_NAME, groupName);

        return jo.toString();
    }

    private void putString(JSONObject jo, String key, String value) {
        try {
            jo.put(key, value);
        } catch (JSONException ignore) {
        }
    }

    private String getString(JSONObject jo, String key) {
        try {
            return jo.optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getSaveKey() {
        return SAVER_KEY;
    }
}
