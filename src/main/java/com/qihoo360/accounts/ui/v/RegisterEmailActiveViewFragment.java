/*
 * Shows an email-activation screen: it inflates a layout once, titles it, shows the address passed
 * to setEmail and runs the callback given to setActiveAction when the submit button is tapped. The
 * class annotation names RegisterEmailActivePresenter, and the two setters are the
 * IRegisterEmailActiveView methods through which outside code drives the screen. Both setters use
 * fields filled in initViews, so they only work after onCreateView has run.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.RegisterEmailActivePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IRegisterEmailActiveView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(RegisterEmailActivePresenter.class)
public class RegisterEmailActiveViewFragment extends ViewFragment implements IRegisterEmailActiveView {

    private View mRootView;
    private TextView mEmailTV;
    private Button mActiveBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and kept; on later calls it is detached from its old
        // parent first, because Android refuses to add a view that already has a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_register_email_active, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        TitleBar titleBar = new TitleBar(this, mRootView, savedInstanceState);
        titleBar.updateTitle(R.string.qihoo_accounts_dialog_error_active_title);

        mEmailTV = (TextView) mRootView.findViewById(R.id.register_email_addr);

        mActiveBtn = (Button) mRootView.findViewById(R.id.register_email_submit);
        // The action clicks the submit button, so the key handler runs the same listener that
        // setActiveAction installed.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mActiveBtn.performClick();
            }
        });
    }

    @Override
    public void setEmail(String email) {
        mEmailTV.setText(email);
    }

    @Override
    public void setActiveAction(final UserActionCallback callback) {
        // Each call replaces the previous listener; a null callback leaves the button clickable
        // but doing nothing.
        mActiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }
}
