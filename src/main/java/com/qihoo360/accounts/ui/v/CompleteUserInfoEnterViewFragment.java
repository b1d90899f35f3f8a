/*
 * The entry page for completing a third-party sign-in, offering phone, e-mail and a skip button.
 * The root view is inflated once and kept; later onCreateView calls detach it from its old parent
 * and return the same instance, so listeners set on it stay in place. The setters reach into that
 * root, so onCreateView must run before any of them.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEnterPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoEnterView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * Completing a third-party sign-in: with a phone, with an e-mail address, or (when allowed) not.
 */
@ViewPresenter(CompleteUserInfoEnterPresenter.class)
public class CompleteUserInfoEnterViewFragment extends ViewFragment implements ICompleteUserInfoEnterView {

    /**
     * Built on first onCreateView and reused afterwards; null until then.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // A view can have only one parent, so the kept root is removed from its old container
        // before being returned for a new one.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_enter, container, false);
            new SpecialTitleBar(this, mRootView, args).updateSpecialTitleNew(args, "", R.string.qihoo_accounts_complete_user_info, isFullScreen());
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Each call replaces any earlier click listener on that view, so the latest callback wins.
     */
    private void click(int id, final UserActionCallback callback) {
        mRootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void setCompleteEmailListener(UserActionCallback callback) {
        click(R.id.qihoo_accounts_complete_email, callback);
    }

    @Override
    public void setCompletePhoneListener(UserActionCallback callback) {
        click(R.id.qihoo_accounts_complete_phone, callback);
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        // Takes View visibility constants as given: VISIBLE, INVISIBLE or GONE.
        mRootView.findViewById(R.id.qihoo_accounts_complete_jump).setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(UserActionCallback callback) {
        click(R.id.qihoo_accounts_complete_jump, callback);
    }
}
