/*
 * Shows the third-party accounts bound to the user for one platform. Each row can be swiped to
 * unbind it, and the title bar plus button starts binding another. The platform, the starting list
 * and the q/t strings arrive as intent extras written by launch. Unbind and list requests go
 * through the settings request objects, whose callbacks show a loading dialog, update mAuthList,
 * refresh the adapter and recompute the footer tip. mAuthList is shared with the inner adapter,
 * which reads it by position. mHasOperation records any successful change so that leaving returns
 * RESULT_OK.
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

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.ui.base.settings.SettingGetBindAuthList;
import com.qihoo360.accounts.ui.base.settings.SettingUnbindAuth;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.model.BindAuthModel;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.adapters.BaseSwipeAdapter;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.util.Attributes;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联管理
 * <p>
 * 其中包含：列表（可删除）、footer（在列表后）
 */
public class QihooAccountSetAuthManagerActivity extends BaseSettingActivity {
    /**
     * Passed to AddAccountsUtils.authBind; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_AUTH = 17;      // 绑定第三方平台的请求码

    /**
     * These keys must match what launch writes and what initDataFromBundle reads.
     */
    private static final String KEY_LIST = "key.list";      // 关联列表的key
    private static final String KEY_PLATFORM = "key.platform";  // 当前查看的第三方平台的key

    private SettingTitleBar mTitleBar;      // 标题栏

    private View mFooterView;               // 列表底部的footer
    private TextView mFooterTipsView;       // 列表底部的提示文字

    private ListView mAuthListView;         // 第三方平台列表
    private BindAuthListAdapter mAdapter;   // 第三方平台列表
    private ArrayList<BindAuthModel> mAuthList; // 第三方平台列表
    private String mPlatform;               // 当前查看的第三方平台标识
    /**
     * Read from the "qihoo_account_q" and "qihoo_account_t" extras and passed unchanged to every
     * unbind, bind and list request.
     */
    private String mQ;
    private String mT;
    /**
     * The whole extras bundle, kept so it can be forwarded to AddAccountsUtils.authBind.
     */
    private Bundle mBundle;

    private SettingUnbindAuth mUnbindAuth;  // 解绑第三方平台
    private SettingGetBindAuthList mGetBindList;    // 获取第三方平台的列表

    private AccountCustomDialog mLoadingDialog;     // 加载对话框

    /**
     * Set after a successful unbind or bind; back and onBackPressed use it to choose the result
     * code.
     */
    private boolean mHasOperation = false;  // 是否进行过绑定或解绑操作

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list_manager);

        // Must run before initViews, because the title text depends on mPlatform and the footer
        // tip depends on the size of mAuthList.
        initDataFromBundle(getIntent().getExtras());
        initViews();

        mUnbindAuth = new SettingUnbindAuth();
        mGetBindList = new SettingGetBindAuthList();
    }



    /**
     * 初始化数据
     */
    private void initDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mBundle = bundle;
        // Later replaced wholesale by updateList after a reload.
        mAuthList = bundle.getParcelableArrayList(KEY_LIST);
        mPlatform = bundle.getString(KEY_PLATFORM);
        mQ = bundle.getString("qihoo_account_q");
        mT = bundle.getString("qihoo_account_t");
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        //  标题栏
        initTitleBar();
        //  添加footerView
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        mFooterView = layoutInflater.inflate(R.layout.setting_account_list_footer_view, null);
        mFooterTipsView = mFooterView.findViewById(R.id.show_max_add_account);

        mAuthListView = findViewById(R.id.list_view);

        // The footer is added before setAdapter, which older ListView versions required.
        mAuthListView.addFooterView(mFooterView);
        mAdapter = new BindAuthListAdapter();
        //  只打开一个
        mAdapter.setMode(Attributes.Mode.Single);
        mAuthListView.setAdapter(mAdapter);
        setAddAccountTips();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));

        // Only "weixin" and "qq" get their own titles; any other value, including null, falls
        // through to the sina title.
        if ("weixin".equals(mPlatform)) {
            mTitleBar.updateTitle(R.string.qihoo_accounts_setting_auth_title_wechat);
        } else if ("qq".equals(mPlatform)) {
            mTitleBar.updateTitle(R.string.qihoo_accounts_setting_auth_title_qq);
        } else {
            mTitleBar.updateTitle(R.string.qihoo_accounts_setting_auth_title_sina);
        }

        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Shown by default; setAddAccountTips hides it once the limit is reached.
        mTitleBar.showPlusBtn();

        mTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  add
                addAuth();
            }
        });
    }

    /**
     * 增加授权
     */
    private void addAuth() {
        // Closes any open swipe row before handing off to the bind flow.
        mAdapter.closeAllItems();

        AddAccountsUtils.authBind(this, mBundle, mPlatform, mQ, mT,
                REQUEST_CODE_ADD_AUTH);
    }

    /**
     * 删除授权
     */
    private void unbindAuth(final BindAuthModel data) {
        // onStart shows the loading dialog; exactly one of onSuccess or onError is expected to
        // close it afterwards.
        mUnbindAuth.request(this, mQ, mT, data.mAppName, data.mBindUid, new SettingUnbindAuth.IUnBindAuthListener() {
            @Override
            public void onStart() {
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                        15, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess() {
                mHasOperation = true;

                // data is the same object that fillValues took from mAuthList, so remove finds it
                // even without a custom equals.
                mAuthList.remove(data);
                mAdapter.notifyDatasetChanged();

                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                ToastManager.getInstance().showToast(mActivity,
                        getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_unbind_success));

                // The count has just dropped, so the tip changes and the plus button may reappear.
                setAddAccountTips();
            }

            @Override
            public void onError(int code, int subCode, String msg, RpcResponseInfo rpcResponseInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                ToastManager.getInstance().showToast(mActivity, msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful bind, the list is fetched again from the server rather than patched
        // locally.
        if (requestCode == REQUEST_CODE_ADD_AUTH && resultCode == RESULT_OK) {
            //  更新列表
            mHasOperation = true;

            ToastManager.getInstance().showToast(this,
                    getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_bind_success));

            getBindAuthList();
        }
    }

    /**
     * 请求绑定列表
     */
    private void getBindAuthList() {
        mGetBindList.request(this, mQ, mT, mPlatform, new SettingGetBindAuthList.IGetBindListListener() {
            @Override
            public void onStart() {
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                        9, mLoadingTimeOutListener);
            }

            @Override
            public void onGetBindListSuccess(JSONArray bindAuthList) {
                // Replaces mAuthList before setAddAccountTips runs, so the tip counts the new
                // list.
                updateList(bindAuthList);

                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                //  设置提示文字
                setAddAccountTips();
            }

            @Override
            public void onError(int code, int subCode, String msg, RpcResponseInfo rpcResponseInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                ToastManager.getInstance().showToast(mActivity, msg);
            }
        });
    }

    /**
     * 设置增加账号的提示语
     */
    private void setAddAccountTips() {
        // The limit is 10 bound accounts. For example, 7 bound gives max 3: the footer reads first
        // + "3" + end and the plus button stays. With 10 bound, max is 0 and the right button is
        // hidden.
        int max = 10 - mAuthList.size();
        String first = getStringByResourceUtils(R.string.qihoo_accounts_setting_max_add_account_first);
        String end = getStringByResourceUtils(R.string.qihoo_accounts_setting_max_add_account_end);
        mFooterTipsView.setText(first + max + end);

        if (max == 0) {
            mTitleBar.hideRightBtn();
        } else {
            mTitleBar.showPlusBtn();
        }
    }

    /**
     * 更新列表
     */
    private void updateList(JSONArray bindAuthList) {
        // Builds a fresh list. An element that is not a JSON object is skipped. optString yields
        // an empty string for a missing key, so a partial entry still becomes a row.
        ArrayList<BindAuthModel> authModelList = new ArrayList<>();
        BindAuthModel model = null;

        for (int i = 0; i < bindAuthList.length(); i++) {
            try {
                JSONObject json = bindAuthList.getJSONObject(i);
                model = new BindAuthModel();
                model.mAppName = json.optString("bind_app");
                model.mBindUid = json.optString("bind_uid");
                model.mBindUsername = json.optString("bind_uname");
                model.mBindTime = json.optString("bind_time");
                model.mBindAvatarUrl = json.optString("bind_head");
                authModelList.add(model);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }

        // The adapter reads mAuthList directly, so swapping the reference and then notifying is
        // enough to redraw.
        mAuthList = authModelList;

        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void onBackPressed() {
        // With no change, the default back handling finishes with the caller getting
        // RESULT_CANCELED.
        if (mHasOperation) {
            exitForBack(Activity.RESULT_OK, null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 返回
     */
    private void back() {
        // Used by the title bar back button; it mirrors onBackPressed but always goes through
        // exitForBack.
        if (mHasOperation) {
            exitForBack(Activity.RESULT_OK, null);
        } else {
            exitForBack(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog before the window goes away, so a pending request cannot leave
        // it attached.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    /**
     * 第三方平台列表的adapter
     */
    public class BindAuthListAdapter extends BaseSwipeAdapter {
        private BindAuthListAdapter() {
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Id of the SwipeLayout inside the row layout; fillValues also casts convertView to
            // SwipeLayout when closing it.
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            View view = layoutInflater.inflate(R.layout.setting_auth_bind_list_item, null); // 子项布局文件

            return view;
        }

        @Override
        public void fillValues(int position, final View convertView) {
            ImageView avatarView = convertView.findViewById(R.id.user_avatar);
            TextView nameView = convertView.findViewById(R.id.user_name);
            View deleteView = convertView.findViewById(R.id.swipe_delete);

            // Position indexes straight into mAuthList, so the list must not change between
            // getCount and this call without a notify.
            final BindAuthModel data = mAuthList.get(position);
            nameView.setText(data.mBindUsername);

            // The avatar is requested at 50x50, turned into a circle and memory-cached; an empty
            // URL skips loading.
            if (!TextUtils.isEmpty(data.mBindAvatarUrl)) {
                new QucImageLoader.Builder(mActivity)
                        .setUrl(data.mBindAvatarUrl)
                        .setReqWidth(50)
                        .setReqHeight(50)
                        .toCircleImage(true)
                        .hasMemeoryCache(true)
                        .setImageView(avatarView)
                        .create().loadImage();
            }

            // Captures this row's model. The row closes right away, while removal happens only
            // when the server reports success.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  删除
                    unbindAuth(data);
                    ((SwipeLayout) convertView).close();
                }
            });

        }

        @Override
        public int getCount() {
            // mAuthList is null when the activity starts without extras, so the list then shows no
            // rows.
            if (mAuthList != null) {
                return mAuthList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (mAuthList != null && position < mAuthList.size()) {
                return mAuthList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when an entry is removed.
            return position;
        }
    }

    /**
     * 启动activity
     *
     * @param activity    上下文
     * @param platform    需要查看的第三方平台的标识
     * @param authList    第三方平台的关联列表
     * @param q           q
     * @param t           t
     * @param requestCode 请求码
     */
    public static void launch(Activity activity, String platform, ArrayList<BindAuthModel> authList, final String q, final String t, int requestCode) {
        // Writes the extras that initDataFromBundle reads; the caller's requestCode receives
        // RESULT_OK when anything was bound or unbound.
        Intent intent = new Intent(activity, QihooAccountSetAuthManagerActivity.class);
        intent.putExtra(KEY_PLATFORM, platform);
        intent.putParcelableArrayListExtra(KEY_LIST, authList);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shared by both requests; on timeout it only dismisses the dialog, and the request callbacks
     * may still arrive afterwards.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    dialog.dismiss();
                }

            };
}
