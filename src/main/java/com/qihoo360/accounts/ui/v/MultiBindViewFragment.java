/*
 * Shows a prompt, a protocol checkbox and a continue button for the mobile binding step, with
 * MultiBindPresenter attached through @ViewPresenter. The presenter sets the prompt text, checks
 * the box state and installs the continue action. initViews runs only when the root view is first
 * inflated. On later onCreateView calls the cached view is detached and returned with its title,
 * fields and listeners unchanged, though mArgsBundle is still replaced.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.MultiBindPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.base.v.IMultiBindView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(MultiBindPresenter.class)
public class MultiBindViewFragment extends ViewFragment implements IMultiBindView {
    private View mRootView;
    private TextView mPromptContentView;
    private CheckBox mCheckView;
    private Button mContinueBtn;
    /**
     * This is the bundle passed to onCreateView; the title bar reads it, and only during the first
     * inflation.
     */
    private Bundle mArgsBundle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_multi_bind, container, false);
            initViews();
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parentView = (ViewGroup) vp;
                parentView.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews() {
        SpecialTitleBar mTitleBar = new SpecialTitleBar(this, mRootView, mArgsBundle);
        // The bundle, a title key and a fallback string resource all go to SpecialTitleBar, which
        // decides the final title text.
        mTitleBar.updateSpecialTitle(mArgsBundle, "qihoo_account_bind_mobile_page_title", R.string.qihoo_accounts_bind_phone_title);
        mPromptContentView = (TextView) mRootView.findViewById(R.id.prompt_content_view);
        mCheckView = (CheckBox) mRootView.findViewById(R.id.protocol_checkbox);
        mContinueBtn = (Button) mRootView.findViewById(R.id.continue_btn);

        // The question button opens a web page through showView. Its bundle is built by
        // WebViewPageHelper from a localized title and a fixed help address.
        mRootView.findViewById(R.id.question_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = WebViewPageHelper.generateBundle(
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_multi_bind_web_title),
                        "https://help.example/findpwdwap/customerhelper?client=app");
                showView("qihoo_account_web_view", bundle);
            }
        });
    }

    @Override
    public void showPrompt(String prompt) {
        mPromptContentView.setText(prompt);
    }

    @Override
    public boolean isProtocolChecked() {
        // Read by the presenter, so continuing can depend on whether the protocol box is ticked.
        return mCheckView.isChecked();
    }

    @Override
    public void onContinueButtonClick(final UserActionCallback callback) {
        // Each call replaces the previous listener; a null callback makes clicks do nothing.
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    callback.call();
                }
            }
        });

    }
}
