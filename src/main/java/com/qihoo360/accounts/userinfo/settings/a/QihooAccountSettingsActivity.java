/*
 * Shows the account's settings as a grouped list and routes each tap to the page for that row.
 * onCreate reads the account and the id groups from the launch extras, using the default list when
 * there are none, fills four rows from the account and adds one image or text row per model.
 * open() starts each page with the row id as its request code, so onActivityResult can find the
 * row by requestCode and copy the returned value into it. mQ and mT start from the account and are
 * replaced when a page returns a new pair. Later pages and the back result use the current pair.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.LogoutManager;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.userinfo.settings.QihooAccountSettingUtils;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.SettingItemImageHolder;
import com.qihoo360.accounts.userinfo.settings.SettingListHelper;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemClickListener;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;
import com.qihoo360.accounts.userinfo.settings.widget.recycler.GroupRecyclerAdapter;
import com.qihoo360.accounts.userinfo.settings.widget.recycler.RecyclerViewHolder;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The account settings list: the rows the host chose (QihooAccountSettingUtils
 * .getDefaultSettingsList), each opening its page; the account's values show in the rows and are
 * updated from what the pages return. Logging out closes the page with RESULT_OK and
 * "qihoo_account_setting_logout"; going back closes it with RESULT_OK and the account in "data".
 */
public class QihooAccountSettingsActivity extends BaseSettingActivity {

    /**
     * Ids 1 and 18 use the image row; every other id uses the text row.
     */
    private static final int TYPE_IMAGE = 1, TYPE_TEXT = 2;

    private QihooAccount mAccount;
    private String mQ;
    private String mT;
    private Bundle mBundle;
    private GroupRecyclerAdapter mAdapter;
    /**
     * Maps a setting id to its row model. The rows and onActivityResult share these models, so
     * writing a model's content is how a returned value reaches the screen. setContent, content
     * and onActivityResult all allow an id to be missing.
     */
    private HashMap<Integer, SettingItemModel> mItems;

    /**
     * The bundle's extras are copied first and the account is put afterwards, so the account wins
     * over any same key in the bundle. The result comes back to the caller's onActivityResult with
     * requestCode.
     */
    public static void launch(Activity activity, QihooAccount account, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSettingsActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("qihoo_account_user_info", account);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A row with a title and the value. */
    public static class SettingItemTextHolder extends RecyclerViewHolder<SettingItemModel> {
        public SettingItemTextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(final SettingItemModel data, final int position) {
            // Builds the row's text.
            setText(R.id.setting_item_title, ResourceReadUtils.getString(mAdapter.getContext(), data.getTitleId()));
            String content = data.getContent();
            // If the content is null or empty and a positive default id exists, the default text
            // is shown. A default id of 0 or less shows the empty content as it is.
            if (TextUtils.isEmpty(content) && data.getDefaultContentId() > 0) {
                content = ResourceReadUtils.getString(mAdapter.getContext(), data.getDefaultContentId());
            }
            setText(R.id.setting_item_content, content);
            setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is passed on. The activity's listener ignores it and
                    // opens by the model's id instead.
                    data.getOnClickListener().onItemClicked(position);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);
        // When there are no extras, an empty bundle stands in, so the lookups below run on a
        // non-null bundle.
        mBundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mAccount = mBundle.getParcelable("qihoo_account_user_info");
        // The token pair is copied into fields so that page results can replace it without
        // changing mAccount.
        mQ = mAccount.mQ;
        mT = mAccount.mT;
        SettingTitleBar titleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        titleBar.updateTitle(R.string.qihoo_accounts_setting_title);
        titleBar.hideRightBtn();
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both view types are registered before any item is added.
        mAdapter = new GroupRecyclerAdapter(this);
        mAdapter.registerViewHolder(TYPE_IMAGE, R.layout.setting_item_image, SettingItemImageHolder.class);
        mAdapter.registerViewHolder(TYPE_TEXT, R.layout.setting_item_text, SettingItemTextHolder.class);
        SettingListHelper helper = new SettingListHelper();
        @SuppressWarnings("unchecked")
        ArrayList<ArrayList<Integer>> list = (ArrayList<ArrayList<Integer>>) mBundle.getSerializable("qihoo_accounts_setting_list_items");
        // The extra holds groups of setting ids. If the caller gave none, the default list from
        // QihooAccountSettingUtils is used.
        if (list == null) {
            list = (ArrayList<ArrayList<Integer>>) QihooAccountSettingUtils.getDefaultSettingsList().getSerializable("qihoo_accounts_setting_list_items");
        }
        ArrayList<ArrayList<SettingItemModel>> groups = helper.parseItems(list);
        // Taken from the same helper after parseItems, so setContent below writes into the models
        // that make up the groups.
        mItems = helper.getSettingItemsMap();
        // Only ids 1, 2, 3 and 9 are prefilled from the account. An id that is not in the list is
        // skipped by setContent.
        setContent(1, mAccount.getAvatorUrl());
        setContent(2, mAccount.getAccount());
        setContent(3, mAccount.getNickName());
        setContent(9, mAccount.getMobile());
        for (int g = 0; g < groups.size(); g++) {
            for (final SettingItemModel model : groups.get(g)) {
                // A model with id 0 gets no listener and no row.
                if (model.getId() == 0) {
                    continue;
                }
                // The listener captures its model, so a tap opens the page for that model's id,
                // whatever its position.
                model.setOnClickListener(new SettingItemClickListener() {
                    @Override
                    public void onItemClicked(int position) {
                        open(model.getId());
                    }
                });
                int id = model.getId();
                // Each group index becomes the key, for example "group0" and "group1". Id 18 goes
                // to the image layout, id 3 to the text layout.
                mAdapter.addItem("group" + g, id == 1 || id == 18 ? TYPE_IMAGE : TYPE_TEXT, model);
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.setting_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    private void setContent(int id, String content) {
        if (mItems.get(id) != null) {
            mItems.get(id).setContent(content);
        }
    }

    /**
     * Every page is started with the id as its request code. Ids 2, 3, 5 and 7 pass the row's
     * current text, sex and area pass zeros, and the web pages get the login type from the extras,
     * which is null if absent. Ids without a case, such as 8 or 11, do nothing.
     */
    private void open(int id) {
        String qid = mAccount.mQID;
        String type = mBundle.getString("qihoo_account_setting_account_manager_login_type");
        switch (id) {
            case 1: QihooAccountSetAvatarActivity.launch(this, mQ, mT, id); break;
            case 2: QihooAccountSetUsernameActivity.launch(this, mQ, mT, mItems.get(2).getContent(), id); break;
            case 3: QihooAccountSetNicknameActivity.launch(this, mQ, mT, mItems.get(3).getContent(), id); break;
            case 4: QihooAccountSetSexActivity.launch(this, qid, mQ, mT, 0, id); break;
            case 5: QihooAccountSetBirthdayActivity.launch(this, qid, mQ, mT, mItems.get(5).getContent(), id); break;
            case 6: QihooAccountSetAreaActivity.launch(this, qid, mQ, mT, 0, 0, id); break;
            case 7: QihooAccountSetSignatureActivity.launch(this, qid, mQ, mT, mItems.get(7).getContent(), id); break;
            case 9: QihooAccountSettingUtils.toModifyMobileWebPage(this, mQ, qid, mT, type, id); break;
            case 10: QihooAccountSettingUtils.toBindLoginEmailWebPage(this, mQ, qid, mT, type, id); break;
            case 14: QihooAccountSettingUtils.toModifyPasswordWebPage(this, mQ, qid, mT, type, id); break;
            case 15: QihooAccountSettingUtils.toLoginRecordsWebPage(this, mQ, qid, mT, type, id); break;
            case 16: QihooAccountSettingUtils.toSecurityCheckWebPage(this, mQ, qid, mT, type, id); break;
            case 17: QihooAccountSettingUtils.toCloseAccountWebPage(this, mQ, qid, mT, type, id); break;
            case 18: QihooAccountSettingUtils.toAccountManagerPage(this, mBundle, mAccount, id); break;
            case 19: logout(); break;
            default: break;
        }
    }

    /**
     * Force logout is requested. onStart does nothing.
     */
    private void logout() {
        new LogoutManager().logout(this, mAccount, new LogoutManager.ILogoutListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // On success, the logout flag alone goes to exitForSuccess. Neither the account
                // nor the tokens are included.
                exitForSuccess(new Intent().putExtra("qihoo_account_setting_logout", true));
            }

            @Override
            public void onError(int type, int errno, String errmsg, RpcResponseInfo responseInfo) {
                // On failure, a toast shows the message and the page stays open.
                ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, type, errno, errmsg));
            }

            @Override
            public boolean isForceLogout() {
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Builds a new account from the rows' current text. Where a row is absent, the original
        // account value is used, and the newest mQ and mT are always used. Example: nickname row
        // edited to "x" with no mobile row gives nickname "x" and the account's own mobile.
        exitForSuccess(new Intent().putExtra("data", new QihooAccount(content(2, mAccount.mAccount), mAccount.mQID, mQ, mT,
                content(3, mAccount.getNickName()), content(1, mAccount.getAvatorUrl()), content(9, mAccount.getMobile()))));
    }

    /**
     * Falls back only when the row is absent. A present row with null content returns null.
     */
    private String content(int id, String fallback) {
        SettingItemModel item = mItems.get(id);
        return item != null ? item.getContent() : fallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless they are OK, carry data, and their request code is a row in
        // this list.
        if (resultCode != RESULT_OK || data == null || mItems.get(requestCode) == null) {
            return;
        }
        // Indexed by request code. Index 0 is only a placeholder, since id 0 never gets a row or a
        // page.
        String[] keys = {"", "qihoo_accounts_setting_new_avatar", "qihoo_account_setting_username", "qihoo_account_setting_nickname",
                "qihoo_account_setting_sex", "qihoo_account_setting_birthday", "qihoo_account_setting_area", "qihoo_account_setting_signature"};
        // Only codes 1 to 7 copy a value. Codes such as 9 or 18 skip this step but can still
        // replace the tokens below.
        if (requestCode < keys.length && data.hasExtra(keys[requestCode])) {
            // String.valueOf turns a non-string extra into text. For example, an integer 1 becomes
            // "1".
            mItems.get(requestCode).setContent(String.valueOf(data.getExtras().get(keys[requestCode])));
        }
        // The pair is replaced only when a new q is returned. If t is absent, mT becomes null.
        if (data.getStringExtra("qihoo_accounts_setting_q") != null) {
            mQ = data.getStringExtra("qihoo_accounts_setting_q");
            mT = data.getStringExtra("qihoo_accounts_setting_t");
        }
        // Redraws the list after every result that passes the check.
        mAdapter.notifyData();
    }
}
