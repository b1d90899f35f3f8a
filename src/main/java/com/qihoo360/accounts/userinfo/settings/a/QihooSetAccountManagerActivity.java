/*
 * Shows the accounts stored in one group as a swipeable list, and lets the user make one the front
 * account, log one out, or add one through the login page, then reports the outcome to the caller.
 * onCreate reads the passed-in front account and login type from the launch extras. initViews then
 * wires the title bar, footer and adapter, and initAdapterData loads or creates the group through
 * AccountManageHelper. mAccountList and mCurGroupIndex are shared state: the adapter renders
 * mAccountList, and each successful add, delete or switch updates the helper's storage and then
 * calls notifyDatasetChanged. mHasOperation records any such change, so that leaving returns
 * RESULT_OK with the group's front account instead of RESULT_CANCELED.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.LogoutManager;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.ui.tools.LoginPageActivityTools;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.model.AccountModel;
import com.qihoo360.accounts.userinfo.settings.tools.AccountManageHelper;
import com.qihoo360.accounts.userinfo.settings.tools.LocalBroadcastHelper;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.adapters.BaseSwipeAdapter;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

import java.util.ArrayList;

public class QihooSetAccountManagerActivity extends BaseSettingActivity {

    /**
     * Request code for the login page started in startQihooAccountLogin; onActivityResult only
     * acts on results that carry this code.
     */
    private static final int REQUEST_CODE_LOGIN = 241;

    // result code returned when the last account of the list has been removed
    public static final int RESULT_CODE_NO_ACCOUNT = 10;

    public SettingTitleBar mTitleBar;
    private Bundle mBundle;
    private View mFooterView;
    private TextView mFooterTipsView;
    private ListView mListView;
    private AccountListAdapter mAdapter;
    private ArrayList<AccountModel> mAccountList;
    /**
     * Account passed in the launch extras; it decides which storage group is shown and is promoted
     * to that group's front account.
     */
    private QihooAccount mFrontAccount;
    private String mLoginType;
    /**
     * Index of the storage group on screen; it is -1 until initAdapterData resolves it, and
     * addFrontAccountInternal reassigns it when an account is stored in a newly chosen group.
     */
    private int mCurGroupIndex = -1;
    /**
     * Set after any successful logout, login or switch; the back button and onBackPressed read it
     * to choose between RESULT_OK with the front account and a plain cancel.
     */
    private boolean mHasOperation = false;
    /**
     * One dialog slot shared by the logout and switch flows; their callbacks close it, and
     * onDestroy closes it again.
     */
    private AccountCustomDialog mLoadingDialog;
    private AccountManageHelper mAccountManageHelper;
    /**
     * On timeout the dialog is only dismissed; nothing here stops the running request, so its
     * callback can still arrive afterwards.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    dialog.dismiss();
                }
            };

    /**
     * Adapter over mAccountList in which each row swipes open to a delete action that logs that
     * account out, while tapping the info area tries to make that account the front one.
     */
    public class AccountListAdapter extends BaseSwipeAdapter {

        private AccountListAdapter() {
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            return LayoutInflater.from(mActivity).inflate(R.layout.setting_account_list_item, null);

        }

        @Override
        public void fillValues(int position, final View convertView) {

            ImageView avatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
            TextView nickName = (TextView) convertView.findViewById(R.id.select_item_username);
            View checkView = convertView.findViewById(R.id.select_item_bt);
            View delAccount = convertView.findViewById(R.id.swipe_delete);
            TextView delAccountTv = (TextView) convertView.findViewById(R.id.swipe_del_tv);

            // Reads the model from mAccountList by position, so the list must still match the
            // count the adapter reported when the row is bound.
            final AccountModel accountModel = mAccountList.get(position);
            QihooAccount account = accountModel.mAccount;
            // Falls back to mQID when the nickname is null or empty.
            nickName.setText(TextUtils.isEmpty(account.getNickName()) ?
                    account.mQID : account.getNickName());
            // Without an avatar URL no load is started, and the image view keeps its current
            // image.
            if (!TextUtils.isEmpty(account.getAvatorUrl())) {
                new QucImageLoader.Builder(mActivity)
                        .setUrl(account.getAvatorUrl())
                        .setReqWidth(50)
                        .setReqHeight(50)
                        .toCircleImage(true)
                        .hasMemeoryCache(true)
                        .setImageView(avatarView)
                        .create()
                        .loadImage();
            }

            // The front account gets a visible check mark and the focus colour; INVISIBLE instead
            // of GONE keeps the mark's space in every row.
            if (mAccountManageHelper.isFrontAccount(accountModel)) {
                checkView.setVisibility(View.VISIBLE);
                nickName.setTextColor(getColorByResourceUtils(R.color.qihoo_accounts_setting_list_item_focus_color));
            } else {
                checkView.setVisibility(View.INVISIBLE);
                nickName.setTextColor(getColorByResourceUtils(R.color.qihoo_accounts_settings_item_title_text_color));
            }
            // With a single account the swipe action is labelled as logout, otherwise as unbind;
            // both labels run the same logoutQihooAccount call.
            if (getCount() == 1) {
                delAccountTv.setText(getStringByResourceUtils(R.string.qihoo_accounts_setting_item_logout));
            } else {
                delAccountTv.setText(getStringByResourceUtils(R.string.qihoo_accounts_setting_item_unbind));
            }
            delAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutQihooAccount(accountModel);
                    ((SwipeLayout)convertView).close();
                }
            });

            convertView.findViewById(R.id.account_info_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(accountModel);
                }
            });
        }

        private void onItemClick(final AccountModel accountModel) {
            // Tapping the account that is already front returns at once, so no refresh request is
            // sent.
            if (mAccountManageHelper.isFrontAccount(accountModel)) {
                return;
            }
            adapterSwitchFrontAccount(accountModel);
        }

        @Override
        public int getCount() {
            if (null != mAccountList) {
                return mAccountList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end of the list give null instead of throwing.
            if (null != mAccountList && position < mAccountList.size()) {
                return mAccountList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * The bundle becomes the intent extras that initDataFromBundle reads back, so it should carry
     * the front account and the login type.
     */
    public static void launch(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, QihooSetAccountManagerActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_list_manager);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Must run before initViews, because initAdapterData picks the group from mFrontAccount.
        initDataFromBundle(bundle);
        initViews();
    }


    private void initDataFromBundle(Bundle bundle) {
        // With no extras every field stays null, and startQihooAccountLogin then does nothing
        // because mBundle is null.
        if (bundle != null) {
            mBundle = bundle;
            mFrontAccount = bundle.getParcelable("qihoo_accounts_qihoo_account");
            mLoginType = bundle.getString("qihoo_account_setting_account_manager_login_type");
        }
    }

    private void initViews() {
        initTitleBar();
        mFooterView = LayoutInflater.from(mActivity).inflate(
                R.layout.setting_account_list_footer_view, null);
        mFooterTipsView = (TextView) mFooterView.findViewById(R.id.show_max_add_account);
        mListView = (ListView) findViewById(R.id.list_view);
        // The footer holds the remaining-add tip and is attached before setAdapter, which older
        // platform versions require for list footers.
        mListView.addFooterView(mFooterView);
        mAdapter = new AccountListAdapter();
        mListView.setAdapter(mAdapter);
        // The helper must exist before initAdapterData and setAddAccountTips, since both read
        // storage through it.
        mAccountManageHelper = AccountManageHelper.getInstance(getApplicationContext());
        initAdapterData();
        setAddAccountTips();

    }

    private void initTitleBar() {
        mTitleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        mTitleBar.updateTitle(R.string.qihoo_accounts_setting_account_manager);
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same exit rule as onBackPressed.
                if (mHasOperation) {
                    backSuccess();
                } else {
                    exitForBack(RESULT_CANCELED, null);
                }
            }
        });
        // The plus button opens the login page so the user can add another account to this group.
        mTitleBar.showPlusBtn();
        mTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQihooAccountLogin();
            }
        });
    }

    /**
     * Finds the group that holds the passed account and loads its list. If the lookup gives null
     * or an empty list, a new group is started with that account; otherwise the matching entry is
     * promoted to front unless it already is. Example: for a stored list of two accounts where the
     * passed one is second, the second becomes the front account.
     */
    private void initAdapterData() {
        mCurGroupIndex = mAccountManageHelper.getGroupIndexByQihooAccount(mFrontAccount);
        mAccountList = mAccountManageHelper.getAccountList(mCurGroupIndex);
        if (mAccountList == null || mAccountList.size() == 0) {
            if (mAccountList == null) {
                mAccountList = new ArrayList<AccountModel>();
            }
            addFrontAccountFirstTime(mFrontAccount);
        } else {
            // make the passed-in account the front account of its group
            for (AccountModel accountModel : mAccountList) {
                if (accountModel.mAccount.equals(mFrontAccount)
                        && !mAccountManageHelper.isFrontAccount(accountModel)) {
                    mAccountManageHelper.setFrontAccount(accountModel);
                }
            }
        }
    }

    /**
     * When every group is taken, group 0 is cleared to make room, and the account then goes into
     * whatever free group the helper reports.
     */
    private void addFrontAccountFirstTime(QihooAccount frontAccount) {
        if (mAccountManageHelper.isGroupFull()) {
            mAccountManageHelper.clearGroupByIndex(0);
        }
        addFrontAccountInternal(mAccountManageHelper.getFreeGroupIndex(), frontAccount);
    }

    /**
     * Handles an account returned by the login page. If it already lives in the shown group, its
     * stored model is refreshed in place and made front. If it lives in another group, that group
     * is cleared first. If it lives in no group (-1), nothing is cleared. Either way it is then
     * added to the shown group as a new entry. Example: found in group 2 while group 0 is shown,
     * group 2 is wiped and the account joins group 0.
     */
    private void addFrontAccountByLogin(QihooAccount frontAccount) {
        int index = mAccountManageHelper.getGroupIndexByQihooAccount(frontAccount);
        if (index == mCurGroupIndex) {
            AccountModel accountModel = mAccountManageHelper.getAccountModelByQihooAccount(index, frontAccount);
            // Swaps in the account object returned by login and stores it under the same key,
            // replacing the stored entry's data.
            accountModel.mAccount = frontAccount;
            mAccountManageHelper.replaceAccount(accountModel.mAccountKey, accountModel);
            mAccountManageHelper.setFrontAccount(accountModel);
        } else {
            if (index != -1) {
                mAccountManageHelper.clearGroupByIndex(index);
            }
            addFrontAccountInternal(mCurGroupIndex, frontAccount);
        }

    }

    /**
     * The parameter shadows the field, so the last line copies it into this.mCurGroupIndex. When
     * the group has no free key, nothing is added and neither the list nor the field changes.
     */
    private void addFrontAccountInternal(int mCurGroupIndex, QihooAccount frontAccount) {
        String emptyAccountKey = mAccountManageHelper.getFreeAccountKey(mCurGroupIndex);
        if (!TextUtils.isEmpty(emptyAccountKey)) {
            AccountModel accountModel = new AccountModel(
                    frontAccount, mCurGroupIndex, emptyAccountKey);
            mAccountManageHelper.addAccount(accountModel);
            mAccountList.add(accountModel);
            this.mCurGroupIndex = mCurGroupIndex;
        }
    }

    private void setAddAccountTips() {
        // Example: with 0 slots left the tip shows 0 and the plus button is hidden, so the title
        // bar can no longer start a login; any other count shows the button again.
        int remainCount = mAccountManageHelper.getRemainAddCount(mCurGroupIndex);
        String s1 = getStringByResourceUtils(R.string.qihoo_accounts_setting_max_add_account_first);
        String s2 = getStringByResourceUtils(R.string.qihoo_accounts_setting_max_add_account_end);
        mFooterTipsView.setText(s1 + remainCount + s2);
        if (remainCount == 0) {
            mTitleBar.hideRightBtn();
        } else {
            mTitleBar.showPlusBtn();
        }
    }

    private void startQihooAccountLogin() {
        // Closes any swiped-open rows before the login page covers the list.
        mAdapter.closeAllItems();
        if (mBundle != null) {
            // The full-page flag from the launch extras chooses which login activity class is
            // used, from the variants without SSO.
            boolean isFullPage = mBundle.getBoolean("qihoo_account_is_full_page");
            Class<?> otherAccountActivity = LoginPageActivityTools.getLoginPageActivityWithoutSso(isFullPage);
            Intent intent = new Intent(this, otherAccountActivity);
            intent.putExtras(mBundle);
            // The first page shown depends on the login type this screen was launched with; see
            // getLoginFirstPage.
            intent.putExtra("qihoo_account_first_page", getLoginFirstPage(mLoginType));
            intent.putExtra("qihoo_account_force_show_back", true);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    private void logoutQihooAccount(final AccountModel accountModel) {
        if (accountModel == null) {
            return;
        }
        LogoutManager manager = new LogoutManager();
        manager.logout(mActivity, accountModel.mAccount, new LogoutManager.ILogoutListener() {
            @Override
            public void onStart() {
                int loadingType;
                // The loading style depends on whether other accounts remain: more than one row
                // picks one style, and the last remaining account picks the other.
                if (mAdapter.getCount() > 1) {
                    loadingType = 15;
                } else {
                    loadingType = 12;
                }
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(
                        mActivity, loadingType, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess() {
                // The list, the footer tip and the toast are all touched here, so the work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHasOperation = true;
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        // Storage is updated before setAddAccountTips, so the remaining count
                        // already reflects the removal.
                        adapterDelAccount(accountModel);
                        setAddAccountTips();
                        ToastManager.getInstance().showToast(mActivity,
                                getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_unbind_success));
                    }
                });
            }

            @Override
            public void onError(int errno, int errTypeT, String errMsg, RpcResponseInfo rpcResponseInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }

            @Override
            public boolean isForceLogout() {
                return false;
            }
        });
    }

    /**
     * Maps the login type to the name of the first login page; null or any unknown type falls back
     * to the SMS phone page, as SMS itself does.
     */
    private String getLoginFirstPage(String loginType) {
        if ("SMS".equals(loginType)) {
            return "qihoo_account_sms_phone_login_view";
        } else if ("default_360".equals(loginType)) {
            return "qihoo_account_login_view";
        } else if ("PhonePwd".equals(loginType)) {
            return "qihoo_account_phone_pwd_login_view";
        } else {
            return "qihoo_account_sms_phone_login_view";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOGIN) {
            // Cancelled logins and results without data leave the list and mHasOperation
            // unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                mHasOperation = true;
                QihooAccount account = data.getParcelableExtra("data");
                adapterAddAccount(account);
                setAddAccountTips();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mHasOperation) {
            backSuccess();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the group's current front account under the "data" extra with RESULT_OK; when the
     * helper has no front account, the intent carries no extra.
     */
    private void backSuccess() {
        Intent intent = new Intent();
        AccountModel accountModel = mAccountManageHelper.getFrontAccount(mCurGroupIndex);
        if (accountModel != null) {
            intent.putExtra("data", accountModel.mAccount);
        }
        exitForBack(RESULT_OK, intent);
    }

    @Override
	public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        // Runs before super.onDestroy so the group's storage is settled while the activity is
        // still alive.
        clearLessTwoStorage();
        super.onDestroy();
    }

    //for logic of Local Storage: >=2 data save, else clean this group Data
    private void clearLessTwoStorage() {
        // Example: a group holding only the single account passed in at launch is wiped when the
        // screen closes.
        if (mAccountManageHelper.getAccountList(mCurGroupIndex).size() < 2) {
            mAccountManageHelper.clearGroupByIndex(mCurGroupIndex);
        }
    }

    private void adapterAddAccount(QihooAccount frontAccount) {
        addFrontAccountByLogin(frontAccount);
        // The new account is also sent out as a local broadcast.
        LocalBroadcastHelper.getInstance(this).sendBroadcast(frontAccount);
        mAdapter.notifyDatasetChanged();
    }

    /**
     * Removes the model from the list first, and an empty list ends the screen with
     * RESULT_CODE_NO_ACCOUNT without touching storage. Otherwise, deleting the front account
     * promotes the first remaining entry. If fewer than two accounts stay in the group, the group
     * is cleared and that entry is re-added as the only account of a fresh group. Example: three
     * accounts with the front one deleted leaves two, so the first becomes front; with two, one
     * remains, so the group is rebuilt.
     */
    private void adapterDelAccount(AccountModel accountModel) {
        mAccountList.remove(accountModel);
        if (mAccountList.isEmpty()) {
            exitForBack(RESULT_CODE_NO_ACCOUNT, null);
            return;
        }
        if (mAccountManageHelper.isFrontAccount(accountModel)) {
            mAccountManageHelper.delAccount(accountModel);
            // Read after the remove, so index 0 is the first account other than the deleted one.
            AccountModel nextFront = mAccountList.get(0);
            if (mAccountManageHelper.getAccountCount(mCurGroupIndex) < 2) {
                mAccountManageHelper.clearGroupByIndex(mCurGroupIndex);
                mAccountList.clear();
                // addFrontAccountFirstTime adds back into mAccountList and may move mCurGroupIndex
                // to a different free group.
                addFrontAccountFirstTime(nextFront.mAccount);
            } else {
                mAccountManageHelper.setFrontAccount(nextFront);
            }
        } else {
            mAccountManageHelper.delAccount(accountModel);
        }
       mAdapter.notifyDatasetChanged();
    }

    private void adapterSwitchFrontAccount(AccountModel selectedAccountModel) {
        if (selectedAccountModel != null) {
            checkQihooAccount(selectedAccountModel);
        }
    }

    /**
     * Checks the selected account by refreshing its tokens before making it front, so the front
     * account only changes after a successful refresh.
     */
    private void checkQihooAccount(final AccountModel accountModel) {
        if (accountModel != null) {
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(
                    mActivity, 16, mLoadingTimeOutListener);
            RefreshUser refreshUser = new RefreshUser(mActivity, ClientAuthKey.getInstance(), new IRefreshListener() {
                @Override
                public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                    mHasOperation = true;
                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                    mAccountManageHelper.setFrontAccount(accountModel);
                    mAdapter.notifyDatasetChanged();
                    mAdapter.closeAllItems();
                    QihooAccount qihooAccount = userTokenInfo.toQihooAccount();
                    LocalBroadcastHelper.getInstance(mActivity).sendBroadcast(qihooAccount);
                }

                @Override
                public void onRefreshError(int errNo, int errTypeT, String errMsg) {
                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                    ToastManager.getInstance().showToast(mActivity, errMsg);
                }

                @Override
                public void onInvalidQT(int errNo, int errTypeT, String errMsg) {
                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                    ToastManager.getInstance().showToast(mActivity, errMsg);
                    // A rejected token leads straight to the login page, whose result returns
                    // through onActivityResult.
                    startQihooAccountLogin();
                }

                @Override
                @Deprecated
                public void onInvalidQT(String errMsg) {
                }
            });
            // The refresh is driven by the stored account name together with its mQ and mT values.
            String userName = accountModel.mAccount.getAccount();
            String Q = accountModel.mAccount.mQ;
            String T = accountModel.mAccount.mT;
            refreshUser.refresh(userName, Q, T);
        }
    }

}
