/*
 * Base for setting screens shown as a panel that slides up from the bottom. onCreate sets the
 * subclass layout and calls initViews. It then applies the subclass window parameters with bottom
 * gravity and a slide animation, and locks the screen to portrait except on certain API and target
 * combinations. Subclasses supply the layout id and the window parameters, and can use
 * getNavigationBarHeight for sizing.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.userinfo.settings.R;

/**
 * 底部弹出对话框方式的页面基础封装
 */
public abstract class SettingDialogActivity extends BaseSettingActivity {

    public Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutResId());
        // Assigned before initViews so subclasses can use mContext there.
        mContext = this;
        initViews();
        initDialogWindow();
		try {
			int targetSdkVersion = getApplicationInfo().targetSdkVersion;
			int sdkInt = Build.VERSION.SDK_INT;
			// Example: targetSdkVersion 28 running on API 26 skips the portrait lock, while
			// targetSdkVersion 26 running on API 27 applies it.
			if (((sdkInt != Build.VERSION_CODES.O)
					&& (sdkInt != Build.VERSION_CODES.O_MR1)) || (targetSdkVersion < Build.VERSION_CODES.O_MR1)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

		} catch (Exception e) {
			// Any failure is only printed, and the page still opens without the lock.
			e.printStackTrace();
		}
	}

	public void initDialogWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = getWindowLayoutParams();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(
				R.style.QihooAccountSettingDialogAnimFromBottom);
	}

    public void exitForCancel() {
        exitForBack(RESULT_CANCELED, null);
    }

	public void initViews() {

	}

    @Override
    public void finish() {
        super.finish();
        solveExitAnimationInXiaoMi();
    }

    private void solveExitAnimationInXiaoMi() {
		// Zero for both animations after finish removes the exit transition.
		overridePendingTransition(0, 0);
    }

    public int getNavigationBarHeight() {
        Resources rs = getResources();
        int resIdNavBar =
                rs.getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives 0 when the platform dimension is missing or no navigation bar is detected.
        if (resIdNavBar > 0 && checkHasNavigationBar()) {
            return rs.getDimensionPixelSize(resIdNavBar);
        }
        return 0;
    }

    private boolean checkHasNavigationBar() {
        boolean hasNavigationBar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // A bar is assumed when the full display height differs from the usable height, for
            // example a real height of 2340 against a usable 2214.
            hasNavigationBar = realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // On older releases, a device with neither a hardware menu key nor a back key is taken
            // to use on-screen buttons.
            hasNavigationBar = !menu && !back;
        }
        return hasNavigationBar;
    }

    public abstract int getContentViewLayoutResId();

    public abstract WindowManager.LayoutParams getWindowLayoutParams();

}
