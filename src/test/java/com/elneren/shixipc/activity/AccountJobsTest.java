/*
 * Drives the app's start and account screens end to end under Robolectric, with each step run
 * against local account, IoT and app-backend servers started fresh for every test. setUp points
 * the app at those servers through system properties and resets the stored consent and
 * preferences, and tearDown stops them and resets the consent flag and the IoT query type. Most
 * tests build on two helpers in order: register() consents, registers PHONE and leaves the account
 * stored, and main() then returns RESULT_OK to NoLoginActivity so it opens NUIMainActivity.
 * Because Robolectric starts no activities by itself, each next screen is built from the intent
 * the previous one recorded. Asynchronous server calls are awaited with until(), which runs the
 * main looper and gives background threads real time.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.elneren.shixipc.BuildConfig;
import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.R;
import com.elneren.shixipc.qihoo.ManageLogin;
import com.elneren.shixipc.stub.AppBackendServer;
import com.elneren.shixipc.utils.MyUtils;
import com.qihoo.qiotlink.bean.QType;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.qiotlink.manager.DeviceHelper;
import com.qihoo.qiotlink.stub.IotCloudServer;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.server.AccountServer;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.v.MobileRegisterFragment;
import com.qihoo360.accounts.ui.v.OSMobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.OSSmsPhoneViewFragment;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetAvatarActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetNicknameActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetSexActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start and account jobs as the app joins them: privacy consent, splash ad, register / log in
 * from NoLoginActivity, session restore into NUIMainActivity, expired session, nickname, update
 * check, log out and close the account; against the account, IoT and app-backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The one number every flow registers and logs in with; the account server keys issued SMS
     * codes by it, read back through lastSmsCode(PHONE).
     */
    private static final String PHONE = "13800000000";
    private AccountServer accounts;
    private IotCloudServer iot;
    private AppBackendServer backend;

    @Before
    public void setUp() throws Exception {
        accounts = new AccountServer(0);
        iot = new IotCloudServer(0);
        backend = new AppBackendServer(0, BuildConfig.VERSION_CODE);
        System.setProperty("qihoo360.accounts.server", accounts.url());
        System.setProperty("qiotlink.host", iot.getHost());
        System.setProperty("shixipc.backend", backend.url());
        DeviceHelper.HOST = iot.getHost();
        // The privacy flag lives in its own named store, which the clear() on the default store
        // below does not reset, so it is set to false separately and each test starts without
        // consent.
        SPUtils.getInstance("privacySP").put("privacy_is_ok", false);
        // Clears the default store, so values such as the first start time that
        // splashAdAfterTenDaysHandsOverToLogin writes cannot leak into the next test.
        SPUtils.getInstance().clear();
    }

    @After
    public void tearDown() {
        accounts.stop();
        iot.stop();
        backend.stop();
        // consent outlives the test in SPUtils' cache: without this the next test's app starts the SDKs (QT mode)
        SPUtils.getInstance("privacySP").put("privacy_is_ok", false);
        // Resets the query type so the next test starts in TOKEN mode.
        QilManagerConfig.setQType(QType.TOKEN);
    }

    /**
     * Polls up to 500 rounds; each round advances the main looper clock 20 ms and sleeps 10 ms of
     * real time so server calls on other threads can finish. The worst case is about 10 s of
     * looper time and 5 s of real sleep. It does not fail when the condition never holds, so the
     * assertions that follow catch a timeout. The final idle runs whatever was posted in the last
     * round.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Marks consent and starts the SDKs directly, skipping the splash dialog that
     * privacyConsentStartsTheSdksAndOpensLogin drives by hand.
     */
    private static void consent() {
        SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        CrashApplication.getInstance().initSDK();
    }

    /**
     * Earlier account pages can stay in the container and reuse the same view ids, such as the
     * phone input, so lookups go to the last child, the page on top.
     */
    private static View page(AppViewActivity a) {
        return a.getContainer().getChildAt(a.getContainer().getChildCount() - 1);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Opens the account page that a NoLoginActivity button starts, with the phone typed and the protocol ticked. */
    private static FullScreenAddAccountActivity accountPage(NoLoginActivity noLogin, int button) {
        noLogin.findViewById(button).performClick();
        // NoLoginActivity starts the account page for a result; the page is then built by hand
        // from that same intent.
        Intent intent = shadowOf(noLogin).getNextStartedActivityForResult().intent;
        FullScreenAddAccountActivity a = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
        type(page(a), R.id.qihoo_accounts_phone_input_edit, PHONE);
        ((CheckBox) page(a).findViewById(R.id.qihoo_accounts_protocol_checkbox)).setChecked(true);
        return a;
    }

    /** Registers PHONE from the login screen's register button; the account stays stored. */
    private NoLoginActivity register() throws Exception {
        consent();
        NoLoginActivity noLogin = Robolectric.buildActivity(NoLoginActivity.class).setup().get();
        FullScreenAddAccountActivity a = accountPage(noLogin, R.id.tv_register);
        page(a).findViewById(R.id.register_btn).performClick();
        // Clicking register sends an SMS code; the flow moves on once the page switches to the
        // mobile register view.
        until(() -> a.getCurrentView() instanceof MobileRegisterFragment);
        // Reads the code the account server issued for PHONE, so the test needs no fixed code.
        type(page(a), R.id.qihoo_accounts_sms_code_input_edit, accounts.lastSmsCode(PHONE));
        type(page(a), R.id.qihoo_accounts_password_input_edit, "secret123");
        page(a).findViewById(R.id.login_btn).performClick();
        // The page finishes only when the server accepts the registration, and ManageLogin then
        // holds the stored account.
        until(a::isFinishing);
        assertNotNull(ManageLogin.get(noLogin));
        return noLogin;
    }

    /** Logged in and past the IoT login: the main screen. */
    private NUIMainActivity main() throws Exception {
        NoLoginActivity noLogin = register();
        // Hands back the account page's RESULT_OK, which a hand-built activity never delivers
        // itself. NoLoginActivity then logs into the IoT cloud and starts the main screen.
        shadowOf(noLogin).receiveResult(new Intent(noLogin, FullScreenAddAccountActivity.class), Activity.RESULT_OK, new Intent());
        until(noLogin::isFinishing);
        Intent next = shadowOf(noLogin).getNextStartedActivity();
        assertEquals(NUIMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NUIMainActivity.class, next).setup().get();
    }

    @Test
    public void privacyConsentStartsTheSdksAndOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText();
        // Span 1 of the dialog text opens the privacy page, which the assertions check by the
        // privacy_nb.html in the started intent.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(splash.getWindow().getDecorView());
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.toUri(0).contains("privacy_nb.html"));

        dialog.findViewById(R.id.btn_confirm).performClick();
        // Gives the 1.5 s of looper time needed before the flag is set, the SDKs are started and
        // NoLoginActivity is launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(SPUtils.getInstance("privacySP").getBoolean("privacy_is_ok"));
        assertTrue(CrashApplication.getInstance().isInitSDK);
        assertEquals(NoLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingPrivacyEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.getInstance("privacySP").getBoolean("privacy_is_ok"));
    }

    @Test
    public void splashAdAfterTenDaysHandsOverToLogin() throws Exception {
        consent();
        // 11 × 86,400,000 ms is eleven days before now, past the ten-day mark, so the splash
        // builds an ad loader and then hands over to login.
        SPUtils.getInstance().put("fist_start_app_time", TimeUtils.getNowMills() - 11 * 86400000L);
        SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
        assertNotNull(splash.splashAdLoader);
        until(splash::isFinishing);
        assertEquals(NoLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeredAccountLogsIntoTheCloudAndOpensMain() throws Exception {
        NUIMainActivity main = main();
        // A newly registered account has no nickname, so the main screen shows the placeholder
        // string.
        assertEquals(getString(R.string.no_nickname), ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
    }

    private static String getString(int id) {
        return CrashApplication.getInstance().getString(id);
    }

    @Test
    public void phonePasswordLoginStoresTheAccount() throws Exception {
        NoLoginActivity registered = register();
        // Kept to check that logging in again returns the same account identity as registration.
        String qid = ManageLogin.get(registered).mQID;
        ManageLogin.clear(registered);
        FullScreenAddAccountActivity a = accountPage(registered, R.id.tv_login);
        page(a).findViewById(R.id.login_btn).performClick();
        // An empty password fails locally with a validation toast before any server call.
        assertEquals(getString(R.string.qihoo_accounts_valid_password_error_null), ShadowToast.getTextOfLatestToast());
        type(page(a), R.id.qihoo_accounts_password_input_edit, "wrong-pass");
        // Resets the toasts so the wait below sees only the new server reply and not the earlier
        // validation toast.
        ShadowToast.reset();
        page(a).findViewById(R.id.login_btn).performClick();
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // A rejected password leaves no account stored.
        assertNull(ManageLogin.get(registered));

        type(page(a), R.id.qihoo_accounts_password_input_edit, "secret123");
        page(a).findViewById(R.id.login_btn).performClick();
        until(a::isFinishing);
        assertEquals(qid, ManageLogin.get(registered).mQID);
    }

    @Test
    public void smsCodeLoginStoresTheAccount() throws Exception {
        NoLoginActivity registered = register();
        ManageLogin.clear(registered);
        FullScreenAddAccountActivity a = accountPage(registered, R.id.tv_login);
        // Opens the other login ways; the first entry of auth_login_layout leads to the page
        // carrying the SMS hint.
        page(a).findViewById(R.id.qihoo_accounts_umc_more_way).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.ViewGroup) a.findViewById(R.id.auth_login_layout)).getChildAt(0).performClick();
        until(() -> page(a).findViewById(R.id.qihoo_account_sms_hint) != null);
        type(page(a), R.id.qihoo_accounts_phone_input_edit, PHONE);
        ((CheckBox) page(a).findViewById(R.id.qihoo_accounts_protocol_checkbox)).setChecked(true);
        page(a).findViewById(R.id.login_btn).performClick();
        until(() -> page(a).findViewById(R.id.mask_mobile) != null);
        // Picks a code that cannot match the issued one: if the last code is "000000" it types
        // "111111", otherwise "000000".
        type(page(a), R.id.qihoo_accounts_sms_code_input_edit, "000000".equals(accounts.lastSmsCode(PHONE)) ? "111111" : "000000");
        ShadowToast.reset();
        page(a).findViewById(R.id.login_btn).performClick();
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("wrong sms code", ShadowToast.getTextOfLatestToast());

        type(page(a), R.id.qihoo_accounts_sms_code_input_edit, accounts.lastSmsCode(PHONE));
        page(a).findViewById(R.id.login_btn).performClick();
        until(a::isFinishing);
        assertNotNull(ManageLogin.get(registered));
    }

    @Test
    public void findPasswordBySmsCodeSetsANewPassword() throws Exception {
        NoLoginActivity registered = register();
        ManageLogin.clear(registered);
        FullScreenAddAccountActivity a = accountPage(registered, R.id.tv_login);
        // Forget-password page: the first reset click sends a code, the second sets the new
        // password and returns to the password login page.
        page(a).findViewById(R.id.qihoo_accounts_forget_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(page(a), R.id.qihoo_accounts_phone_input_edit, PHONE);
        page(a).findViewById(R.id.reset_pwd_btn).performClick();
        until(() -> page(a).findViewById(R.id.qihoo_accounts_sms_code_input_edit) != null);
        type(page(a), R.id.qihoo_accounts_sms_code_input_edit, accounts.lastSmsCode(PHONE));
        type(page(a), R.id.qihoo_accounts_password_input_edit, "newpass456");
        page(a).findViewById(R.id.reset_pwd_btn).performClick();
        until(() -> page(a).findViewById(R.id.login_btn) != null);

        // The password login page reached after the reset uses an account input, not the phone
        // input typed elsewhere.
        type(page(a), R.id.qihoo_accounts_account_input_edit, PHONE);
        type(page(a), R.id.qihoo_accounts_password_input_edit, "newpass456");
        ((CheckBox) page(a).findViewById(R.id.qihoo_accounts_protocol_checkbox)).setChecked(true);
        page(a).findViewById(R.id.login_btn).performClick();
        until(a::isFinishing);
        assertNotNull(ManageLogin.get(registered));
    }

    @Test
    public void storedAccountRestoresTheSessionAtStart() throws Exception {
        // Leaves the account stored and consent given, so a new splash skips the dialog and goes
        // straight to the main screen.
        register();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(splash::isFinishing);
        assertEquals(NUIMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredSessionClearsTheLoginAndReopensLogin() throws Exception {
        NoLoginActivity noLogin = register();
        // The int overload accepts 0.
        assertTrue(MyUtils.checkRequestValid(0));
        // A JSON body with this code is rejected and, as the next lines show, clears the stored
        // account and starts NoLoginActivity with a msg extra.
        assertFalse(MyUtils.checkRequestValid("{\"code\":102003}"));
        assertNull(ManageLogin.get(noLogin));
        Intent next = shadowOf(noLogin).getNextStartedActivity();
        assertEquals(NoLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("帐号已在其他设备登录，请重新登录", next.getStringExtra("msg"));
    }

    @Test
    public void nicknameIsSavedOnTheAccountServer() throws Exception {
        NUIMainActivity main = main();
        main.findViewById(R.id.tv_nickname).performClick();
        UserEditNameActivity edit = Robolectric.buildActivity(UserEditNameActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The surrounding spaces are trimmed before saving, so the server-side nickname reads
        // "Alice".
        edit.edit_name.setText("  Alice ");
        edit.btn_confirm.performClick();
        until(edit::isFinishing);
        assertTrue(edit.isFinishing());
        assertEquals("Alice", MyUtils.getNickName(ManageLogin.get(main)));
    }

    /** The overseas login page: a login button and a register button each open their page. */
    @Test
    public void overseasLoginButtonsOpenTheirPages() throws Exception {
        consent();
        // The extras choose the overseas login as the first page and fill its login and register
        // button lists with one entry each.
        Intent intent = new Intent().putExtra("qihoo_account_first_page", "qihoo_account_overseas_login_view")
                .putExtra("qihoo_account_overseas_login", new String[]{"smslogin"})
                .putExtra("qihoo_account_overseas_register", new String[]{"mobileregister"});
        FullScreenAddAccountActivity a = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
        View overseas = page(a);
        ((android.view.ViewGroup) overseas.findViewById(R.id.qihoo_accounts_login_but_list)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getCurrentView() instanceof OSSmsPhoneViewFragment);
        ((android.view.ViewGroup) overseas.findViewById(R.id.qihoo_accounts_register_but_list)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getCurrentView() instanceof OSMobileRegisterInputFragment);
    }

    /** The first view under root whose text is text. */
    private static View withText(View root, String text) {
        // Depth-first search in child order; contentEquals also matches styled text. It returns
        // null when nothing matches, and the callers then fail on getParent().
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The account settings, opened from main's me tab. */
    private static Activity accountSettings(NUIMainActivity main) {
        main.findViewById(R.id.tv_account_setting).performClick();
        // The settings page is started for a result, so main can later receive what it returns.
        return Robolectric.buildActivity(QihooAccountSettingsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void accountSettingsChangeTheSexOnTheServer() throws Exception {
        NUIMainActivity main = main();
        Activity settings = accountSettings(main);
        ((View) withText(settings.getWindow().getDecorView(), "Sex").getParent()).performClick();
        QihooAccountSetSexActivity sex = Robolectric.buildActivity(QihooAccountSetSexActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        sex.onOptionOneClicked();
        until(sex::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sex).getResultCode());
        // Option one sends 1; the default 0 makes a missing extra fail the check.
        assertEquals(1, shadowOf(sex).getResultIntent().getIntExtra("qihoo_account_setting_sex", 0));
    }

    /** A sex change lost on the way is sent again when the same option is tapped again. */
    @Test
    public void aFailedSexChangeIsSentAgain() throws Exception {
        NUIMainActivity main = main();
        Activity settings = accountSettings(main);
        ((View) withText(settings.getWindow().getDecorView(), "Sex").getParent()).performClick();
        QihooAccountSetSexActivity sex = Robolectric.buildActivity(QihooAccountSetSexActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        // Points the account server property at an address where the request fails, so the first
        // tap ends in an error toast; the property is read at request time, so the restore below
        // takes effect on the retry.
        System.setProperty("qihoo360.accounts.server", "http://127.0.0.1:9/intf.php");
        ShadowToast.reset();
        sex.onOptionOneClicked();
        until(() -> ShadowToast.getLatestToast() != null);
        System.setProperty("qihoo360.accounts.server", accounts.url());
        sex.onOptionOneClicked();
        until(sex::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sex).getResultCode());
    }

    /** What the account settings return reaches the main screen: a new nickname (the returned account carries it), then the logout. */
    @Test
    public void accountSettingsNicknameAndLogoutReachTheMainScreen() throws Exception {
        NUIMainActivity main = main();
        Activity settings = accountSettings(main);
        ((View) withText(settings.getWindow().getDecorView(), "Nickname").getParent()).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        QihooAccountSetNicknameActivity nickname = Robolectric.buildActivity(QihooAccountSetNicknameActivity.class, edit).setup().get();
        nickname.setInputText("Bob");
        nickname.onSaveButtonClicked();
        until(nickname::isFinishing);
        // Passes the nickname page's result to the settings page by hand, and the back press below
        // puts the updated account in the "data" extra.
        shadowOf(settings).receiveResult(edit, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        settings.onBackPressed();
        QihooAccount returned = shadowOf(settings).getResultIntent().getParcelableExtra("data");
        assertEquals("Bob", returned.getNickName());
        // Main reads the returned account and shows its nickname once that result arrives.
        shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        TextView shown = main.findViewById(R.id.tv_nickname);
        until(() -> "Bob".contentEquals(shown.getText()));
        assertEquals("Bob", shown.getText().toString());

        Activity logout = accountSettings(main);
        View rows = logout.findViewById(R.id.setting_list);
        // Lays out the list at 1080 by 4000 px so the row holding Logout exists before the text
        // search.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        ((View) withText(logout.getWindow().getDecorView(), "Logout").getParent()).performClick();
        until(logout::isFinishing);
        // A logout result finishes the main screen and clears the stored account.
        shadowOf(main).receiveResult(logout.getIntent(), shadowOf(logout).getResultCode(), shadowOf(logout).getResultIntent());
        assertTrue(main.isFinishing());
        assertNull(ManageLogin.get(main));
    }

    @Test
    public void anAvatarIsUploadedToTheAccountServer() throws Exception {
        NUIMainActivity main = main();
        Activity settings = accountSettings(main);
        QihooAccount account = ManageLogin.get(main);
        // Opens the avatar page directly with the session's two token fields instead of going
        // through the settings rows.
        QihooAccountSetAvatarActivity avatar = Robolectric.buildActivity(QihooAccountSetAvatarActivity.class, new Intent()
                .putExtra("qihoo_account_q", account.mQ).putExtra("qihoo_account_t", account.mT)).setup().get();
        // the crop step leaves the picture where the page reads it
        try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "crop_photo.jpg"))) {
            // A 150 × 150 bitmap saved as JPEG at quality 80, the picture the page uploads.
            android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Hands the page an OK result with this request code, on which it uploads the file and
        // finishes.
        avatar.onActivityResult(0xa2, Activity.RESULT_OK, new Intent());
        until(avatar::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
        // The returned avatar address comes from the local account server.
        assertTrue(shadowOf(avatar).getResultIntent().getStringExtra("qihoo_accounts_setting_new_avatar").startsWith("http://127.0.0.1:"));
        // back on the main screen the account is read again; the settings reopened show its avatar
        settings.onBackPressed();
        shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Main re-reads the account after the settings result, so the stored account gains the
        // avatar URL.
        until(() -> !android.text.TextUtils.isEmpty(ManageLogin.get(main).getAvatorUrl()));
        Activity again = accountSettings(main);
        // The avatar counts as shown once the first image in the container holds a loaded bitmap.
        Callable<Boolean> shown = () -> ((android.widget.ImageView) ((android.view.ViewGroup) again.findViewById(R.id.setting_item_img_container))
                .getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        until(shown);
        assertTrue(shown.call());
    }

    @Test
    public void updateCheckOffersOnlyANewerVersion() throws Exception {
        NUIMainActivity main = main();
        Boolean[] offered = new Boolean[1];
        // With the backend publishing only the current version code, the check offers no update.
        MyUtils.checkVersion(main, true, b -> offered[0] = b);
        until(() -> offered[0] != null);
        assertFalse(offered[0]);

        byte[] apk = {'P', 'K', 3, 4};
        // Publishes four bytes under the next version code, so the second check offers an update.
        backend.publishApk(BuildConfig.VERSION_CODE + 1, apk);
        offered[0] = null;
        MyUtils.checkVersion(main, true, b -> offered[0] = b);
        until(() -> offered[0] != null);
        assertTrue(offered[0]);
        // "update now" downloads the APK and hands it to the installer
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // peekNextStartedActivity waits without consuming, so the get below still reads the same
        // intent.
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
        // The download is stored as app-<code>.apk in the external cache; with VERSION_CODE 5 that
        // is app-6.apk, and its bytes must equal those published.
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(new java.io.File(main.getExternalCacheDir(),
                "app-" + (BuildConfig.VERSION_CODE + 1) + ".apk").toPath()));
    }

    @Test
    public void logOutEndsOnTheLoginScreen() throws Exception {
        NUIMainActivity main = main();
        main.findViewById(R.id.tv_logout).performClick();
        // Logout goes through a confirm dialog before the account is cleared and NoLoginActivity
        // starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        until(main::isFinishing);
        assertNull(ManageLogin.get(main));
        assertEquals(NoLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheAccountEndsOnTheLoginScreen() throws Exception {
        NUIMainActivity main = main();
        main.findViewById(R.id.tv_cancel_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_check)).setChecked(true);
        // The agreement box is ticked and 15 s of looper time pass before confirm is tapped; a
        // second confirm dialog follows before the account is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        dialog.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        until(main::isFinishing);
        assertNull(ManageLogin.get(main));
    }
}
