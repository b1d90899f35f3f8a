/*
 * Supplies the fallback country for phone fields and wipes the private preferences file that
 * country selection writes to; both methods are static and keep no state of their own.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;

public class CountrySelectUtil {

    private static final String PREFS = "qihoo_accounts_country_select";

    /** Mainland China, +86. */
    public static Country getDefaultCountry(Context context) {
        // The third argument is a pattern of optional leading whitespace followed by 5 to 15
        // digits.
        return new Country(ResourceReadUtils.getString(context, R.string.qihoo_accounts_default_country),
                "+86", "\\s*[0-9]{5,15}", "");
    }

    /** Drops the country list the select page cached. */
    public static void clearSharedprefrencesCountry(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
