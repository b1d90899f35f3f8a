/*
 * Shows a chooser screen with two buttons that lead into two password reset flows: the phone
 * button opens the view registered as "qihoo_account_find_pwd_input" and the email button opens
 * "qihoo_account_find_pwd_other_input". The bundle given to onCreateView is kept and handed on
 * unchanged to whichever view is opened, so whatever settings it carries reach the next step.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.widget.TitleBar;

/**
 * 手机修改密码，邮箱找回密码
 */
public class FindPwdEnterViewFragment extends ViewFragment implements View.OnClickListener {

    private View mRootView;
    private TitleBar mTitleBar;
    private Button mModifyPwdPhoneBtn;
    private Button mModifyPwdEmailBtn;
    private Bundle mBundle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused. On later calls it is first detached from any
        // old parent, because a view can have only one parent and adding it again would throw.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_enter, container, false);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        // Unlike the other screens here, initViews runs on every call. The title bar and click
        // listeners are rebuilt on the reused root view, and mBundle is refreshed with the newest
        // bundle.
        initViews(savedInstanceState);

        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        mBundle = savedInstanceState;

        mTitleBar = new TitleBar(this, this.mRootView, savedInstanceState);
        mTitleBar.updateTitle(R.string.qihoo_accounts_findpwd_by_mobile_reset);

        mModifyPwdPhoneBtn = (Button) mRootView.findViewById(R.id.reset_pwd_phone_btn);
        mModifyPwdEmailBtn = (Button) mRootView.findViewById(R.id.reset_pwd_email_btn);

        final TextView textView = (TextView) mRootView.findViewById(R.id.text_content);

        textView.setText(ResourceReadUtils.getString(mActivity,R.string.qihoo_accounts_modify_pwd_enter_tv_content));

        mModifyPwdPhoneBtn.setOnClickListener(this);
        mModifyPwdEmailBtn.setOnClickListener(this);
    }

    /**
     * 控制是否显示上一步
     */
    @Override
    public boolean isNotShowBack() {
        // Always false, so this screen never hides the back control.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The target is chosen by view id. A click from any other view is ignored.
        if (v.getId() == R.id.reset_pwd_phone_btn) {
            showView("qihoo_account_find_pwd_input",mBundle);
        } else if (v.getId() == R.id.reset_pwd_email_btn) {
            showView("qihoo_account_find_pwd_other_input",mBundle);
        }
    }
}
