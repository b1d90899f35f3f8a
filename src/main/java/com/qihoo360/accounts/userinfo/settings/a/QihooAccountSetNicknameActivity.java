/*
 * Lets the user edit the account nickname in the shared name-editing screen and sends it to the
 * server through SettingModifyNickname. The launch extras prefill the input and supply the q and t
 * values for the request. Saving checks for empty input, shows a loading dialog while the request
 * runs, and on success returns the new nickname with the q and t the server sent back. When the
 * nickname is taken, the server's suggestions are shown as coloured tips, and the mNoRecommend
 * flag decides whether later typing hides those tips.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyNickname;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.userinfo.settings.R;

import java.util.List;

public class QihooAccountSetNicknameActivity extends NameEditActivity {
    /**
     * Read from the launch extras and sent unchanged with each request; the q and t returned on
     * success go into the result intent, not back into these fields.
     */
    private String mQ;
    private String mT;
    private String mNickname;

    private SettingModifyNickname mModifyNickname;

    private AccountCustomDialog mLoadingDialog;

    // 没有系统推荐的昵称时为 true
    private boolean mNoRecommend = true;

    /**
     * 设置昵称 Activity
     *
     * @param activity    Activity
     * @param requestCode 由startActivityForResult()传过来的requestCode
     */
    public static void launch(Activity activity, String q, String t, String nickname, int requestCode) {
        // The result comes back under different keys (qihoo_accounts_setting_q and
        // qihoo_accounts_setting_t) than the q and t keys used here for the input.
        Intent intent = new Intent(activity, QihooAccountSetNicknameActivity.class);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_nickname", nickname);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModifyNickname = new SettingModifyNickname();
        // Extras must be read before setInputText below, otherwise the input starts empty; with no
        // extras all three fields stay null.
        initDataFromBundle(getIntent().getExtras());

        setInputText(this.mNickname);
    }

    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            this.mQ = bundle.getString("qihoo_account_q");
            this.mT = bundle.getString("qihoo_account_t");
            this.mNickname = bundle.getString("qihoo_account_setting_nickname");
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.qihoo_accounts_setting_set_nickname_title;
    }

    @Override
    public void onSaveButtonClicked() {
        saveNickname();
    }

    @Override
    public int getDefaultInputHintResId() {
        return R.string.qihoo_accounts_setting_nickname_input_default_hint;
    }

    /**
     * 展示"系统推荐的昵称"相关内容
     *
     * @param recommendList 系统推荐的昵称
     */
    private void showNicknameTips(List<String> recommendList) {
        // Suggestions are joined with a full-width comma, so the list [a, b, c] becomes a，b，c; a
        // null or empty list leaves the content empty and takes the title-only branch.
        String recommendContent = "";
        if (recommendList != null && !recommendList.isEmpty()) {
            StringBuilder contentBuffer = new StringBuilder();
            for (int i = 0; i < recommendList.size(); i++) {
                contentBuffer.append(recommendList.get(i));
                if (i != recommendList.size() - 1) {
                    contentBuffer.append("，");
                }
            }
            recommendContent = contentBuffer.toString();
        }

        String tipsTitle = getStringByResourceUtils(R.string.qihoo_accounts_setting_nickname_tips_occupied);

        if (!TextUtils.isEmpty(recommendContent)) {
            // Marking that suggestions are on screen keeps the text watcher from hiding them while
            // the user types one in.
            this.mNoRecommend = false;

            String recommend = getStringByResourceUtils(R.string.qihoo_accounts_setting_nickname_tips_recommend);
            String recommendTitle = tipsTitle + recommend;

            // 通过 Span，将标题和内容设置成不同的文字颜色
            int titleSize = recommendTitle.length();
            // The title span covers [0, titleSize) and the content span starts one past it to skip
            // the newline: with a 10-character title and content a，b the content runs over [11,
            // 14).
            SpannableStringBuilder builder = new SpannableStringBuilder(recommendTitle);
            builder.append("\n").append(recommendContent);
            builder.setSpan(new ForegroundColorSpan(getColorByResourceUtils(R.color.qihoo_accounts_settings_input_tips_title_color)), 0, titleSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 标题
            builder.setSpan(new ForegroundColorSpan(getColorByResourceUtils(R.color.qihoo_accounts_settings_input_tips_content_color)), titleSize + 1, titleSize + recommendContent.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  // 内容
            showTips(builder);

        } else {
            // Without suggestions only the occupied title is shown, and the flag lets the next
            // edit clear it.
            this.mNoRecommend = true;

            int size = tipsTitle.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(tipsTitle);
            builder.setSpan(new ForegroundColorSpan(getColorByResourceUtils(R.color.qihoo_accounts_settings_input_tips_title_color)), 0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 标题
            showTips(builder);
        }
    }

    @Override
    public EditTextUtil.Action getEditTextAction(EditText editText) {
        // The watcher and the returned action share one rule: tips are hidden only while
        // mNoRecommend is true, so an occupied-only message goes away on edit but a suggestion
        // list stays.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mNoRecommend) {
                    hideTips();
                }
            }
        });
        return new EditTextUtil.Action() {
            @Override
            public void execute() {
                if (mNoRecommend) {
                    hideTips();
                }
            }
        };
    }

    /**
     * 保存昵称
     */
    private void saveNickname() {
        final String nickname = getInputText();
        // Empty input is refused locally with a toast and no request is sent.
        if (TextUtils.isEmpty(nickname)) {
            ToastManager.getInstance().showToast(this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_input_empty));
            return;
        }

        mModifyNickname.request(this, mQ, mT, nickname, new SettingModifyNickname.IModifyNicknameListener() {
            @Override
            public void onStart() {
                // The dialog is kept in mLoadingDialog so each callback and onDestroy can close
                // it.
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess(String q, String t) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                Intent intent = new Intent();
                intent.putExtra("qihoo_accounts_setting_q", q);
                intent.putExtra("qihoo_accounts_setting_t", t);
                // mNickname changes only here, after the server accepts the name; failed attempts
                // leave the launch value in place.
                mNickname = nickname;
                intent.putExtra("qihoo_account_setting_nickname", mNickname);
                exitForSuccess(intent);
                ToastManager.getInstance().showToast(mActivity, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
            }

            @Override
            public void onOccupied(String occupiedMsg, List<String> recommendList) {
                // The server's message is toasted and its suggestions, if any, drive the tips
                // below the input.
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, occupiedMsg);
                // 推荐昵称
                showNicknameTips(recommendList);
            }

            @Override
            public void onError(int serverCode, int errNo, String errMsg, RpcResponseInfo rpcResponseInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog still showing before the activity is torn down.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    /**
     * A timed-out loading dialog is only dismissed; nothing else in this screen reacts to the
     * timeout.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };
}
