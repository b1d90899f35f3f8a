/*
 * Fills a container with one row per login way from a "|"-separated list; "qq|weixin|SMS" gives up
 * to three rows. PassiveShowItemFactory turns each key into a PassiveShowItem, and keys for which
 * it returns null are skipped. A tap on a row passes the item's platform name and processor to the
 * listener. The listener is read at tap time, so setAuthClickListener may be called before or
 * after updateView.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;

/**
 * The login ways of the quick-login page ("qq|weixin|SMS"), one row each.
 */
public class PassiveInputView {

    private final ViewFragment mFragment;
    private final ViewGroup mContainer;
    private IAuthLoginView.IAuthClickListener mListener;

    public PassiveInputView(ViewFragment fragment, View root) {
        mFragment = fragment;
        mContainer = (ViewGroup) root.findViewById(R.id.auth_login_layout);
    }

    public void updateView(String items) {
        // Old rows are removed first, so a second updateView replaces the list rather than adding
        // to it; a null or empty string leaves the container empty.
        mContainer.removeAllViews();
        if (TextUtils.isEmpty(items)) {
            return;
        }
        // split takes a regular expression, so the bar is escaped; "qq||SMS" passes an empty key
        // to the factory, while trailing empty pieces are dropped by split.
        for (String key : items.split("\\|")) {
            final PassiveShowItem item = PassiveShowItemFactory.getInstance().create(key);
            if (item == null) {
                continue;
            }
            // attachToRoot is false, so the row gets layout params suited to the container but is
            // only added by the addView call below.
            View row = LayoutInflater.from(mContainer.getContext()).inflate(R.layout.auth_login_other_item, mContainer, false);
            ((ImageView) row.findViewById(R.id.auth_login_icon)).setImageResource(item.getPassiveMainIconRes());
            ((TextView) row.findViewById(R.id.auth_login_text)).setText(
                    ResourceReadUtils.getString(mFragment.getAppViewActivity(), item.getMainShowNameRes()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before any listener is set is ignored.
                    if (mListener != null) {
                        mListener.call(item.getPlatformName(), item.getProcessor());
                    }
                }
            });
            mContainer.addView(row);
        }
    }

    public void setAuthClickListener(IAuthLoginView.IAuthClickListener listener) {
        mListener = listener;
    }
}
