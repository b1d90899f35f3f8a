/*
 * Exercises the QilManager singleton end to end against an IotCloudServer stub that setUp starts
 * on a free port and points DeviceHelper.HOST at. Requests are asynchronous: await hands the
 * caller an AtomicReference and idles the Robolectric main looper until a callback fills it. call
 * wraps MyCallBack so failures and errors also come back as JSON, with code -1 or -2, letting
 * every test read "code"; login and loginAndBind build on call and await. QilManager and
 * QilManagerConfig keep their state across tests, so setUp resets key, secret and token each time,
 * while the cloud is new per test and stopped afterwards.
 */
package com.qihoo.qiotlink.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.config.QHVCConfig;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import com.qihoo.qiotlink.stub.IotCloudServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QilManagerTest {
    private IotCloudServer cloud;
    /**
     * One shared instance for every test, so anything it keeps from an earlier test's login
     * carries over unless setUp resets it.
     */
    private final QilManager qil = QilManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; getHost below then reports the address actually
        // bound.
        cloud = new IotCloudServer(0);
        // Two devices under the same product key, so a list with and without a device filter gives
        // different counts (2 and 1), and titles tell them apart.
        cloud.addDevice("pk1", "dn1", "Door");
        cloud.addDevice("pk1", "dn2", "Garden");
        // Must be set before any request, since requests are sent to this host.
        DeviceHelper.HOST = cloud.getHost();
        QilManagerConfig.setContext(RuntimeEnvironment.getApplication());
        QilManagerConfig.setAppKey("key");
        QilManagerConfig.setAppSecret("secret");
        // Clears the token an earlier test's login may have left, so each test starts logged out.
        QilManagerConfig.setTOKEN("");
    }

    @After
    public void tearDown() {
        // Releases the port; the next setUp makes a fresh server with no bindings or settings left
        // over.
        cloud.stop();
    }

    /** Runs a request and waits (running the main looper) for what its callback got. */
    static <T> T await(Consumer<AtomicReference<T>> request) throws InterruptedException {
        // Under Robolectric, callbacks posted to the main looper run only when it is idled, so the
        // loop idles it between 10 ms sleeps, for at most 1000 rounds (about 10 seconds).
        AtomicReference<T> got = new AtomicReference<>();
        request.accept(got);
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A callback that never fires, or that stores null, both fail here as "no reply".
        assertNotNull("no reply", got.get());
        return got.get();
    }

    /** The body on success, "error:" + message otherwise. */
    static JSONObject call(Consumer<MyCallBack> request) throws Exception {
        // onLoadingBefore is ignored; onFailure puts the exception's toString in the message and
        // onError the server's text, with codes -1 and -2 that no server reply in these tests
        // expects.
        String body = QilManagerTest.<String>await(got -> request.accept(new MyCallBack() {
            public void onLoadingBefore(Request r) {
            }

            public void onFailure(Request r, Exception e) {
                got.set("{\"code\":-1,\"message\":\"" + e + "\"}");
            }

            public void onSuccess(String s) {
                got.set(s);
            }

            public void onError(String s) {
                got.set("{\"code\":-2,\"message\":\"" + s + "\"}");
            }
        }));
        // A success body that isn't JSON throws here and fails the test.
        return new JSONObject(body);
    }

    /**
     * Returns "ok" or "error:" plus the message; sid, token and alias are dropped here, and the
     * token test reads them back through QilManagerConfig instead.
     */
    static String login(QilManager qil, String q, String t) throws Exception {
        return QilManagerTest.<String>await(got -> qil.loginGetSidWithQTModeCompletionCallback(q, t, new GetSidCallBack() {
            public void onSuccess(String sid, String token, String alias) {
                got.set("ok");
            }

            public void onError(String message) {
                got.set("error:" + message);
            }
        }));
    }

    static void loginAndBind(QilManager qil, String dn) throws Exception {
        // Logs in again on every call, so binding two devices logs in twice with the same q1/t1.
        assertEquals("ok", login(qil, "q1", "t1"));
        BindMessageParameter bind = new BindMessageParameter();
        bind.setProduct_key("pk1");
        bind.setDevice_name(dn);
        assertEquals(0, call(cb -> qil.bindDeviceWithProductKey(bind, cb)).getInt("code"));
    }

    @Test
    public void logInAndListDevices() throws Exception {
        loginAndBind(qil, "dn1");
        loginAndBind(qil, "dn2");
        // The method reference picks the overload taking only the callback: the full list,
        // expected to hold both bound devices.
        JSONObject all = call(qil::getDeviceListCompletionCallback);
        assertEquals(0, all.getInt("code"));
        assertEquals(2, all.getJSONObject("data").getJSONArray("devices").length());

        // Filtering on pk1/dn2 leaves one device, whose title comes from setUp's "Garden".
        JSONObject one = call(cb -> qil.getDeviceListCompletionCallback("pk1", "dn2", cb));
        assertEquals(1, one.getJSONObject("data").getJSONArray("devices").length());
        assertEquals("Garden", one.getJSONObject("data").getJSONArray("devices").getJSONObject(0).getString("device_title"));
    }

    @Test
    public void setAndReadBackProperty() throws Exception {
        loginAndBind(qil, "dn1");
        // Volume is sent as an Integer and Name as a String holding the same digit, so the
        // read-back below can tell the two encodings apart.
        assertEquals(0, call(cb -> qil.syncSetDevicePropertyWithProductkey("pk1", "dn1", "Volume", 5, cb)).getInt("code"));
        assertEquals(0, call(cb -> qil.syncSetDevicePropertyWithProductkey("pk1", "dn1", "Name", "5", cb)).getInt("code"));

        // Both names are read in one request as a comma-separated list.
        JSONObject got = call(cb -> qil.syncGetDevicePropertyWithProductkey("pk1", "dn1", "Volume,Name", 0, cb));
        // an Integer goes as a number, a String as text
        assertEquals(5, got.getJSONObject("data").get("Volume"));
        assertEquals("5", got.getJSONObject("data").get("Name"));
    }

    @Test
    public void loginKeepsSidInTokenAndRefusalReportsCode() throws Exception {
        // Empty Q and T are refused and the refusal code reaches onError as its message.
        assertEquals("error:102001", login(qil, "", ""));
        // substring(7) skips the 7-character "tokens " prefix; even after a refused login the
        // token decodes, but it carries no sid.
        assertFalse(new String(Base64.decode(QilManagerConfig.getTOKEN().substring(7), 0)).contains("sid"));

        assertEquals("ok", login(qil, "q1", "t1"));
        assertTrue(QilManagerConfig.getTOKEN().startsWith("tokens "));
        // After a good login the Base64 part decodes to JSON holding the Q cookie and a non-empty
        // sid.
        JSONObject token = new JSONObject(new String(Base64.decode(QilManagerConfig.getTOKEN().substring(7), 0)));
        assertEquals("q1", token.getString("Q"));
        assertFalse(token.getString("sid").isEmpty());

        assertEquals(0, call(qil::logoutWithQTModeCompletionCallback).getInt("code"));
        // Once logged out, a device list is answered with code 102000 rather than failing the
        // request.
        assertEquals(102000, call(qil::getDeviceListCompletionCallback).getInt("code"));
    }

    @Test
    public void licenceCodebookGivesKeysAndValues() throws Exception {
        loginAndBind(qil, "dn1");
        // The array carries three values on success and one (an Exception or a message) otherwise,
        // so await sees a non-null reply on every path.
        Object[] got = QilManagerTest.<Object[]>await(ref -> qil.getLicenseCodebookWithProductkey("pk1", "dn1", new KeyCallBack() {
            public void onLoadingBefore(Request request) {
            }

            public void onFailure(Request request, Exception e) {
                ref.set(new Object[]{e});
            }

            public void onSuccess(KeysBean bean, int[] keys, String[] values) {
                ref.set(new Object[]{bean, keys, values});
            }

            public void onError(String message) {
                ref.set(new Object[]{message});
            }
        }));
        // If the request failed, got[0] is not a KeysBean and this cast throws, failing the test.
        KeysBean bean = (KeysBean) got[0];
        assertEquals("dn1", bean.getData().getLicense().getSn());
        assertEquals(60, bean.getData().getSecret_interval());
        // keys and values are parallel arrays: key 1 comes first, and values[0] equals the "val"
        // of the first secret key in the bean.
        assertEquals(1, ((int[]) got[1])[0]);
        assertEquals(bean.getData().getSecret_keys().get(0).getString("val"), ((String[]) got[2])[0]);

        // dn9 was neither added to the cloud nor bound, so the request must end in onError.
        Object[] unbound = QilManagerTest.<Object[]>await(ref -> qil.getLicenseCodebookWithProductkey("pk1", "dn9", new KeyCallBack() {
            public void onLoadingBefore(Request request) {
            }

            public void onFailure(Request request, Exception e) {
                ref.set(new Object[]{e});
            }

            public void onSuccess(KeysBean bean, int[] keys, String[] values) {
                ref.set(new Object[]{bean});
            }

            public void onError(String message) {
                ref.set(new Object[]{message});
            }
        }));
        // A String means onError ran; an Exception (onFailure) or a KeysBean (success) fails this
        // check.
        assertTrue(unbound[0] instanceof String);
    }

    @Test
    public void shareDeviceListAndCancel() throws Exception {
        loginAndBind(qil, "dn1");
        // The null argument leaves the share level unset; the share id from data.id is used to
        // cancel it below.
        String id = call(cb -> qil.createPhoneDeviceShare("pk1", "dn1", "13800000000", null, cb)).getJSONObject("data").getString("id");
        // Map.of is immutable; the copy hands the method a mutable HashMap.
        JSONObject shared = call(cb -> qil.getDeviceShareList(new java.util.HashMap<>(java.util.Map.of("product_key", "pk1", "device_name", "dn1")), cb))
                .getJSONObject("data").getJSONArray("shares").getJSONObject(0);
        // no level given: 1
        assertEquals("1", shared.getString("level"));
        assertEquals("13800000000", shared.getString("mobile"));
        // After cancelling with "0", the same list query must return no shares.
        assertEquals(0, call(cb -> qil.cancelDeviceShare(id, "0", cb)).getInt("code"));
        assertEquals(0, call(cb -> qil.getDeviceShareList(new java.util.HashMap<>(java.util.Map.of("product_key", "pk1", "device_name", "dn1")), cb))
                .getJSONObject("data").getJSONArray("shares").length());
    }

    @Test
    public void stopPushTimeReadsBackInDeviceSettings() throws Exception {
        loginAndBind(qil, "dn1");
        // Sets 3600 seconds with the switch on (1); the settings list reads both back as strings.
        assertEquals(0, call(cb -> qil.setDeviceStopPushTimeWithPK(3600, "pk1", "dn1", 1, cb)).getInt("code"));
        // Settings come keyed by product key and device name joined with "_", here "pk1_dn1".
        JSONObject set = call(qil::getDevicesSetListWithDeviceList).getJSONObject("data").getJSONObject("pk1_dn1")
                .getJSONObject("set_device_time_point");
        assertEquals("3600", set.getString("second"));
        assertEquals("1", set.getString("is_open"));
    }

    @Test
    public void otaCheckAndMessageList() throws Exception {
        loginAndBind(qil, "dn1");
        assertEquals(0, call(cb -> qil.checkOTAVersionWithProductkey("pk1", "dn1", cb)).getInt("code"));
        com.qihoo.qiotlink.model.MessageParameter mp = new com.qihoo.qiotlink.model.MessageParameter();
        mp.setProduct_key("pk1");
        // The limit is passed as the string "20", not a number.
        mp.setLimit("20");
        assertEquals(0, call(cb -> qil.getDeviceMessageListWithProductkey(mp, cb)).getInt("code"));
    }

    /** The one-argument init (no config) applies the cloud's config with the default log folder. */
    @Test
    public void initWithoutConfigAppliesCloudConfig() throws Exception {
        // Clears the flag, so the wait below can pass only if init sets it again.
        QHVCConfig.setIsInit(false);
        qil.init(RuntimeEnvironment.getApplication());
        // A helper thread spins until init reports done while await idles the main looper on this
        // thread; if init never finishes, await fails after about 10 seconds.
        assertTrue(QilManagerTest.<Boolean>await(got -> new Thread(() -> {
            while (!QHVCConfig.getIsInit()) {
                Thread.yield();
            }
            got.set(true);
        }).start()));
    }
}
