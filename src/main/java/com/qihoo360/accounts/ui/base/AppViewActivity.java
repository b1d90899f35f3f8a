/*
 * Runs a stack of pages inside one Activity. Each page is a ViewFragment whose view is inflated
 * into a single FrameLayout container, and its presenters are attached through the ViewPresenter
 * annotation. onCreate registers the page classes, builds the container and opens the first page.
 * showView and showViewWithResult push pages, backView pops them, and each push or pop moves the
 * presenters through onCreate, onResume, onStop and onDestroy. The maps for views, presenters,
 * parameters and request codes are all keyed by page key and must stay in step with the key stack.
 * Results from external activities return to the presenter that started them because a slot number
 * is packed into the upper bits of the request code.
 */
package com.qihoo360.accounts.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo.socialize.AuthApi;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.ui.base.factory.QihooAccountFactory;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IPromptDialog;
import com.qihoo360.accounts.ui.base.v.IToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Base activity. Subclasses supply the page registry through initAllPages and the dialog, toast
 * and jump classes through the abstract create methods, and onCreate calls all of these before the
 * first page is shown.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AppViewActivity extends Activity {

  private static final String TAG = AppViewActivity.class.getSimpleName();

  // Intent extras captured in onCreate. It may be null when the intent has none, and its entries
  // are merged into every page's creation bundle.
  private Bundle mInitBundle = null;

  // Page shown first. initParams replaces it with the qihoo_account_first_page extra when that
  // extra is present and non-empty.
  private String mFirstShowPage = "qihoo_account_login_view";
  // Registry from page key to fragment class, filled by addPage during initAllPages.
  // initializeFragment throws for any key missing here.
  private Map<String, Class<? extends ViewFragment>> mAllPages = new HashMap<String, Class<? extends ViewFragment>>();
  private FrameLayout mContainer;
  private LayoutInflater mInflater;
  private View mCurrentShowView = null;
  // Keys of the shown pages, with the top page last. Both pop paths remove the popped key from the
  // four maps below.
  private Stack<String> mPageStacks = null;
  private Map<String, ViewFragment> mInitViews = null;
  private Map<String, ArrayList<AbsBasePresenter>> mViewPresenters = null;
  // Holds a request code only for pages opened with a real one. Pages opened through showView have
  // no entry here, so popping them yields null.
  private Map<String, Integer> mViewRequestCode = null;
  private IJump mJump;
  private Map<String, Bundle> mParams;
  // Next slot tried when allocating in mPendingViewActivityResults. It wraps modulo the maximum
  // below.
  private int mNextCandidateRequestIndex = 0;
  // Maps an allocated slot to the presenter waiting for an activity result. onActivityResult frees
  // the slot when the result arrives.
  private Map<Integer, AbsBasePresenter> mPendingViewActivityResults;
  private final int MAX_NUM_PENDING_VIEW_ACTIVITY_RESULTS = 65534;
  // True between onResume and finish, so a pause caused by finish shows no safe-mode toast.
  private boolean mNeedShowHideToast = false;

  // 此开关默认为false，
  // 当设置为true时，在activity onPause时会Toast一条消息
  public static boolean sSafeModeEnable = false;
  // The flag is static, so this turns the onPause toast on for every instance in the process.
  // Nothing in this class turns it back off.
  public static void enableSafeMode() {
    sSafeModeEnable = true;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The steps run in a set order. Autofill is turned off first, and subclasses read the extras
    // in initBundle before the language is set.
    disableAutoFillImport();

    mInitBundle = getIntent().getExtras();
    initBundle(mInitBundle);

    setLanguage();

    LayoutInflater layoutInflater = LayoutInflater.from(this);
    // The factory is installed before anything is inflated from this context, because an inflater
    // accepts a factory only once. The factory already present is handed to the new one.
    layoutInflater.setFactory(createFactory(layoutInflater.getFactory()));

    // Pages must be registered and the maps created before showView, which looks pages up and
    // writes into those maps.
    initAllPages();
    initLocalParams();

    // The container has to exist before onSetContentView, which places it as the content view.
    mContainer = createContainer();
    onSetContentView();

    // The first page key is settled only here, just before it is shown with clearPreViews true so
    // the stack starts empty.
    initParams();
    showView(mFirstShowPage, mInitBundle, true);
  }

  // Hook for subclasses to supply their own inflater factory. It receives whatever factory the
  // inflater already had.
  public QihooAccountFactory createFactory(LayoutInflater.Factory factory) {
    return new QihooAccountFactory(factory);
  }

  /**
   * 通过反射为window内View设置 "View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS" 属性，禁用自动填充。
   */
  private void disableAutoFillImport() {
    // Only on API 26 and above, calls setImportantForAutofill by reflection on the decor view. Any
    // reflection failure is printed and the activity goes on with autofill unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      try {
        View view = getWindow().getDecorView();
        Method setImportantForAutofill = View.class.getDeclaredMethod("setImportantForAutofill", int.class);
        setImportantForAutofill.setAccessible(true);
        // 8.0的View.java中定义了如下常量，
        // public static final int IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS = 0x8; // Equals FLAG_EXCLUDE_DESCENDANTS
        setImportantForAutofill.invoke(view, 0x8);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  private void setLanguage() {
    // Default used when the quc_lang string cannot be read. The exception is swallowed and this
    // value is passed to ClientAuthKey.
    String lang = "zh_CN";
    try {
      lang = ResourceReadUtils.getString(this, R.string.quc_lang);
    } catch (Exception e) {
    }
    ClientAuthKey.setQucLanguage(lang);
  }

  // 设置Activity退出动画
  public void setPendingTransition() {
  }

  // 页面显示完成后调用
  public void endShowView() {
  }

  public void onAnimationStart(){
  }

  public void onAnimationEnd(){
  }

  // 设置Activity初始view,如果需要动态添加，可通过此方法。
  public void onSetContentView() {
    // Pages are added to mContainer, so a subclass that overrides this must still attach
    // getContainer() somewhere in its layout.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    setContentView(mContainer, layoutParams);
  }

  public FrameLayout getContainer() {
    return mContainer;
  }

  /*
   * 创建动态视图容器
   */
  public FrameLayout createContainer() {
    FrameLayout frameLayout = new FrameLayout(this);

    return frameLayout;
  }

  /**
   * 在onCreate提前调用此方法，让子类获取动态传递的Bundler参数。
   *
   * @param bundle
   *          动态参数
   */
  public void initBundle(Bundle bundle) {
  }

  /**
   * 初始化全局变量
   */
  private void initLocalParams() {

    // Creates the per-page maps and installs the subclass's dialog, toast and jump classes into
    // the shared managers. The jump manager kept here is later handed to every fragment and
    // presenter.
    mPageStacks = new Stack<String>();
    mInitViews = new HashMap<String, ViewFragment>();
    mViewPresenters = new HashMap<String, ArrayList<AbsBasePresenter>>();
    mViewRequestCode = new HashMap<String, Integer>();
    mParams = new HashMap<String, Bundle>();
    mInflater = LayoutInflater.from(this);

    LoadingDialogManager.getInstance().setDoingDialogClazz(createDoingDialog());
    ErrorDialogManager.getInstance().setErrorDialog(createErrorDialog());
    PromptDialogManager.getInstance().setPromptDialog(createPromptDialog());
    ToastManager.getInstance().setToast(createToast());
    ToastManager.getInstance().setToastDialog(createToastDialog());
    mJump = createJumpManager();

    // The pending-result map is created only when absent, so the slot counter restarts at zero
    // only together with it.
    if (mPendingViewActivityResults == null) {
      mPendingViewActivityResults = new HashMap<Integer, AbsBasePresenter>();
      mNextCandidateRequestIndex = 0;
    }
  }

  /**
   * 子类必须调用此方法添加它所包含的页面
   */
  public void addPage(String key, Class<? extends ViewFragment> clazz) {
    // A later call with the same key replaces the earlier class.
    mAllPages.put(key, clazz);
  }

  public abstract void initAllPages();

  /**
   * 从启动参数读取首页，没有时显示登录页
   */
  private void initParams() {
    // With no extras, mInitBundle is null and getString throws. The exception is swallowed and the
    // default key stays. A missing or empty extra also falls back to the login page.
    try {
      mFirstShowPage = mInitBundle.getString("qihoo_account_first_page");
    } catch(Exception e) {
    }
    if (TextUtils.isEmpty(mFirstShowPage)) {
      mFirstShowPage = "qihoo_account_login_view";
    }
  }

  // 显示某一页面
  public void showView(String key, Bundle params) {
    // Pushes a page on top of the current ones without a request code.
    showView(key, params, false);
  }

  public void showView(String key, Bundle params, boolean clearPreViews) {

    // remove all pages at stack
    if (clearPreViews) {

      // Pops every page, stopping and then destroying each page's presenters, then empties all the
      // per-page maps.
      while (!mPageStacks.isEmpty()) {
        String pageTop = mPageStacks.pop();

        ArrayList<AbsBasePresenter> presenters = mViewPresenters
            .get(pageTop);
        if (presenters != null) {
          for (AbsBasePresenter p : presenters) {
            p.onStop();
            p.onDestroy();
          }
        }
      }
      mInitViews.clear();
      mViewPresenters.clear();
      mParams.clear();
      mViewRequestCode.clear();
    }

    // Integer.MIN_VALUE marks that there is no request code. saveCurrentPage then stores nothing,
    // and the page yields null when it is popped.
    showViewWithResult(key, params, Integer.MIN_VALUE);
  }

  public void showViewWithResult(String key, Bundle params, int requestCode) {
    // each time we jump to other view , hide the soft keyboard
    KeyboardUtil.hideSoftInput(this);
    // The stack size before the push becomes the fragment's index, so a page pushed onto a stack
    // of two gets index 2. A cached fragment is reused only if one is stored under the key plus
    // this index.
    ViewFragment view = initializeFragment(key, mPageStacks.size());
    // Only a page pushed onto an empty stack is marked as the first page.
    if (mPageStacks.isEmpty()) {
      view.setFirstPage(true);
    } else {
      view.setFirstPage(false);
    }

    // The merged bundle carries the display flags. qihoo_account_is_full_page and
    // qihoo_account_be_cover both default to true, and because mInitBundle is merged last, a flag
    // in the launch extras overrides the same flag in params.
    Bundle savedParam = getSavedInstanceState(params);
    boolean isFullPage = savedParam.getBoolean(
        "qihoo_account_is_full_page", true);
    view.setFullScreen(isFullPage);
    View v = setCurrentShowView(view.onCreateView(mInflater, mContainer, savedParam));

    // 将新view的参数缓存起来，当回退时从此参数恢复视图。
    mParams.put(view.generateCurrentKey(), params);

    boolean isCoverPrevious = savedParam.getBoolean(
        "qihoo_account_be_cover", true);

    // When setCurrentShowView yields null, nothing is added, no presenter is started and the key
    // is not pushed.
    if (v != null) {
      // A covering page stops the presenters of the page below and then slides in over it. A
      // non-covering page leaves the page below running and visible, and only its tagged children
      // are animated.
      if (isCoverPrevious) {

        execTopFragmentOnStop();
        mContainer.addView(v);
        viewInAnimation(v);
      } else {
        mContainer.addView(v);
        viewInAnimationNotCover(v);
      }
      // Presenters get onCreate with the merged bundle and then onResume before the key is pushed.
      // During these calls the stack top is still the previous page.
      execCurrentFragmentOnCreateAndOnResume(view, savedParam);
      saveCurrentPage(view, requestCode);
    }
  }


  /**
   *
   * 执行栈顶view onStop方法
   */
  private void execTopFragmentOnStop() {
    // Stops only the presenters of the current top page. Its view stays in the container until the
    // entry animation removes it.
    if (!mPageStacks.isEmpty()) {
      String lastKey = mPageStacks.peek();
      ArrayList<AbsBasePresenter> list = mViewPresenters.get(lastKey);
      if (list != null) {
        for (AbsBasePresenter p : list) {
          p.onStop();
        }
      }
    }
  }

  /**
   * 获取栈顶Fragment
   */
  public ViewFragment getCurrentView() {
    // Returns null for an empty or not yet created stack instead of throwing.
    if (mPageStacks != null && mPageStacks.size() > 0) {
      String lastKey = mPageStacks.peek();
      return mInitViews.get(lastKey);
    }
    return null;
  }

  /**
   * 返回上一页面，只剩一个页面时退出Activity。
   */
  public void backView() {
    backView(Activity.RESULT_CANCELED, null);
  }

  /**
   * 返回上一页面，只剩一个页面时以resultCode和data退出Activity。
   */
  public void backView(int resultCode, Intent data) {

    //hide soft keyboard when back to last activity
    KeyboardUtil.hideSoftInput(this);

    // With two or more pages the top page is popped. With one page or none, the activity itself
    // finishes with the given result.
    if (mPageStacks != null && mPageStacks.size() > 1) {
      // 先获取当前view是否覆盖上一页面
      boolean isCurrentCoverPre = true;
      // The cover flags are read from the raw params that showViewWithResult stored, not from the
      // merged bundle. A page pushed with null params counts as covering.
      if (mParams.get(mPageStacks.peek()) != null) {
        isCurrentCoverPre = mParams.get(mPageStacks.peek()).getBoolean("qihoo_account_be_cover", true);
      }

      // Pops the top page, ends its presenters and returns the request code the page was opened
      // with, if any.
      Integer requestCode = execTopFragmentOnStopAndOnDestroy();

      // 获取上一个view是否覆盖再上一页面
      boolean isPreCoverPre = true;
      if (mParams.get(mPageStacks.peek()) != null) {
        isPreCoverPre = mParams.get(mPageStacks.peek()).getBoolean("qihoo_account_be_cover", true);
      }

      String lastKey = "";
      // Three layouts are handled. If both pages cover, the page below is re-created from its
      // saved params and slides in. If the leaving page covers but the page below is an overlay,
      // that overlay is popped too and the page under it is re-created. If the leaving page is an
      // overlay over a covering page, the page below is still attached, so only the overlay's exit
      // animation runs.
      if (isCurrentCoverPre && isPreCoverPre) {
        lastKey = mPageStacks.peek();
        ViewFragment view = mInitViews.get(lastKey);
        View v = setCurrentShowView(view.onCreateView(mInflater, mContainer, mParams.get(lastKey)));
        mContainer.addView(v);
        viewOutAnimation(v);
      } else if (isCurrentCoverPre && !isPreCoverPre) {
        // The request code returned by this second pop is not used. Only the code of the page
        // popped first is delivered.
        execTopFragmentOnStopAndOnDestroy();
        lastKey = mPageStacks.peek();
        ViewFragment view = mInitViews.get(lastKey);
        View v = setCurrentShowView(view.onCreateView(mInflater, mContainer, mParams.get(lastKey)));
        mContainer.addView(v);
        viewOutAnimation(v);
      } else if (!isCurrentCoverPre && isPreCoverPre) {
        lastKey = mPageStacks.peek();
        viewOutAnimationNotCover();
      }

      // The newly exposed page's presenters are resumed. When the popped page had a request code,
      // each presenter also receives resultCode and data.
      ArrayList<AbsBasePresenter> list = mViewPresenters.get(lastKey);
      if (list != null) {
        for (AbsBasePresenter p : list) {
          p.onResume();
          if (requestCode != null) {
            p.onActivityResult(requestCode, resultCode, data);
          }
        }
      }

      // The same result is then offered to this activity's onActivityResult. A code such as 3
      // gives 3 >> 16 == 0, so it takes the untagged branch there.
      if (requestCode != null) {
        onActivityResult(requestCode, resultCode, data);
      }

    } else {
      exitForBack(resultCode, data);
    }
  }

  /**
   * 退出Activity
   */
  public void exitForBack() {
    exitForBack(Activity.RESULT_CANCELED, null);
  }

  public void exitForBack(int resultCode, Intent data) {
    // The result is set before finish so that it reaches the caller. overridePendingTransition
    // runs after the setPendingTransition hook, with no enter animation and slide_to_right as the
    // exit animation.
    setResult(resultCode, data);
    finish();
    setPendingTransition();
    overridePendingTransition(0, R.anim.slide_to_right);
  }

  /**
   * 跳转到其它Activity
   */
  public void startActivityForView(AbsBasePresenter presenter, Intent intent, int requestCode) {

    // A code of -1 is passed straight through. Android returns no result for a negative request
    // code, so no slot is allocated.
    if (requestCode == -1) {
      startActivityForResult(intent, requestCode);
      return;
    }

    // Packs the slot plus one into the upper 16 bits and the caller's code into the lower 16. For
    // example, slot 0 with code 5 becomes (1 << 16) + 5 = 65541, which onActivityResult splits
    // back into slot 0 and code 5. Adding one keeps every tagged code apart from codes whose upper
    // bits are zero.
    int index = allocateRequestIndex(presenter);
    startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
  }

  private int allocateRequestIndex(AbsBasePresenter frag) {
    // Sanity check that we haven't exhausted the request index space.
    if (mPendingViewActivityResults.size() >= MAX_NUM_PENDING_VIEW_ACTIVITY_RESULTS) {
      throw new IllegalStateException("Too many pending Fragment activity results.");
    }

    // Find an unallocated request index in the mPendingViewActivityResults map.
    while (mPendingViewActivityResults.containsKey(mNextCandidateRequestIndex)) {
      mNextCandidateRequestIndex =
          (mNextCandidateRequestIndex + 1) % MAX_NUM_PENDING_VIEW_ACTIVITY_RESULTS;
    }

    // The probe skips slots still pending, and the size check above ensures it finds a free slot.
    // For example, with slots 0 and 1 pending and the counter at 0, slot 2 is returned and the
    // counter becomes 3.
    int requestIndex = mNextCandidateRequestIndex;
    mPendingViewActivityResults.put(requestIndex, frag);
    mNextCandidateRequestIndex =
        (mNextCandidateRequestIndex + 1) % MAX_NUM_PENDING_VIEW_ACTIVITY_RESULTS;

    return requestIndex;
  }

  @Override
  public void onBackPressed() {
    String topViewKey = null;
    // peek throws on an empty stack. The key then stays null and control falls through to
    // backView, which finishes the activity.
    try{
      topViewKey = mPageStacks.peek();
    } catch (Exception e) {

    }

    if(!TextUtils.isEmpty(topViewKey)) {
      ViewFragment fragment = mInitViews.get(topViewKey);
      // The fragment's back-press state is read before its onBackPressed runs. If that state was
      // false, the press ends there and no presenter sees it.
      boolean defaultValue = fragment.getBackPressState();
      fragment.onBackPressed();
      if (!defaultValue) {
        return;
      }

      ArrayList<AbsBasePresenter> list = mViewPresenters.get(topViewKey);
      if(list != null) {
        // Presenters are asked in annotation order. The first one that returns true consumes the
        // press, and the page stays.
        for(AbsBasePresenter p : list) {
          if (p.onBackPress()) {
            return;
          }
        }
      }
    }

    backView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The upper 16 bits hold the slot plus one. Zero means startActivityForView did not tag the
    // code.
    int path = requestCode >> 16;
    if (path != 0) {
      int idx = path - 1;
      AbsBasePresenter p = mPendingViewActivityResults.get(idx);
      // The slot is freed whether or not a presenter is found and whether or not data is present.
      mPendingViewActivityResults.remove(idx);
      if (p == null) {
        Log.w(TAG, "Activity result delivered for unknown Fragment.");
      } else {
        // A presenter receives the result only when data is non-null, and it gets back its own
        // code from the lower 16 bits.
        if (data != null) {
          p.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
      }
    } else {
      if (data != null) {
        // Untagged results reach AuthApi and the base implementation only when data is non-null.
        AuthApi.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  public abstract Class<? extends IDoingDialog> createDoingDialog();

  public abstract IJump createJumpManager();

  public abstract Class<? extends IErrorDialog> createErrorDialog();

  public abstract Class<? extends IPromptDialog> createPromptDialog();

  // Optional. The default returns null, and that null is passed to ToastManager as it is.
  public IToast createToast() {
    return null;
  }

  public abstract Class<? extends IErrorDialog> createToastDialog();

  @Override
  public void finish() {
    // AuthApi is finished before the activity. The flag is cleared afterwards so the pause that
    // follows finish shows no safe-mode toast.
    AuthApi api = AuthApi.get(getApplicationContext());
    api.finish();

      super.finish();
      mNeedShowHideToast = false;
  }

  @Override
  public void onDestroy() {
    // Unwinds every remaining page from the top, stopping and then destroying each page's
    // presenters, before clearing the maps and the stored country selection.
    while (!mPageStacks.isEmpty()) {
      String pageTop = mPageStacks.pop();

      ArrayList<AbsBasePresenter> presenters = mViewPresenters.get(pageTop);
      if (presenters != null) {
        for (AbsBasePresenter p : presenters) {
          p.onStop();
          p.onDestroy();
        }
      }
    }
    mInitViews.clear();
    mViewPresenters.clear();
    mParams.clear();
    mViewRequestCode.clear();
    CountrySelectUtil.clearSharedprefrencesCountry(this);
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // setLanguage runs after updateLanguage, so quc_lang is read again and passed to ClientAuthKey
    // once the configuration change is handled.
    ResourceManager.getImpl().updateLanguage();
    setLanguage();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Allows the next pause to show the safe-mode toast, unless finish clears the flag first.
    mNeedShowHideToast = true;
  }

  @Override
  public void onPause() {
    // Any loading dialog is dismissed on every pause. The toast joins the app-name and hint
    // strings, and a failure to read them is printed, not thrown.
    LoadingDialogManager.getInstance().dismissDoingDialog(AppViewActivity.this);
    if (mNeedShowHideToast && sSafeModeEnable) {
      try {
        String appName = ResourceReadUtils.getString(this, R.string.qihoo_accounts_onpause_hint_app_name);
        String hint = ResourceReadUtils.getString(this, R.string.qihoo_accounts_onpause_hint_text);
        Toast.makeText(this, appName + hint, Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    super.onPause();
  }

  /**
   * 默认返回首次登录页
   */
  public String getFirstShowPage() {
    return mFirstShowPage;
  }

  /**
   * 获取栈顶页面
   */
  public ViewFragment getTopViewFragment() {
    // Unlike getCurrentView, this throws EmptyStackException when no page is on the stack.
    return mInitViews.get(mPageStacks.peek());
  }

  /**
   * 保存当前显示的页面
   */
  private void saveCurrentPage(ViewFragment view, int requestCode) {
    // The same key goes into mInitViews and onto the stack, so later lookups by the stack top find
    // this fragment.
    String key = view.generateCurrentKey();
    mInitViews.put(key, view);
    mPageStacks.add(key);
    if (requestCode != Integer.MIN_VALUE) {
      mViewRequestCode.put(key, requestCode);
    }
  }

  /**
   * 获取view,如果没有初始过此类型页面，则初始化此类型页面
   */
  private ViewFragment initializeFragment(String key, int index) {
    ViewFragment fragment;
    // Otherwise a new fragment is created with its no-argument constructor. It is given the jump
    // manager, this activity, its key and its index, and then its presenters are built.
    fragment = mInitViews.get(key + index);
    if (fragment == null) {
      Class clazz = mAllPages.get(key);
      if (clazz != null) {
        try {

          // 初始化view
          fragment = (ViewFragment) clazz.newInstance();
          fragment.setJump(mJump);
          fragment.setActivity(this);
          fragment.mKey = key;
          fragment.mIndex = index;

          // 初始化Presenter
          initPresenters(fragment);

        } catch (Exception e) {
          // Any failure during creation or presenter setup, including one thrown by
          // initPresenters, is reported as an IllegalArgumentException naming the class.
          throw new IllegalArgumentException("can not instance of " + clazz.getName());
        }
      } else {
        throw new IllegalArgumentException("Not exist page with key:" + key +
            ", you must add it in method initAllPages().");
      }
    }
    return fragment;
  }

  /**
   * 初始化Presenter
   */
  private void initPresenters(ViewFragment fragment) throws IllegalAccessException, InstantiationException {
    // Any list already under this key is emptied and registered again, so a rebuilt fragment never
    // keeps the presenters of an earlier one.
    String key = fragment.generateCurrentKey();
    ArrayList<AbsBasePresenter> presenterList = mViewPresenters.get(fragment.generateCurrentKey());
    if (presenterList == null) {
      presenterList = new ArrayList<AbsBasePresenter>();
    }
    presenterList.clear();
    mViewPresenters.put(key, presenterList);

    Class<?> clazz = fragment.getClass();
    ViewPresenter presenter = (ViewPresenter) clazz.getAnnotation(ViewPresenter.class);
    // A fragment without the ViewPresenter annotation gets an empty list. Each listed class is
    // created with its no-argument constructor and wired to this activity, the fragment and the
    // jump manager, in array order.
    if (presenter != null) {
      Class<? extends AbsBasePresenter>[] presenters = presenter.value();
      if (presenters == null) {
        return;
      }
      for (Class<? extends AbsBasePresenter> p : presenters) {
        AbsBasePresenter o = p.newInstance();
        o.setActivity(this);
        o.setView(fragment);
        o.setJumpManager(mJump);
        presenterList.add(o);
      }
    }
  }

  /**
   * 初始试缓存页面创建参数
   */
  private Bundle getSavedInstanceState(Bundle params) {
    // Builds a new bundle, so neither the caller's params nor mInitBundle is modified. The launch
    // extras are copied last, so they win when both contain the same key.
    Bundle tmpParams = new Bundle();
    if (params != null) {
      tmpParams.putAll(params);
    }
    if (mInitBundle != null) {
      tmpParams.putAll(mInitBundle);
    }
    return tmpParams;
  }

  /**
   * 页面进入动画
   */
  private void viewInAnimation(final View v) {
    // When no view is shown yet, the new view becomes current at once, without animation.
    if (mCurrentShowView == null) {
      mCurrentShowView = v;
      endShowView();
      return;
    }

    Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
    Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_to_left);

    // Only the incoming animation has a listener. When it ends, the outgoing view is removed and
    // the new view becomes current, so both views stay attached while they slide.
    inAnim.setAnimationListener(new Animation.AnimationListener() {

      public void onAnimationStart(Animation animation) {
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {
        mCurrentShowView.clearAnimation();
        mContainer.removeView(mCurrentShowView);
        mCurrentShowView = v;
        endShowView();
        AppViewActivity.this.onAnimationEnd();
      }
    });
    v.startAnimation(inAnim);
    mCurrentShowView.startAnimation(outAnim);
    onAnimationStart();
  }

  private void viewInAnimationNotCover(final View v) {
    if (mCurrentShowView == null) {
      mCurrentShowView = v;
      endShowView();
      return;
    }

    // The view below stays attached. Only the children tagged background (fade in) and dialog
    // (dialog_enter) are animated.
    Animation backgroundAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    if (v.findViewWithTag("background") != null) {
      v.findViewWithTag("background").startAnimation(backgroundAnim);
    }
    Animation dialogAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
    dialogAnim.setAnimationListener(new Animation.AnimationListener() {

      public void onAnimationStart(Animation animation) {
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {
        mCurrentShowView.clearAnimation();
        mCurrentShowView = v;
        endShowView();
        AppViewActivity.this.onAnimationEnd();
      }
    });
    // mCurrentShowView moves to v only through this animation's listener, so it changes only when
    // a child tagged dialog exists.
    if (v.findViewWithTag("dialog") != null) {
      v.findViewWithTag("dialog").startAnimation(dialogAnim);
      onAnimationStart();
    }


  }

  /**
   * 页面消失动画
   */
  private void viewOutAnimation(final View v) {
    if (mCurrentShowView == null) {
      mCurrentShowView = v;
      endShowView();
      return;
    }

    // The re-created page slides in from the left while the current page slides out to the right.
    // The current page is removed when the incoming animation ends.
    Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
    Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_to_right);

    inAnim.setAnimationListener(new Animation.AnimationListener() {

      public void onAnimationStart(Animation animation) {
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {
        mCurrentShowView.clearAnimation();
        mContainer.removeView(mCurrentShowView);
        mCurrentShowView = v;
        endShowView();
        AppViewActivity.this.onAnimationEnd();
      }
    });
    v.startAnimation(inAnim);
    mCurrentShowView.startAnimation(outAnim);
    onAnimationStart();
  }

  private void viewOutAnimationNotCover() {

    if (mContainer == null) {
      return;
    }

    if(mCurrentShowView == null) {
      // With nothing marked current, the last child, which is the topmost view, becomes current.
      // Math.max keeps the index at 0 for an empty container, where getChildAt returns null.
      mCurrentShowView = mContainer.getChildAt(Math.max(0,mContainer.getChildCount()-1));
      endShowView();
      return;
    }

    Animation backgroundAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    if (mCurrentShowView.findViewWithTag("background") != null) {
      mCurrentShowView.findViewWithTag("background").startAnimation(backgroundAnim);
    }
    Animation dialogAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
    dialogAnim.setAnimationListener(new Animation.AnimationListener() {

      public void onAnimationStart(Animation animation) {

      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {

        mCurrentShowView.clearAnimation();

        // Once the exit animation ends, the overlay is removed, and the last remaining child, the
        // page beneath it, becomes current.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mContainer.removeView(mCurrentShowView);
            mCurrentShowView = mContainer.getChildAt(Math.max(0, mContainer.getChildCount() - 1));
            endShowView();
          }
        });
        AppViewActivity.this.onAnimationEnd();
      }
    });
    if (mCurrentShowView.findViewWithTag("dialog") != null) {
      mCurrentShowView.findViewWithTag("dialog").startAnimation(dialogAnim);
      onAnimationStart();
    }
  }

  /**
   * 执行页面Destory方法
   */
  private Integer execTopFragmentOnStopAndOnDestroy() {
    // All presenters of the popped page are stopped before any of them is destroyed.
    String pageTop = mPageStacks.pop();
    // 通知Presenter，view onStop.
    ArrayList<AbsBasePresenter> presenters = mViewPresenters
        .get(pageTop);
    if (presenters != null) {
      for (AbsBasePresenter p : presenters) {
        p.onStop();
      }
    }

    // 通知Presenter，view destroy.
    if (presenters != null) {
      for (AbsBasePresenter p : presenters) {
        p.onDestroy();
      }
    }

    mInitViews.remove(pageTop);
    mParams.remove(pageTop);
    mViewPresenters.remove(pageTop);

    // Returns null when the page was opened without a request code.
    Integer requestCode = mViewRequestCode.get(pageTop);
    mViewRequestCode.remove(pageTop);
    return requestCode;
  }

  /**
   * 执行页面onCreate及onResume方法
   */
  private void execCurrentFragmentOnCreateAndOnResume(ViewFragment view, Bundle param) {
    ArrayList<AbsBasePresenter> presenters = mViewPresenters
        .get(view.generateCurrentKey());
    if (presenters != null) {
      for (AbsBasePresenter p : presenters) {
        p.onCreate(param);
        p.onResume();
      }
    }
  }

  /**
   * 登录成功，返回账号信息并结束Activity
   */
  public void handleLoginSuccess(UserTokenInfo token) {
    Intent result = new Intent();
    // The account built from the token is returned under the extra key data with RESULT_OK.
    // handleRegisterSuccess does the same.
    result.putExtra("data", token.toQihooAccount());
    setResult(RESULT_OK, result);
    finish();
  }

  /**
   * 注册成功，返回账号信息并结束Activity
   */
  public void handleRegisterSuccess(UserTokenInfo token) {
    Intent result = new Intent();
    result.putExtra("data", token.toQihooAccount());
    setResult(RESULT_OK, result);
    finish();
  }

  public View setCurrentShowView(View v) {
    // Returns the inflated view unchanged. A subclass override can substitute another view, and a
    // null result makes showViewWithResult skip the page.
    return v;
  }

  private void setCustomDensity(@NonNull  Activity activity) {
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    double mScale = 16.0 / 9;//16:9
    float height = displayMetrics.heightPixels;
    float width = displayMetrics.widthPixels;
    if ((height / width) >= mScale) {
      return;
    }
    float ratio = width / 380;
    ratio = Math.round(ratio * 100) / 100f;
    displayMetrics.scaledDensity = ratio;
    displayMetrics.density = ratio;
    displayMetrics.densityDpi = (int) (160 * ratio);
  }
}
