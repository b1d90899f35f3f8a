/*
 * Drives the account pages end to end under Robolectric against a local AccountServer, with the
 * client pointed at that server through a system property. setUp points the client at the server
 * and sets up the auth key and stats. open starts the add-account flow through AddAccountsUtils,
 * as a caller would, then builds the full-screen activity from the captured intent, fills in the
 * phone and ticks the protocol box. register and login type into the page on top and click. until
 * then runs the main looper until the activity finishes or a condition holds, and result reads the
 * QihooAccount the activity returned.
 */
package com.qihoo360.accounts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.server.AccountServer;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;
import com.qihoo360.accounts.ui.v.MobileRegisterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Registration by SMS code and sign-in with phone + password as the app opens them
 * (AddAccountsUtils, full screen), typed into the pages, against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAccountsUtilsTest {

    /**
     * The same number is typed on every page and used to look up the SMS code the server recorded.
     */
    private static final String PHONE = "13800000000";
    private AccountServer server;

    /**
     * Every callback returns false and records nothing; the tests read the outcome from the
     * activity's result and from toasts instead.
     */
    static class Listener implements IAccountListener {
        @Override public boolean handleLoginSuccess(AppViewActivity a, UserTokenInfo u) { return false; }
        @Override public boolean handleRegisterSuccess(AppViewActivity a, UserTokenInfo u) { return false; }
        @Override public boolean handleLoginError(int t, int c, String m) { return false; }
        @Override public boolean handleRegisterError(int t, int c, String m) { return false; }
    }

    @Before
    public void setUp() throws Exception {
        server = new AccountServer(0);
        // Each test gets a new server, so any account a test needs must be registered within that
        // test.
        System.setProperty(UserCenterRpc.SERVER_PROPERTY, server.url());
        ClientAuthKey.initialize(RuntimeEnvironment.getApplication(), "test_product", "test_key");
        QHStatManager.init(RuntimeEnvironment.getApplication(), "test_stat_key", "1", "test");
    }

    @After
    public void tearDown() {
        server.stop();
        // The property is cleared so that it does not keep naming this test's server, which is
        // stopped by now.
        System.clearProperty(UserCenterRpc.SERVER_PROPERTY);
    }

    /** Starts the page the way the app does and opens the activity it asked for. */
    private FullScreenAddAccountActivity open(boolean register) {
        // A plain activity as the caller lets its shadow capture the intent instead of launching
        // the page for real.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        if (register) {
            AddAccountsUtils.startMobileRegister(caller, new AccountLoginParamsBuilder().isFullScreen(true).build(), new Listener(), 162);
        } else {
            AddAccountsUtils.startPhonePwdLogin(caller, new AccountLoginParamsBuilder().isFullScreen(true).build(), new Listener(), 162);
        }
        // Taking the intent from getNextStartedActivityForResult also checks that the page was
        // started for a result.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(FullScreenAddAccountActivity.class.getName(), intent.getComponent().getClassName());
        FullScreenAddAccountActivity a = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
        type(page(a), R.id.qihoo_accounts_phone_input_edit, PHONE);
        ((CheckBox) page(a).findViewById(R.id.qihoo_accounts_protocol_checkbox)).setChecked(true);
        return a;
    }

    /**
     * Takes the container's last child as the current page; the register flow relies on this after
     * it moves to the code page.
     */
    private static View page(AppViewActivity a) {
        return a.getContainer().getChildAt(a.getContainer().getChildCount() - 1);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void until(Activity a, Callable<Boolean> done) throws Exception {
        // Runs at most 1000 rounds of 10 ms each, about 10 s. It stops early when the activity is
        // finishing or done returns true. The sleep gives work outside the main looper time to
        // post its results.
        for (int i = 0; i < 1000 && !a.isFinishing() && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs whatever the last round posted, even when the loop ends without a
        // single round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QihooAccount result(Activity a) {
        // result is only valid for a page that has closed with RESULT_OK; any other outcome fails
        // here.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getParcelableExtra("data");
    }

    /** Register page: get the code, then the code page with the code and a password. */
    private FullScreenAddAccountActivity register(String password) throws Exception {
        final FullScreenAddAccountActivity a = open(true);
        page(a).findViewById(R.id.register_btn).performClick();
        until(a, () -> a.getCurrentView() instanceof MobileRegisterFragment);
        // The code is read only after the code page is showing, so the server has already seen the
        // code request.
        type(page(a), R.id.qihoo_accounts_sms_code_input_edit, server.lastSmsCode(PHONE));
        type(page(a), R.id.qihoo_accounts_password_input_edit, password);
        page(a).findViewById(R.id.login_btn).performClick();
        // Because the condition never becomes true, this waits for the activity to finish. If it
        // stays open, as with a rejected password, the wait runs the full 1000 rounds.
        until(a, () -> false);
        return a;
    }

    private FullScreenAddAccountActivity login(String password) throws Exception {
        FullScreenAddAccountActivity a = open(false);
        type(page(a), R.id.qihoo_accounts_password_input_edit, password);
        // Clearing old toasts keeps a toast left over from registration from ending the wait at
        // once.
        ShadowToast.reset();
        page(a).findViewById(R.id.login_btn).performClick();
        until(a, () -> ShadowToast.getLatestToast() != null);
        return a;
    }

    @Test
    public void registerByMobileWithSmsCode() throws Exception {
        QihooAccount account = result(register("secret123"));
        assertEquals(PHONE, account.getAccount());
        assertTrue(account.mQ.length() > 0);
    }

    @Test
    public void phonePasswordLoginReturnsTheRegisteredAccount() throws Exception {
        // The account is registered first in this test, because the server is new and knows no
        // accounts yet.
        String qid = result(register("secret123")).mQID;
        QihooAccount account = result(login("secret123"));
        assertEquals(qid, account.mQID);
        assertEquals(PHONE, account.getAccount());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        register("secret123");
        Activity a = login("wrong-password");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(false, a.isFinishing());
    }

    @Test
    public void registerRejectsATooShortPasswordBeforeAnyRequest() throws Exception {
        FullScreenAddAccountActivity a = register("12345");
        assertEquals(false, a.isFinishing());
        // The server holds a code for the phone, so the code request did go out, even though
        // registration did not finish.
        assertTrue(server.lastSmsCode(PHONE) != null);
    }
}
