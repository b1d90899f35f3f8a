/*
 * Hosts a single passive-login page inside a centered, rounded dialog window whose width is a
 * share of the screen width, and serves as its own jump manager. When the page asks to jump, the
 * activity launches a login page activity for result, passing it the jump bundle, its own launch
 * extras and the requested first page. A result other than cancelled is handed straight back to
 * this activity's caller and the dialog closes. A cancelled result leaves the dialog open.
 */
package com.qihoo360.accounts.ui.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.ui.base.IJump;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.LoginPageActivityTools;
import com.qihoo360.accounts.ui.v.QihooAccountsPassiveLoginViewFragment;
import com.qihoo360.accounts.ui.widget.RcFrameLayout;

public class DialogAddAccountActivity extends BaseAddAccountActivity implements IJump {

    /**
     * Corner radius in dp for the rounded container; createContainer converts it to pixels.
     */
    private static final int FRAME_CONNOR = 10;

    private final int REQUEST_LOGIN = 100;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        //获取屏幕宽度以做对话框的宽度
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses 90% of the width and landscape 50%: a 1080 px portrait width gives 972
            // px, and a 2340 px landscape width gives 1170 px.
            wl.width = (int) (dm.widthPixels * 0.9f);
        } else {
            wl.width = (int) (dm.widthPixels * 0.5f);
        }

        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER);

        // A touch outside the dialog window finishes the activity.
        setFinishOnTouchOutside(true);
    }

    @Override
    public FrameLayout createContainer() {
        FrameLayout frameLayout = new RcFrameLayout(this);
        // The same pixel radius is applied to all four corners.
        int conner = DensityUtil.dip2px(this, FRAME_CONNOR);
        ((RcFrameLayout) frameLayout).setCorner(conner, conner, conner, conner);
        return frameLayout;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void initAllPages() {
        addPage("qihoo_account_passive_login_view", QihooAccountsPassiveLoginViewFragment.class);
    }

    @Override
    public void setPendingTransition() {
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void jump(String startActivity, Bundle bundle, boolean isNewActivity) {
        // The full-page flag in the bundle picks the login activity class; a null bundle counts as
        // false.
        Class<?> loginPageActivityClass = LoginPageActivityTools.getLoginPageActivity(bundle != null && bundle.getBoolean("qihoo_account_is_full_page"));
        Intent intent = new Intent(DialogAddAccountActivity.this, loginPageActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        try {
            // These extras go in after the jump bundle, so equal keys take this activity's values;
            // any exception here is swallowed so the jump still happens.
            intent.putExtras(getIntent().getExtras());
        } catch (Exception e) {
        }
        // Set last so it overrides any first-page key carried by either bundle.
        intent.putExtra("qihoo_account_first_page", startActivity);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void jump(String startActivity, Bundle bundle, int flagForPlugin) {
        // The plugin flag is not used; both overloads take the same path.
        jump(startActivity, bundle, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored so the user stays on the dialog.
        if (requestCode == REQUEST_LOGIN && resultCode != RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the close plays with no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public IJump createJumpManager() {
        return this;
    }
}
