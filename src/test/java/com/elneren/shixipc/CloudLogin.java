package com.elneren.shixipc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.elneren.shixipc.qihoo.ManageLogin;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;
import com.qihoo.qiotlink.manager.DeviceHelper;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.bean.QType;
import com.qihoo.qiotlink.stub.IotCloudServer;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.server.AccountServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * For tests of the logged-in app: the IoT cloud and account stand-ins on 127.0.0.1, the privacy
 * consent and the account stored as the app stores them, the SDKs started and the IoT login done
 * as the splash screen does it.
 */
public class CloudLogin {
    public final IotCloudServer cloud;
    private final AccountServer accounts;

    public CloudLogin() throws Exception {
        cloud = new IotCloudServer(0);
        accounts = new AccountServer(0);
        System.setProperty(UserCenterRpc.SERVER_PROPERTY, accounts.url());
        DeviceHelper.HOST = cloud.getHost();
        SystemValue.qhCameraList.clear();
        SystemValue.arrayList.clear();
    }

    public void logIn() throws Exception {
        CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
        SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        app.initSDK();
        QihooAccount account = new QihooAccount("13800000000", "1001", "q1", "t1", "Tester", "", "13800000000");
        ManageLogin.store(app, account);
        AtomicReference<Boolean> ok = new AtomicReference<>();
        MyUtils.setTokenWithQt(account.mQ, account.mT, ok::set);
        settle(() -> ok.get() != null);
        assertTrue(ok.get());
    }

    /**
     * Stops the stand-ins. The consent (whose preferences SPUtils keeps across tests) and the SDK's
     * token type go back to a fresh install's for later tests.
     */
    public void stop() {
        SPUtils.getInstance("privacySP").clear();
        QilManager.getInstance().setQType(QType.TOKEN);
        cloud.stop();
        accounts.stop();
    }

    /** Runs the main looper, the clock going on, until the condition holds (or 10 s pass). */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
