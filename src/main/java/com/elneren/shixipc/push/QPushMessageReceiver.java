/*
 * Receives the push SDK's callbacks for connect, disconnect, token, alias and message events. Each
 * callback turns its model into a readable summary string, which is logged through LogUtils and
 * CommonUtil.QhLog and then passed to sendMessage, which logs it once more. onConnected keeps the
 * callback's Context in the static context field and, on Android 8.0 (API 26) and later, sets up
 * the notification channel through MyNotificationManager. A tapped notification raises
 * SystemValue.isStartMsgPage before bringing the app forward: if NUIMainActivity is already in the
 * back stack, the activities above it are finished, otherwise SplashActivity is started.
 */
package com.elneren.shixipc.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.QPushReceiver;
import com.qihoo.pushsdk.utils.LogUtils;
import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.activity.SplashActivity;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.MyNotificationManager;

public class QPushMessageReceiver extends QPushReceiver {
    private static final String TAG = "QPushMessageReceiver";
    /**
     * Static, so it is shared by every receiver instance; in this class it is assigned only in
     * onConnected and stays null until the first connection callback.
     */
    private static Context context;
    private static int status_code=0;


    /**
     * 注册成功会回调此方法
     * @param context
     */
    @Override
    public void onConnected(Context context) {
        String extend = "onConnected";
        sendMessage(context, extend);
        LogUtils.d(TAG, "QPushMessageReceiver onConnected");
        CommonUtil.QhLog(1,"SHIXPUSH QPushMessageReceiver onConnecte:");
        this.context=context;
        // Notification channels exist only from API 26 (O), so channel creation is skipped on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyNotificationManager.initNotificationChannel(this.context);
        }
    }

    /**
     * 注销成功会回调此方法
     * @param context
     */
    @Override
    public void onDisconnected(Context context) {
        String extend = "onDisconnected";
        sendMessage(context, extend);
        LogUtils.d(TAG, "QPushMessageReceiver onDisconnected");
        CommonUtil.QhLog(1,"SHIXPUSH QPushMessageReceiver onDisconnected");
    }

    /**
     * 收到app透传消息回调此方法，开发者可根据应用自定义格式，处理业务
     * @param context
     * @param model 推送消息体PushMessageModel
     */
    @Override
    public void onReceivePassThroughMessage(Context context, PushMessageModel model) {
        // messageSource is written twice into the summary, once as messageSource and once as
        // source; only title and description are handed on to notifyMessage.
        String extend = "接收到透传消息，开发者可自定义格式\n" + "messageId:"
                + model.messageId
                + "\n" + "messageSource:"
                + model.messageSource
                + "\n" + "content:"
                + model.content + "\n" + "source:"
                + model.messageSource;
        LogUtils.d(TAG, extend);
        sendMessage(context, extend);
        CommonUtil.QhLog(1,"SHIXPUSH onReceivePassThroughMessage:" + extend);
        notifyMessage(model.title,model.description);
    }

    /**
     * 用户点击通知栏消息之后回调此方法
     * @param context
     * @param model 推送消息体PushMessageModel
     */
    @Override
    public void onNotificationMessageClicked(Context context, PushMessageModel model) {
        String extend = "接收到通知栏消息被点击\n" + "messageId:"
                + model.messageId
                + "\n" + "title:" + model.title
                + "\n" + "description:"
                + model.description + "\n" + "source:"
                + model.messageSource + "\n" + "jumpData:"
                + model.jumpData;
        LogUtils.d(TAG, extend);
        CommonUtil.QhLog(1,"SHIXPUSH onNotificationMessageClicked:" + extend);
        sendMessage(context, extend);
        // The flag is raised before either navigation branch, so whichever screen comes forward
        // already sees it as true.
        SystemValue.isStartMsgPage=true;
        if(ActivityUtils.isActivityExistsInStack(NUIMainActivity.class)){
            // Passing false keeps NUIMainActivity itself open and finishes only the activities
            // stacked above it.
            ActivityUtils.finishToActivity(NUIMainActivity.class, false);
        }else{
            // Taken when no NUIMainActivity is in the stack; the app is then entered through
            // SplashActivity rather than directly.
            ActivityUtils.startActivity(SplashActivity.class);
        }
    }

    /**
     * 推送通知回调
     * @param context
     * @param model 推送消息体PushMessageModel
     */
    @Override
    @Deprecated
    public void onNotificationMessageArrived(Context context, PushMessageModel model) {
        String extend = "接收到通知栏消息\n" + "messageId:"
                + model.messageId
                + "\n" + "title:" + model.title
                + "\n" + "description:"
                + model.description + "\n" + "source:"
                + model.messageSource + "\n" + "jumpData:"
                + model.jumpData;
        LogUtils.d(TAG, extend);
        CommonUtil.QhLog(1,"SHIXPUSH onNotificationMessageArrived:" + extend);
        sendMessage(context, extend);
        notifyMessage(model.title,model.description);
    }

    /**
     * 接收到客户端推送任务的注册结果回调
     * @param context
     * @param model 推送消息体PushMessageModel
     */
    @Override
    public void onToken(Context context, PushMessageModel model) {
        String extend = model.messageSource;
        // The token is appended only when non-empty. For example, source "X" with an empty token
        // logs just "X", while token "t1" gives "X \n 注册成功的Token:t1\n".
        if (!TextUtils.isEmpty(model.token)) {
            extend += " \n 注册成功的Token:" + model.token + "\n";
        }
        LogUtils.d(TAG, extend);
        CommonUtil.QhLog(1,"SHIXPUSH :" + extend);
        sendMessage(context, extend);
    }

    /**
     * 调用 setAlias 或 unSetAlias 之后，在 QPushMessageReceiver中，收到结果的回调。
     * @param context
     * @param model 推送消息体PushMessageModel
     */
    @Override
    public void onSetAlias(Context context, PushMessageModel model) {
        String extend = model.messageSource;
        // An empty or null alias is treated as an unset result. For example, alias "abc" with
        // aliasSuccess true produces source + "  set-alias :abc  Success".
        if (TextUtils.isEmpty(model.alias)) {
            extend += "  unset-alias ";
        } else {
            extend += "  set-alias :" + model.alias;
        }

        if (model.aliasSuccess) {
            extend += "  Success";
        } else {
            extend += "  Fail";
        }
        LogUtils.d(TAG, extend);
        CommonUtil.QhLog(1,"SHIXPUSH onSetAlias:" + extend);
        sendMessage(context, extend);
    }

    /**
     * Writes the text to the debug log under the tag test_new_receive; the context parameter is
     * not used.
     */
    private void sendMessage(Context context, String message){
        LogUtils.d("test_new_receive", "send_message:" + message);
    }

    private void notifyMessage(String title,String text){
    }

}
