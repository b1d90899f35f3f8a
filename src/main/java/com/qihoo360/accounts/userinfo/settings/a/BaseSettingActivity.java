/*
 * Base activity for the account settings screens. onCreate installs a wrapping view factory on the
 * activity's inflater and sets the client language from a resource. It then registers the dialog
 * and toast classes from the overridable create methods with the shared managers. Subclasses close
 * through exitForBack or exitForSuccess, which set the result before finishing.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.ui.DoingDialog;
import com.qihoo360.accounts.ui.ErrorDialog;
import com.qihoo360.accounts.ui.ToastDialog;
import com.qihoo360.accounts.ui.base.factory.QihooAccountFactory;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IToast;
import com.qihoo360.accounts.ui.tools.StatusBarUtils;
import com.qihoo360.accounts.userinfo.settings.R;

public class BaseSettingActivity extends Activity {
  public LayoutInflater mLayoutInflater;

  public Activity mActivity;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must be set before setLanguage, because getStringByResourceUtils reads resources
    // through mActivity.
    mActivity = this;
    initLayoutInflaterFactory();
    setLanguage();
    // The managers are singletons, so each settings activity that is created re-registers its own
    // classes and replaces what an earlier one set.
    LoadingDialogManager.getInstance().setDoingDialogClazz(createDoingDialog());
    ErrorDialogManager.getInstance().setErrorDialog(createErrorDialog());
    ToastManager.getInstance().setToast(createToast());
    // 这里将 ToastDialog 作为 IErrorDialog 的实现类即可适配提供的 dialog 使用
    ToastManager.getInstance().setToastDialog(createToastDialog());

    StatusBarUtils.setStatusBarBackground(this);
  }

  private void initLayoutInflaterFactory() {
    mLayoutInflater = LayoutInflater.from(this);
    // The new factory wraps whatever factory the inflater already had. Doing this in onCreate
    // means layouts that subclasses inflate later pass through it.
    mLayoutInflater.setFactory(new QihooAccountFactory(mLayoutInflater.getFactory()));
  }

  private void setLanguage() {
    // This fallback is kept if reading the language resource throws.
    String lang = "zh_CN";
    try {
      lang = getStringByResourceUtils(R.string.quc_lang);
    } catch (Exception e) {
      // nothing
    }
    ClientAuthKey.setQucLanguage(lang);
  }

  /**
   * 错误弹框 DIALOG。<br>
   *
   * @return IErrorDialog 错误弹框实现<br>
   */
  public Class<? extends IErrorDialog> createErrorDialog() {
    return ErrorDialog.class;
  }

  public Class<? extends IDoingDialog> createDoingDialog() {
    return DoingDialog.class;
  }

  public Class<? extends IErrorDialog> createToastDialog() {
    return ToastDialog.class;
  }

  /**
   * Returns null unless a subclass overrides it, and the value is handed to ToastManager as it is.
   */
  public IToast createToast() {
    return null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Resources are refreshed first so that setLanguage reads the string for the new
    // configuration.
    ResourceManager.getImpl().updateLanguage();
    setLanguage();
  }

  public void exitForBack(int entryAction, Intent data) {
    // The result is set before finish so the caller receives it. setPendingTransition is an empty
    // hook that a subclass can fill.
    setResult(entryAction, data);
    finish();
    setPendingTransition();
  }

  public void setPendingTransition() {
  }

  public void exitForSuccess(Intent data) {
    exitForBack(Activity.RESULT_OK, data);
  }

  public String getStringByResourceUtils(@StringRes int strId) {
    return ResourceReadUtils.getString(mActivity, strId);
  }

  public int getColorByResourceUtils(@ColorRes int colorId) {
    return ResourceReadUtils.getColor(mActivity, colorId);
  }
}
