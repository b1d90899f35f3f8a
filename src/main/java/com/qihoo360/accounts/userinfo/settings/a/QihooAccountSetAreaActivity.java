/*
 * Lets the user pick a province and city from a two-level wheel picker and saves the choice to the
 * account. launch passes the account strings and default indexes as extras, and onCreate reads
 * them and preselects the default. Picking an option builds a display name and a "province_city"
 * index string and sends them through SettingModifyArea. On success the screen returns RESULT_OK
 * with the area name and both indexes. On error it shows the response message and stays open.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyArea;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.model.ProvinceModel;
import com.qihoo360.accounts.userinfo.settings.tools.ProvinceHelper;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.OptionsPickerBuilder;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.OptionsPickerView;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;

public class QihooAccountSetAreaActivity extends WheelOptionsDialogActivity {
  private ArrayList<ProvinceModel> mOptions1;
  private ArrayList<ArrayList<String>> mOptions2;
  private OptionsPickerView mOptionsPickerView;

  private String mQid;
  private String mQ;
  private String mT;
  private String mArea;
  /**
   * -1 means there is no default, and showDefaultArea then skips preselection.
   */
  private int mProvinceIndex = -1;
  private int mCityIndex = -1;

  private AccountCustomDialog mLoadingDialog;
  private SettingModifyArea mModifyArea;

  public static void launch(Activity activity, String qid, String q, String t,
                            int defProvinceIndex, int defCityIndex,
                            int requestCode) {
    Intent intent = new Intent(activity, QihooAccountSetAreaActivity.class);
    intent.putExtra("qihoo_accounts_setting_qid", qid);
    intent.putExtra("qihoo_account_q", q);
    intent.putExtra("qihoo_account_t", t);
    intent.putExtra("qihoo_account_setting_province", defProvinceIndex);
    intent.putExtra("qihoo_account_setting_city", defCityIndex);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mModifyArea = new SettingModifyArea();
    initDataFromBundle(getIntent().getExtras());
    // showDefaultArea uses mOptions1, mOptions2 and mOptionsPickerView, so initViews must have set
    // them before this call.
    showDefaultArea(mProvinceIndex, mCityIndex);
  }

  private void initDataFromBundle(Bundle bundle) {
    if (bundle == null) return;
    mQid = bundle.getString("qihoo_accounts_setting_qid");
    mQ = bundle.getString("qihoo_account_q");
    mT = bundle.getString("qihoo_account_t");
    // Bundle.getInt returns 0 for a missing key, so extras without these keys select index 0. Only
    // a null bundle keeps the -1 defaults.
    mProvinceIndex = bundle.getInt("qihoo_account_setting_province");
    mCityIndex = bundle.getInt("qihoo_account_setting_city");
  }

  @Override
  public void initViews() {
    super.initViews();
    // mOptions1 holds the provinces, and mOptions2 holds each province's city names at the same
    // position. The picker and the select listener both rely on this parallel order.
    mOptions1 = ProvinceHelper.getInstance(getApplicationContext()).getProvinceList();
    mOptions2 = ProvinceHelper.getInstance(getApplicationContext()).getCitiesList();
    showOptionsPickerView();
  }

  private void showOptionsPickerView() {
    mOptionsPickerView = new OptionsPickerBuilder(mPickerViewLayout, new OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int options2, int options3) {
        // options1 and options2 are positions in the picker lists, not the indexes sent to the
        // server. Those indexes come from the province model and its lookup of the city by name.
        ProvinceModel provinceModel = mOptions1.get(options1);
        String city = mOptions2.get(options1).get(options2);
        // For example, province name "A" and city "B" give "A B", which is kept for the success
        // result.
        mArea = provinceModel.getProvinceName() + " " + city;
        modifyArea(provinceModel.getProvinceIndex(), provinceModel.getCityIndexByName(city));
      }
    }).build();
    mOptionsPickerView.setPicker(mOptions1, mOptions2);
    // The picker starts at the first province and its first city, and showDefaultArea may move the
    // selection later.
    mOptionsPickerView.setSelectOptions(0, 0);
  }

  private void showDefaultArea(int defProvinceIndex, int defCityIndex) {
    if (defProvinceIndex < 0 || defCityIndex < 0) return;
    ProvinceModel defProvinceModel = ProvinceHelper.getInstance(getApplicationContext())
      .getProvinceByIndex(defProvinceIndex);

    // The defaults are stored indexes, so they are mapped back to picker positions: the province
    // object through indexOf in mOptions1, and the city name within that province's list.
    int province = mOptions1.indexOf(defProvinceModel);
    String city = defProvinceModel.getCityNameByIndex(defCityIndex);
    int cities = mOptions2.get(province).indexOf(city);
    mOptionsPickerView.setSelectOptions(province, cities);
  }

  private void modifyArea(final int province, final int city) {
    // For example, province 3 and city 5 are sent as "3_5".
    String area = province + "_" + city;
    mModifyArea.request(this, mQid, mQ, mT, area,
      new BaseModifyCustomInfo.IModifyCustomInfoListener() {
        @Override
        public void onStart() {
          // The returned dialog is kept so the success, error and destroy paths can close it.
          mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
            14, mLoadingTimeOutListener);
        }

        @Override
        public void onSuccess() {
          CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
          Intent intent = new Intent();
          intent.putExtra("qihoo_account_setting_area", mArea);
          intent.putExtra("qihoo_account_setting_province", province);
          intent.putExtra("qihoo_account_setting_city", city);
          exitForSuccess(intent);
          // The toast is shown after the screen has been finished with its result.
          ToastManager.getInstance().showToast(mActivity,
            getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
        }

        @Override
        public void onError(int statusCode, int responseCode, String responseMessage, RpcResponseInfo result) {
          CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
          // The screen stays open, so the user can pick again.
          ToastManager.getInstance().showToast(mActivity, responseMessage);
        }
      });
  }

  private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
    @Override
    public void onTimeout(Dialog dialog) {
      // When the loading dialog times out, it is only dismissed.
      dialog.dismiss();
    }
  };

  @Override
  public int getTopBarTitleResId() {
    return R.string.qihoo_accounts_setting_area_title;
  }

  @Override
  public void onTopBarSubmitClicked() {
    // The title bar's submit is passed on to the picker.
    mOptionsPickerView.onSubmitClicked();
  }

  @Override
  public void onDestroy() {
    // Closes a loading dialog that is still showing before the activity is destroyed.
    CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
    super.onDestroy();
  }
}
