/*
 * One row of a list, inflated from a layout. update fills the icon, title and value and sets the
 * tap action. getRootView returns the row for the caller to add to its list.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * One row of the security-ways list: icon, what it is, the address, tap to use it.
 */
public class SecWayView {

    private final View mRootView;

    public SecWayView(Context context, ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params, and the caller adds the row
        // itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.qihoo_accounts_sec_way_item, parent, false);
    }

    /**
     * Can be called again; it replaces the texts, the icon and the tap listener.
     */
    public void update(int iconRes, String title, String value, final UserActionCallback callback) {
        ((ImageView) mRootView.findViewById(R.id.sec_way_icon)).setImageResource(iconRes);
        ((TextView) mRootView.findViewById(R.id.sec_way_title)).setText(title);
        ((TextView) mRootView.findViewById(R.id.sec_way_value)).setText(value);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the callback must not be null.
                callback.call();
            }
        });
    }

    public View getRootView() {
        return mRootView;
    }
}
