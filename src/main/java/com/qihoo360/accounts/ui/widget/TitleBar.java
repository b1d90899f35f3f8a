/*
 * Wraps the title bar views found by id in a page's root view. The constructor hides back on the
 * first page, wires back to the fragment's backView and close to the activity's exitForBack.
 * setOnBackClickListener and setCloseViewToBack replace those two actions. updateSpecialTitle
 * prefers a non-empty string from the arguments under a key over a default string resource. The
 * subtitle and the logo appear only when there is something to show.
 */
package com.qihoo360.accounts.ui.widget;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

/**
 * A page's title bar: back (one page back) and close (leave the account pages), the title, the
 * subtitle and the logo. A title the host passes in the launch arguments under a page's key wins
 * over the page's own.
 */
public class TitleBar {

    protected final ViewFragment mViewFragment;
    private final TextView mTitle;
    private final TextView mSubTitle;
    private final View mBack;
    private final View mClose;
    private final View mStub;

    public TitleBar(final ViewFragment fragment, View root, Bundle args) {
        mViewFragment = fragment;
        mTitle = (TextView) root.findViewById(R.id.qihoo_accounts_top_title);
        mSubTitle = (TextView) root.findViewById(R.id.qihoo_accounts_top_sub_title);
        mBack = root.findViewById(R.id.qihoo_accounts_top_back);
        mClose = root.findViewById(R.id.qihoo_accounts_top_close);
        mStub = root.findViewById(R.id.qihoo_accounts_top_stub);
        // The first page has nothing to go back to, so back is GONE there.
        mBack.setVisibility(fragment.isFirstPage() ? View.GONE : View.VISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.backView();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close leaves the account activity as a whole rather than going one page back.
                fragment.getAppViewActivity().exitForBack();
            }
        });
    }

    /**
     * Replaces the backView action set in the constructor.
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    /**
     * After this, close behaves like back: one page back instead of leaving.
     */
    public void setCloseViewToBack() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewFragment.backView();
            }
        });
    }

    public void updateTitle(int resId) {
        updateTitle(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), resId));
    }

    public void updateTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleBold() {
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Returns the current title text, whichever method set it.
     */
    public String getSpecialTitle() {
        return mTitle.getText().toString();
    }

    public void updateSpecialTitle(Bundle args, String key, int defaultResId) {
        // Null args, a missing key or an empty value fall back to the default resource; any
        // non-empty value under the key is shown as is.
        String title = args == null ? null : args.getString(key);
        updateTitle(TextUtils.isEmpty(title) ? ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), defaultResId) : title);
    }

    /**
     * On a full page the title is drawn larger.
     */
    public void updateSpecialTitleNew(Bundle args, String key, int defaultResId, boolean fullPage) {
        updateSpecialTitle(args, key, defaultResId);
        // setTextSize with a plain float is in sp: 24 on a full page, 18 otherwise.
        mTitle.setTextSize(fullPage ? 24 : 18);
    }

    public void updateSpecialSubTitle(Bundle args, String key) {
        // Null args give a null subtitle, which the method below hides.
        updateSpecialSubTitleNew(args, args == null ? null : args.getString(key));
    }

    public void updateSpecialSubTitleNew(Bundle args, String subTitle) {
        mSubTitle.setText(subTitle);
        // A null or empty subtitle is GONE, so its row takes no space.
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    /**
     * The host's logo (launch argument "qihoo_account_logo", a drawable id), if it gave one.
     */
    public void updateLogo(Bundle args) {
        // The logo is looked up inside the stub view; when it is not there, the null check below
        // makes this a no-op.
        ImageView logo = (ImageView) mStub.findViewById(R.id.qihoo_accounts_top_logo);
        // 0 stands for no logo, which is also getInt's default, so null args or a missing key
        // leave the logo as it is.
        int res = args == null ? 0 : args.getInt("qihoo_account_logo", 0);
        if (logo != null && res != 0) {
            logo.setImageResource(res);
            logo.setVisibility(View.VISIBLE);
        }
    }

    public void hideViewStub() {
        // Hides the whole stub area, the logo included.
        mStub.setVisibility(View.GONE);
    }
}
