/*
 * The first page for finding a password by e-mail: it reads the address, enables the send button
 * only while the address field has text, and opens either the captcha page or the code page by
 * key, passing the bundle on. Root view and input are built once and kept; later onCreateView
 * calls detach the root from its old parent and return it. All methods go through these fields, so
 * onCreateView must come first.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.FindPwdOtherInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IFindPwdOtherInputView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * Finding the password by e-mail, first step: the address the code goes to.
 */
@ViewPresenter(FindPwdOtherInputPresenter.class)
public class FindPwdViewOtherInputFragment extends ViewFragment implements IFindPwdOtherInputView {

    private View mRootView;
    /**
     * Account input widget reused for an e-mail address; built once with the root.
     */
    private QihooAccountInputView mEmailInputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_other_input, container, false);
            new SpecialTitleBar(this, mRootView, args).updateSpecialTitleNew(args, "", R.string.qihoo_accounts_findpwd_by_email, isFullScreen());
            mEmailInputView = new QihooAccountInputView(this, mRootView);
            // Swaps the field's label icon for the e-mail one.
            mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
            // Sets the starting state at once: disabled while the visible address field is empty.
            EditTextUtil.setButtonStateChanged(mRootView.findViewById(R.id.login_btn), new InputLayout[]{mEmailInputView});
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public String getEmail() {
        // Surrounding spaces are dropped before the address is used.
        return mEmailInputView.getInputValue().trim();
    }

    @Override
    public void setOtherWaysAction(UserActionCallback callback) {
        // The other-ways link; each call replaces the previous listener.
        click(R.id.qihoo_accounts_find_pwd_other_ways, callback);
    }

    @Override
    public void setSendEmailSmsListener(UserActionCallback callback) {
        // login_btn is the send button in this layout.
        click(R.id.login_btn, callback);
    }

    private void click(int id, final UserActionCallback callback) {
        mRootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Opens the captcha page by its key with the bundle unchanged.
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Opens the page that takes the e-mail code, by its key, with the same bundle.
        showView("qihoo_account_find_pwd_other", bundle);
    }
}
