/*
 * Lists links to the other login pages. WAYS pairs each page name with a PassiveShowItemFactory
 * key that supplies the link text. updateView skips the pair for the current page and adds a
 * TextView for each of the others. A tap calls the fragment's showView with that page name and the
 * arguments given at construction.
 */
package com.qihoo360.accounts.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;

/**
 * Links from a login page to the other login pages (phone + password, SMS code, account).
 */
public class QihooLoginWayView {

    /**
     * In each pair, the first string is the page name compared with currentPage and passed to
     * showView; the second is the factory key.
     */
    private static final String[][] WAYS = {
            {"qihoo_account_phone_pwd_login_view", "PhonePwd"},
            {"qihoo_account_sms_phone_login_view", "SMS"},
            {"qihoo_account_login_view", "default_360"}};

    private final ViewFragment mFragment;
    private final ViewGroup mContainer;
    private final Bundle mArgs;

    public QihooLoginWayView(ViewFragment fragment, View root, Bundle args) {
        mFragment = fragment;
        mContainer = (ViewGroup) root.findViewById(R.id.qihoo_accounts_login_ways);
        mArgs = args;
    }

    public void updateView(String currentPage) {
        // Cleared first, so calling updateView again does not duplicate links.
        mContainer.removeAllViews();
        for (final String[] way : WAYS) {
            // With the SMS login page as currentPage, two links appear: phone + password and
            // account. A name matching no pair gives all three.
            if (way[0].equals(currentPage)) {
                continue;
            }
            TextView link = new TextView(mContainer.getContext());
            // Raw pixels, 16 on each side, not density-scaled; the colour is an opaque ARGB value.
            link.setPadding(16, 16, 16, 16);
            link.setTextColor(0xFF1E88E5);
            link.setText(ResourceReadUtils.getString(mContainer.getContext(),
                    PassiveShowItemFactory.getInstance().create(way[1]).getShowNameRes()));
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every link passes the same Bundle, so the target page receives this page's
                    // arguments unchanged.
                    mFragment.showView(way[0], mArgs);
                }
            });
            mContainer.addView(link);
        }
    }
}
