/*
 * Shows a page for choosing how to change the password, by phone or by email. The root view is
 * inflated once and kept, and initViews runs on every onCreateView, so the title bar and both
 * button listeners are rebuilt each time the page is shown. Clicking either button opens the
 * matching page through showView. It forwards, unchanged, the bundle that onCreateView received.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.widget.TitleBar;

/**
 * 修改密码入口页面，选择通过手机或邮箱修改密码
 */

public class ModifyPwdEnterViewFragment extends ViewFragment implements View.OnClickListener{

    //修改密码
    private View mRootView;
    private TitleBar mTitleBar;
    private Button mModifyPwdPhoneBtn;
    private Button mModifyPwdEmailBtn;
    private Bundle mBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across calls. On reuse it is detached from its old parent first,
        // because Android refuses to add a view that still has a parent to a new container.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_pwd_enter, container, false);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parentView = (ViewGroup) vp;
                parentView.removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }



    /**
     * 修改密码界面
     */
    private void initViews(Bundle savedInstanceState) {
        // Kept so that onClick can pass these same arguments on to whichever page the user picks.
        mBundle = savedInstanceState;
        mTitleBar = new TitleBar(this, mRootView, savedInstanceState);
        mTitleBar.updateTitle(R.string.qihoo_accounts_modify_pwd_title);

        mModifyPwdPhoneBtn = (Button) mRootView.findViewById(R.id.reset_pwd_phone_btn);
        mModifyPwdEmailBtn = (Button) mRootView.findViewById(R.id.reset_pwd_email_btn);

        mModifyPwdPhoneBtn.setOnClickListener(this);
        mModifyPwdEmailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two known button ids lead anywhere; a click from any other view does nothing.
        if (v.getId() == R.id.reset_pwd_phone_btn){
            showView("qihoo_account_modify_password_view", mBundle);
        }else if (v.getId() == R.id.reset_pwd_email_btn){
            showView("qihoo_account_modify_password_email_view", mBundle);
        }
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

}
