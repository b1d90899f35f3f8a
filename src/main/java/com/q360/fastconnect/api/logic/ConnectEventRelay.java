/*
 * Receives connection and binding events as an IUserService and forwards each one to the listeners
 * registered with FcApiImpl. The work is moved onto a looper thread through EventHandler. Each
 * callback packs its arguments into a Message whose what code names the event: 1 start, 2 error, 3
 * done, 4 page finished, 5 bind result. Events with several arguments carry them in a
 * MessageBundle map. The handler reads the listener lists from FcApiImpl when the message is
 * handled, not when it is sent, so listeners registered in between still receive the event.
 */
package com.q360.fastconnect.api.logic;

import android.os.Handler;
import android.os.Message;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.bean.BindData;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IConnectListener;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.common.module.services.IUserService;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.interfaces.IConnectWithMultiSoundListener;
import com.q360.voice.base.common.utils.CollectionUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectEventRelay implements IUserService {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this relay, so
     * every listener call in handleMessage runs on that thread.
     */
    private Handler mHandler = new EventHandler();

    /**
     * 返回已注册连接监听中的多声道监听，没有则返回null
     */
    public static IConnectWithMultiSoundListener getMultiSoundListener() {
        List<IConnectListener> connectListenerList = FcApiImpl.getInstance().getConnectListeners();
        if (!CollectionUtils2.isNullOrEmpty(connectListenerList)) {
            // Returns the first listener in list order that also implements the multi-sound
            // interface; any later matches are ignored.
            for (IConnectListener connectListener : connectListenerList) {
                if (connectListener instanceof IConnectWithMultiSoundListener) {
                    return (IConnectWithMultiSoundListener) connectListener;
                }
            }
        }
        return null;
    }

    @Override
    public void deviceConnectStart() {
        LogPrinter.i("deviceConnectStart--------");
        // Code 1 carries no payload, so an empty message is enough.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void deviceConnectError(int errCode, String errMsg) {
        LogPrinter.i("deviceConnectError--------errCode " + errCode + " errMsg " + errMsg);
        MessageBundle messageBundle = new MessageBundle();
        // The int is autoboxed into the map and unboxed again in case 2. These key strings must
        // match the ones read in handleMessage.
        messageBundle.map.put("err_code", errCode);
        messageBundle.map.put("err_msg", errMsg);
        Message message = Message.obtain();
        message.obj = messageBundle;
        message.what = 2;
        mHandler.sendMessage(message);
    }

    @Override
    public void deviceConnectDone(TokenInfo token, IBindPage bindPage) {
        LogPrinter.i("deviceConnectDone--------");
        MessageBundle messageBundle = new MessageBundle();
        messageBundle.map.put("token", token);
        messageBundle.map.put("bind_proxy", bindPage);
        Message message = Message.obtain();
        message.obj = messageBundle;
        message.what = 3;
        mHandler.sendMessage(message);
    }

    @Override
    public void bindPageFinished(int pageState) {
        LogPrinter.i("bindPageFinished--------pageState " + pageState);
        Message message = Message.obtain();
        message.what = 4;
        // pageState travels as a boxed Integer in msg.obj and is cast back to int in case 4.
        message.obj = pageState;
        mHandler.sendMessage(message);
    }

    @Override
    public void onResult(BindData bindData, IBindPage bindPageProxy2) {
        LogPrinter.i("deviceConnectDone--------");
        MessageBundle messageBundle = new MessageBundle();
        messageBundle.map.put("bind_data", bindData);
        messageBundle.map.put("bind_proxy", bindPageProxy2);
        Message message = Message.obtain();
        message.obj = messageBundle;
        // Code 5 is delivered to the bind listeners rather than the connect listeners.
        message.what = 5;
        mHandler.sendMessage(message);
    }

    @Override
    public void onBindPageFinished(int pageState) {
        // Both bind-page-finished callbacks end up as the same code 4 message.
        bindPageFinished(pageState);
    }

    /**
     * String-keyed holder used as msg.obj for multi-argument events. The keys err_code, err_msg,
     * token, bind_proxy and bind_data are shared between the senders and handleMessage.
     */
    public class MessageBundle {
        public Map<String, Object> map = new HashMap<>();
    }

    public class EventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            FcApiImpl instance = FcApiImpl.getInstance();
            List<IConnectListener> connectListenerList = instance.getConnectListeners();
            switch (msg.what) {
                case 1:
                    // Connect events fan out to every registered connect listener. The auto-scan
                    // listener gets the event only when that list is null or empty, so the two
                    // never both receive the same event.
                    if (!CollectionUtils2.isNullOrEmpty(connectListenerList)) {
                        for (IConnectListener connectListener : connectListenerList) {
                            connectListener.deviceConnectStart();
                        }
                    } else {
                        if (instance.getAutoScanConnectListener() != null) {
                            instance.getAutoScanConnectListener().deviceConnectStart();
                        }
                    }
                    break;
                case 2:
                    MessageBundle bundle = (MessageBundle) msg.obj;
                    // deviceConnectError always stores err_code as a boxed int, so this unboxing
                    // has a value. err_msg may be null.
                    int errCode = (int) bundle.map.get("err_code");
                    String errMsg = (String) bundle.map.get("err_msg");
                    if (!CollectionUtils2.isNullOrEmpty(connectListenerList)) {
                        for (IConnectListener connectListener : connectListenerList) {
                            connectListener.deviceConnectError(errCode, errMsg);
                        }
                    } else {
                        if (instance.getAutoScanConnectListener() != null) {
                            instance.getAutoScanConnectListener().deviceConnectError(errCode, errMsg);
                        }
                    }
                    break;
                case 3:
                    // Reuses the bundle variable declared in case 2, because all cases of a switch
                    // share one scope.
                    bundle = (MessageBundle) msg.obj;
                    TokenInfo tokenInfo = (TokenInfo) bundle.map.get("token");
                    IBindPage bindPage = (IBindPage) bundle.map.get("bind_proxy");
                    if (!CollectionUtils2.isNullOrEmpty(connectListenerList)) {
                        for (IConnectListener connectListener : connectListenerList) {
                            connectListener.deviceConnectDone(tokenInfo, bindPage);
                        }
                    } else {
                        if (instance.getAutoScanConnectListener() != null) {
                            instance.getAutoScanConnectListener().deviceConnectDone(tokenInfo, bindPage);
                        }
                    }
                    break;
                case 4:
                    int pageState = (int) msg.obj;
                    if (!CollectionUtils2.isNullOrEmpty(connectListenerList)) {
                        for (IConnectListener connectListener : connectListenerList) {
                            connectListener.bindPageFinished(pageState);
                        }
                    } else {
                        if (instance.getAutoScanConnectListener() != null) {
                            instance.getAutoScanConnectListener().bindPageFinished(pageState);
                        }
                    }
                    break;
                case 5:
                    // Bind results have no auto-scan fallback; with no bind listeners the event is
                    // dropped.
                    List<IDeviceBindListener> bindListeners = instance.getBindDeviceListeners();
                    bundle = (MessageBundle) msg.obj;
                    BindData bindData = (BindData) bundle.map.get("bind_data");
                    IBindPage proxy2 = (IBindPage) bundle.map.get("bind_proxy");
                    if (!CollectionUtils2.isNullOrEmpty(bindListeners)) {
                        for (IDeviceBindListener listener : bindListeners) {
                            listener.onResult(bindData, proxy2);
                        }
                    }
                    break;
            }
        }
    }
}
