package com.qihoo360.accounts.ui.base.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.server.AccountServer;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.IJump;
import com.qihoo360.accounts.ui.base.SampleJump;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IMobileRegisterInputView;
import com.qihoo360.accounts.ui.base.v.IOverseaPhoneLoginView;
import com.qihoo360.accounts.ui.base.v.IPromptDialog;
import com.qihoo360.accounts.ui.base.v.ISmsVerifyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in with phone + password and registration by SMS code, through the presenters of the
 * login and register pages hosted by an AppViewActivity, against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterPresenterTest {

    static UserActionCallback action;
    static String phone, password, smsCode;

    private AccountServer server;

    public static class Host extends AppViewActivity {
        @Override public void initAllPages() {
            addPage("qihoo_account_phone_pwd_login_view", LoginPage.class);
            addPage("qihoo_account_mobile_register_input", RegisterPage.class);
            addPage("qihoo_account_sms_verify_view", VerifyPage.class);
        }
        @Override public Class<? extends IDoingDialog> createDoingDialog() { return null; }
        @Override public IJump createJumpManager() { return new SampleJump(this); }
        @Override public Class<? extends IErrorDialog> createErrorDialog() { return null; }
        @Override public Class<? extends IPromptDialog> createPromptDialog() { return null; }
        @Override public Class<? extends IErrorDialog> createToastDialog() { return null; }
    }

    static class Listener implements IAccountListener {
        @Override public boolean handleLoginSuccess(AppViewActivity a, UserTokenInfo u) { return false; }
        @Override public boolean handleRegisterSuccess(AppViewActivity a, UserTokenInfo u) { return false; }
        @Override public boolean handleLoginError(int t, int c, String m) { return false; }
        @Override public boolean handleRegisterError(int t, int c, String m) { return false; }
    }

    public abstract static class Page extends ViewFragment {
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) { return new View(mActivity); }
        public String getPhoneNumber() { return phone; }
        public void updateSelectedCountryInfo(String code, String name) { }
        public void setCountryAction(UserActionCallback a) { }
        public void showCaptchaView(Bundle args) { }
        public boolean isProtocolChecked() { return true; }
    }

    @ViewPresenter(PhonePasswordLoginPresenter.class)
    public static class LoginPage extends Page implements IOverseaPhoneLoginView {
        public String getAccount() { return "+86" + phone; }
        public String getPassword() { return password; }
        public String getCaptcha() { return ""; }
        public void showCaptcha(Bitmap b, UserActionCallback a) { }
        public void setLoginBtnOnClickListener(UserActionCallback a) { action = a; }
        public void setAccount(String code, String number) { }
        public void setLastLoginPhone(String code, String name, String number) { }
    }

    @ViewPresenter(MobileRegisterInputPresenter.class)
    public static class RegisterPage extends Page implements IMobileRegisterInputView {
        public String getCountryCode() { return "+86"; }
        public int getRegisterAccountColor() { return 0; }
        public void jumpToLoginPage(Bundle b) { }
        public void setSendSmsListener(UserActionCallback a) { action = a; }
        public void showCountrySelectView(boolean visible) { }
        public void showEmailRegisterLink(UserActionCallback a) { }
        public void showVerifyView(Bundle b) { showView("qihoo_account_sms_verify_view", b); }
    }

    @ViewPresenter(SmsVerifyPresenter.class)
    public static class VerifyPage extends Page implements ISmsVerifyView {
        public void showMobile(String mobile, boolean needPassword) { }
        public String getSmsCode() { return smsCode; }
        public String getPassword() { return password; }
        public void setSubmitListener(UserActionCallback a) { action = a; }
    }

    @Before
    public void setUp() throws Exception {
        server = new AccountServer(0);
        System.setProperty(UserCenterRpc.SERVER_PROPERTY, server.url());
        ClientAuthKey.initialize(RuntimeEnvironment.getApplication(), "test_product", "test_key");
        QHStatManager.init(RuntimeEnvironment.getApplication(), "test_stat_key", "1", "test");
        phone = "13800000000";
        password = "secret123";
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(UserCenterRpc.SERVER_PROPERTY);
    }

    private Host open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class);
        intent.putExtra("qihoo_account_first_page", page);
        intent.putExtra("qihoo_account_callback_listener", new Listener());
        return Robolectric.buildActivity(Host.class, intent).setup().get();
    }

    /** Runs the main looper until the activity finishes or (toVerify) the SMS code page shows. */
    private void awaitFinishOrCode(Host host, boolean toVerify) throws InterruptedException {
        for (int i = 0; i < 1000 && !host.isFinishing() && !(toVerify && host.getCurrentView() instanceof VerifyPage); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private QihooAccount result(Host host) {
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        return shadowOf(host).getResultIntent().getParcelableExtra("data");
    }

    private QihooAccount register() throws InterruptedException {
        Host host = open("qihoo_account_mobile_register_input");
        action.call();                                    // "get SMS code"
        awaitFinishOrCode(host, true);
        smsCode = server.lastSmsCode("+86" + phone);
        action.call();                                    // "register"
        awaitFinishOrCode(host, false);
        return result(host);
    }

    @Test
    public void registerWithSmsCodeReturnsTheSignedInAccount() throws Exception {
        QihooAccount account = register();
        assertEquals("+8613800000000", account.getAccount());
        assertTrue(account.mQ.length() > 0);
    }

    @Test
    public void phonePasswordLoginReturnsTheAccount() throws Exception {
        String qid = register().mQID;
        Host host = open("qihoo_account_phone_pwd_login_view");
        action.call();
        awaitFinishOrCode(host, false);
        QihooAccount account = result(host);
        assertEquals(qid, account.mQID);
        assertTrue(account.mT.length() > 0);
    }

    @Test
    public void wrongPasswordKeepsTheLoginPageOpen() throws Exception {
        register();
        Host host = open("qihoo_account_phone_pwd_login_view");
        password = "wrong-password";
        ShadowToast.reset();
        action.call();
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(false, host.isFinishing());
    }
}
