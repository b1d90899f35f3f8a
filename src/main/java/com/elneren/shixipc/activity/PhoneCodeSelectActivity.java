/*
 * Country calling-code picker that returns the chosen code to the activity that opened it. The
 * list is loaded from the phone_code.json asset with Gson. It is shown in a RecyclerView with
 * sticky section headers from MySuspensionDecoration and a side IndexBar that jumps through the
 * list. Tapping a row ends the activity with RESULT_OK and the code in the "code" extra.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.view.indexbar.MySuspensionDecoration;
import com.elneren.shixipc.view.indexbar.bean.BaseIndexPinyinBean;
import com.elneren.shixipc.view.indexbar.widget.IndexBar;

import java.lang.reflect.Type;
import java.util.List;

public class PhoneCodeSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers should match this value in onActivityResult to read the "code" extra.
     */
    public static final int REQUEST_CODE = 4724;

    public RecyclerView mRecyclerView;
    public TextView tv_sideBarHint;
    public IndexBar mIndexBar;
    public MySuspensionDecoration mDecoration;

    public MyAdapter mMyAdapter;
    public List<PhoneCodeBean> mDataList;

    public static void start(Activity parent) {
        Intent intent = new Intent(parent, PhoneCodeSelectActivity.class);
        parent.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code_select);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        findView();
        // findView must run first because initData uses the RecyclerView, the IndexBar and the
        // adapter it creates.
        initData();
    }

    private void initData() {
        String jsonStr = ResourceUtils.readAssets2String("phone_code.json");
        // The anonymous TypeToken subclass keeps the generic List<PhoneCodeBean> type, which
        // erasure would otherwise lose, so Gson builds PhoneCodeBean items.
        Type type = new TypeToken<List<PhoneCodeBean>>() {
        }.getType();
        mDataList = new Gson().fromJson(jsonStr, type);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mDecoration = new MySuspensionDecoration(this, mDataList);
        mDecoration.setColorTitleBg(ColorUtils.getColor(R.color.color_F4F4F4));
        mDecoration.setColorTitleFont(ColorUtils.getColor(R.color.color_FF333333));
        mRecyclerView.addItemDecoration(mDecoration);

        // 使用indexBar
        mIndexBar.setmPressedShowTextView(tv_sideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(linearLayoutManager);//设置RecyclerView的LayoutManager
        // The list is passed on in file order as already sorted, so the asset must stay in index
        // order for letters and headers to line up.
        mIndexBar.setSourceDatasAlreadySorted(true);
        // The same list instance goes to the adapter, the index bar and the decoration, so their
        // positions refer to the same rows.
        mMyAdapter.setNewInstance(mDataList);
        mIndexBar.setmSourceDatas(mDataList)
                    .invalidate();
        mDecoration.setmDatas(mDataList);
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.phone_code_select_title));
        mRecyclerView = findViewById(R.id.recycler_view);
        tv_sideBarHint = findViewById(R.id.tv_sideBarHint);
        mIndexBar = findViewById(R.id.indexBar);
        mMyAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mMyAdapter);
        mMyAdapter.setOnItemClickListener((adapter, view, position) -> {
            PhoneCodeBean phoneCodeBean = mMyAdapter.getItem(position);
            //返回选中的 phone code
            setResultBack(phoneCodeBean.phone_code);
        });
    }

    /**
     * Puts the code in the "code" extra, sets RESULT_OK and closes with the slide animation.
     */
    private void setResultBack(String phoneCode) {
        Intent intent = new Intent();
        intent.putExtra("code", phoneCode);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
    }

    @Override
    public void onClick(View v) {
        final int itemId = v.getId();
        // Back closes without setting a result, so the caller sees the default cancelled result.
        if (itemId == R.id.back) {
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
        }
    }

    /**
     * One row of phone_code.json, with the Chinese name, English name and calling code.
     */
    public class PhoneCodeBean extends BaseIndexPinyinBean {
        public String cn;
        public String en;
        public String phone_code;

        public PhoneCodeBean(String cn, String en, String phone_code) {
            this.cn = cn;
            this.en = en;
            this.phone_code = phone_code;
        }

        @Override
        public String getTarget() {
            // Returns "#" for the entry whose English name is "#", and the Chinese name for every
            // other entry; this is the text the index base class works from.
            return "#".equals(en) ? en : cn;
        }
    }

    /**
     * Binds each row's Chinese name and calling code.
     */
    public class MyAdapter extends BaseQuickAdapter<PhoneCodeBean, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_phone_code_select);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, PhoneCodeBean phoneCodeBean) {
            holder.setText(R.id.tv_name, phoneCodeBean.cn)
                    .setText(R.id.tv_code, phoneCodeBean.phone_code);
        }
    }
}
