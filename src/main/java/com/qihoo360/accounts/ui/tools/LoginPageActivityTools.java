package com.qihoo360.accounts.ui.tools;

import com.qihoo360.accounts.ui.a.AddAccountActivity;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;

/**
 * The activity that hosts the login pages: full screen or as a sheet over the caller.
 */
public class LoginPageActivityTools {

    public static Class<?> getLoginPageActivity(boolean fullPage) {
        return fullPage ? FullScreenAddAccountActivity.class : AddAccountActivity.class;
    }

    /** Without handing the sign-in to another app of the maker, which this build has none of. */
    public static Class<?> getLoginPageActivityWithoutSso(boolean fullPage) {
        return getLoginPageActivity(fullPage);
    }
}
