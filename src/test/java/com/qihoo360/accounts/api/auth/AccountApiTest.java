/*
 * Tests the account API clients against an AccountServer started on a free port, whose URL reaches
 * them through the UserCenterRpc.SERVER_PROPERTY system property that tearDown clears again. Every
 * listener writes a string into the one-slot result, and await idles the main looper until it is
 * set, then empties it for the next wait. register chains an SMS code request, the code the server
 * generated, and a CommonAccount.register RPC, and returns the Q cookie that later tests pass as
 * both Q and T.
 */
package com.qihoo360.accounts.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.i.IRequestListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private AccountServer server;
    private Context context;
    /**
     * One slot shared by every listener and await; it holds null until a listener reports.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        server = new AccountServer(0);
        // Set before any client is built, so requests go to the local server.
        System.setProperty(UserCenterRpc.SERVER_PROPERTY, server.url());
        context = RuntimeEnvironment.getApplication();
        ClientAuthKey.initialize(context, "test_product", "test_key");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(UserCenterRpc.SERVER_PROPERTY);
    }

    /** Runs the main looper until a listener has reported. */
    private String await() throws InterruptedException {
        // Idles at most 1000 times with 10 ms sleeps, about 10 seconds; unlike QilManagerTest's
        // await it returns null when nothing reported instead of failing.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String r = result[0];
        // Cleared so the next await waits for a new report rather than returning this one again.
        result[0] = null;
        return r;
    }

    private ISendSmsCodeListener smsListener() {
        return new ISendSmsCodeListener() {
            // Success is "vt:" plus the token, which register strips with substring(3); an error
            // is type and code joined by "/".
            @Override public void onSmsCodeSuccess(DownSmsResultInfo info) { result[0] = "vt:" + info.vt; }
            @Override public void onSmsCodeError(int type, int code, String msg) { result[0] = type + "/" + code; }
            @Override public void onSmsCodeNeedCaptcha() { result[0] = "captcha"; }
            @Override public void onSmsCodeWrongCaptcha() { result[0] = "wrong captcha"; }
        };
    }

    /** Registers 13800000000 with an SMS code and returns its Q cookie (Q and T are alike here). */
    private String register() throws InterruptedException {
        new SendSmsCode.Builder(context).listener(smsListener()).build().send("13800000000");
        // Drops the 3-character "vt:" prefix.
        final String vt = await().substring(3);
        HashMap<String, String> params = new HashMap<>();
        params.put("account", "13800000000");
        // The server hands back the code it generated for this number, in place of reading an SMS.
        params.put("smscode", server.lastSmsCode("13800000000"));
        params.put("vt", vt);
        params.put("password", "md5-of-password");
        new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            // The registration result is the Q cookie set in the response.
            @Override public void onRpcSuccess(RpcResponseInfo info) { result[0] = info.getCookies().get("Q"); }
            @Override public void onRpcError(int type, int code, String msg, RpcResponseInfo info) { result[0] = "error " + code; }
        }).request("CommonAccount.register", params, null);
        return await();
    }

    @Test
    public void sendSmsCodeGivesTokenAndTheServerHoldsTheCode() throws Exception {
        // The number is padded with spaces, yet the server holds the code under the bare number.
        new SendSmsCode.Builder(context).listener(smsListener()).build().send(" 13900000000 ");
        assertEquals(true, await().startsWith("vt:"));
        // The generated code has 6 characters.
        assertEquals(6, server.lastSmsCode("13900000000").length());
    }

    @Test
    public void sendSmsCodeChecksItsInputBeforeAnyRequest() throws Exception {
        SendSmsCode send = new SendSmsCode.Builder(context).listener(smsListener()).build();
        send.send("");
        // An empty number is refused with type 10002 and code 20015.
        assertEquals("10002/20015", await());
        send.send("13900000000", null, "abcd");
        // With a null second argument and captcha text "abcd", the refusal is 10002/20016.
        assertEquals("10002/20016", await());
        // Neither refusal reached the server, so the checks ran before any request.
        assertEquals(null, server.lastSmsCode("13900000000"));
    }

    @Test
    public void refreshUserReadsTheProfileOfTheSession() throws Exception {
        final String q = register();
        new RefreshUser(context, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override public void onRefreshSuccess(UserTokenInfo info) { result[0] = info.u + "|" + info.qid + "|" + info.mQ; }
            @Override public void onRefreshError(int type, int code, String msg) { result[0] = "error " + code; }
            @Override public void onInvalidQT(int type, int code, String msg) { result[0] = "invalid"; }
            @Override public void onInvalidQT(String msg) { }
        }).refresh("13800000000", q, q);
        // Expected as user name, qid and Q joined by "|": the registered number, qid 10000 and the
        // Q cookie passed in.
        assertEquals("13800000000|10000|" + q, await());
    }

    @Test
    public void refreshUserWithUnknownCookiesAsksForSignIn() throws Exception {
        new RefreshUser(context, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override public void onRefreshSuccess(UserTokenInfo info) { result[0] = "success"; }
            @Override public void onRefreshError(int type, int code, String msg) { result[0] = "error " + code; }
            @Override public void onInvalidQT(int type, int code, String msg) { result[0] = "invalid " + code; }
            @Override public void onInvalidQT(String msg) { }
        }).refresh("13800000000", "stale", "stale");
        // Cookies the server never issued end in onInvalidQT with code 5004, not in
        // onRefreshError.
        assertEquals("invalid 5004", await());
    }

    @Test
    public void modifyNicknameIsReadBackByRefresh() throws Exception {
        final String q = register();
        new ModifyNickname(context, ClientAuthKey.getInstance(), new IRequestListener() {
            @Override public void onRequestSuccess() { result[0] = "ok"; }
            @Override public void onRequestError(int type, int code, String msg) { result[0] = "error " + code; }
        }).request(q, q, "Cam owner");
        assertEquals("ok", await());
        new RefreshUser(context, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override public void onRefreshSuccess(UserTokenInfo info) { result[0] = info.toQihooAccount().getNickName(); }
            @Override public void onRefreshError(int type, int code, String msg) { result[0] = "error " + code; }
            @Override public void onInvalidQT(int type, int code, String msg) { result[0] = "invalid"; }
            @Override public void onInvalidQT(String msg) { }
        }).refresh("13800000000", q, q);
        assertNotNull(q);
        assertEquals("Cam owner", await());
    }
}
