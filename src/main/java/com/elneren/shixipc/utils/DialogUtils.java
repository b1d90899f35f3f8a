/*
 * Builds the app's modal dialogs and bottom popups: each static method inflates a layout, sizes
 * the window against the screen width, wires its button clicks and shows the result. Results go
 * back through OnDialogListener, where onConfirm carries null for a plain confirm, the trimmed
 * text for input dialogs, or an Integer for the pay-type popup. showDeleteDeviceDialog and
 * showCancelAccountDialog build on showConfirmDialog and do their work inside its confirm
 * callback. Device deletion reads and changes the shared SystemValue.qhCameraList and
 * SystemValue.position. The update and record-video dialogs start transfers and update their own
 * views from the transfer callbacks.
 */
package com.elneren.shixipc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.qiotlink.callback.OnQVLDownloadListener;
import com.qihoo.qiotlink.manager.QVLManager;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.WebViewActivity;
import com.elneren.shixipc.bean.AppVersion;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.bean.RecordTime;
import com.elneren.shixipc.net.MyHttpUtils;
import com.elneren.shixipc.system.SystemValue;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc 对话框工具类
 */
public class DialogUtils {

    // 对话框按钮回调接口
    public interface OnDialogListener {
        /**
         * The payload depends on the caller: null from the plain confirm, alert, delete and
         * privacy dialogs, the trimmed non-empty String from the add-collect and input dialogs,
         * and Integer 0 or 1 from showPayTypeDialog.
         */
        void onConfirm(Object data);

        /**
         * Empty by default, so onConfirm is the only abstract method and callers can pass a
         * lambda, as showDeleteDeviceDialog and showCancelAccountDialog do. Dialogs closed by an
         * outside touch or the back key never reach either callback.
         */
        default void onCancel() {
        }
    }

    // 显示双按钮对话框
    public static void showConfirmDialog(Context context, String message, OnDialogListener dialogListener) {
        // Uses the tip_reminder string as the title, then falls through to the four-argument
        // overload.
        showConfirmDialog(context, StringUtils.getString(R.string.tip_reminder), message, dialogListener);
    }

    public static void showConfirmDialog(Context context, String title, String message, OnDialogListener dialogListener) {
        // Fills in the cancel and sure strings from the given context as the button labels.
        showConfirmDialog(context, title, message, context.getString(R.string.cancel), context.getString(R.string.sure), dialogListener);
    }

    /**
     * The other confirm overloads and the device-delete and cancel-account flows all end here.
     * dialogListener is called without a null check, so callers must pass a listener.
     */
    public static void showConfirmDialog(Context context, String title, String message, String cancelText, String confirmText, OnDialogListener dialogListener) {
        Dialog dialog = new Dialog(context, R.style.CenterDialogStyle);
        View view = View.inflate(context, R.layout.dialog_confirm, null);
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);

        tv_dialog_title.setText(title);
        tv_dialog_content.setText(message);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
        btn_confirm.setText(confirmText);
        btn_cancel.setText(cancelText);
        dialog.setContentView(view);
        // With outside touches and the back key both blocked, the dialog closes only through its
        // two buttons, so the listener hears exactly one of onCancel or onConfirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog spans the screen minus 80dp in total, 40dp per side. For example, on a
        // 1080px-wide screen at density 3, 1080 - 240 = 840px.
        wl.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a callback that opens another dialog, as
                // the device-delete flow does with its progress dialog, does not stack it under
                // this one.
                dialog.dismiss();
                dialogListener.onCancel();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // onConfirm gets null here because a confirm dialog collects no data.
                dialogListener.onConfirm(null);
            }
        });
        dialog.show();
    }

    // 显示单按钮对话框
    public static void showAlertDialog(Context context, String title, String message, String okButton, OnDialogListener dialogListener) {
        // Works like showConfirmDialog but has one button, so only onConfirm can fire. onCancel is
        // never called from this dialog.
        Dialog dialog = new Dialog(context, R.style.CenterDialogStyle);
        View view = View.inflate(context, R.layout.dialog_alert, null);
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);

        tv_dialog_title.setText(title);
        tv_dialog_content.setText(message);
        TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
        btn_confirm.setText(okButton);
        dialog.setContentView(view);
        // Not cancellable, so the single button is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogListener.onConfirm(null);
            }
        });
        dialog.show();
    }

    // 添加收藏点
    public static void showAddLocationCollectDialog(Context context, OnDialogListener dialogListener) {
        // An outside touch dismisses this dialog without calling onCancel. Only the cancel button
        // reports a cancel.
        Dialog dialog = new Dialog(context, R.style.CenterDialogStyle);
        View view = View.inflate(context, R.layout.dialog_add_location_collect, null);
        EditText edit_name = (EditText) view.findViewById(R.id.edit_name);

        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the untrimmed text, so whitespace alone enables the button. The
                // confirm handler then rejects it after trimming. The button's state before the
                // first edit comes from the layout.
                btn_confirm.setEnabled(!TextUtils.isEmpty(edit_name.getText().toString()));
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogListener.onCancel();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only name returns early and leaves the dialog open, so
                // onConfirm only ever receives a non-empty trimmed name.
                String name = edit_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                dialog.dismiss();
                dialogListener.onConfirm(name);
            }
        });
        dialog.show();
    }

    // 删除收藏点
    public static void showDeleteLocationCollectDialog(Context context, OnDialogListener dialogListener) {
        // A plain yes/no prompt with its own layout. It has no input, so onConfirm receives null,
        // and an outside touch closes it silently.
        Dialog dialog = new Dialog(context, R.style.CenterDialogStyle);
        View view = View.inflate(context, R.layout.dialog_delete_location_collect, null);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
        dialog.setContentView(view);
        // Dismissing by an outside touch skips both callbacks.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogListener.onCancel();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogListener.onConfirm(null);
            }
        });
        dialog.show();
    }

    // 删除设备
    public static void showDeleteDeviceDialog(Activity activity, String strDid, String strName, boolean isFinish) {
        // The device name is the dialog title. Nothing happens unless the user confirms; the
        // lambda ignores its null argument.
        DialogUtils.showConfirmDialog(activity, strName, StringUtils.getString(R.string.tips_msg_delete_camera), (result) -> {
            QHCameraModel  cameraModel = null;
            // Linear search for the first camera whose device_name matches strDid, ignoring case.
            // The matching index is stored in the shared SystemValue.position before any request
            // is sent.
            for (int i = 0; i < SystemValue.qhCameraList.size(); i++) {
                if (SystemValue.qhCameraList.get(i).getDevice_name().equalsIgnoreCase(strDid)) {
                    SystemValue.position = i;
                    cameraModel = SystemValue.qhCameraList.get(i);
                    break;
                }
            }
            // If no camera matches, no unbind request is made and the user gets no feedback.
            if (cameraModel != null) {
                // A final copy is needed so the anonymous MyCallBack can remove this exact object
                // from the list on success.
                QHCameraModel finalBean = cameraModel;

                // Asks the server to unbind using the model's own product key and device name, not
                // strDid, so the request carries the list entry's exact casing.
                QilManager.getInstance().unBindDeviceWithProductKey(cameraModel.getProduct_key(),
                        cameraModel.getDevice_name(), new MyCallBack() {
                            @Override
                            public void onLoadingBefore(Request request) {
                                //开始请求，可在主线程显示loading效果
                                ProgressDialogUtlis.getInstance().show(activity, "正在删除设备...");
                            }

                            @Override
                            public void onSuccess(String success) {
                                // On success the progress dialog is hidden first, then the model
                                // is removed from the shared list by object identity, then
                                // registered delete listeners are told, and finally the activity
                                // is closed if isFinish was set.
                                ProgressDialogUtlis.getInstance().dismiss();
                                CommonUtil.QhLog(1, "删除成功 onSuccess");
                                SystemValue.qhCameraList.remove(finalBean);
                                ListenerUtils.getInstance().callDeleteDeviceListener(strDid, strName);
                                if (isFinish) {
                                    // activity.finish() runs only when the caller passed isFinish,
                                    // for example from a screen that belonged to the deleted
                                    // device.
                                    activity.finish();
                                }
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                // Failure and error paths only hide the progress dialog. The
                                // camera stays in the list and no message is shown.
                                ProgressDialogUtlis.getInstance().dismiss();
                            }

                            @Override
                            public void onError(String error_msg) {
                                ProgressDialogUtlis.getInstance().dismiss();
                            }
                        });
            }
        });
    }

    // 隐私政策弹窗
    public static void showPrivacyDialog(Context context, OnDialogListener dialogListener) {
        // Uses the same blocking, button-only close as showConfirmDialog, but the body is rich
        // text with two clickable links.
        Dialog dialog = new Dialog(context, R.style.CenterDialogStyle);
        View view = View.inflate(context, R.layout.dialog_privacy, null);
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_title.setText(StringUtils.getString(R.string.splash_privacy_title));

        // The app name in the text depends on MyUtils.isHslApp(); other builds use the app_name
        // string resource.
        String appName = MyUtils.isHslApp() ? "Netcam（随手看）" : StringUtils.getString(R.string.app_name);
        // SpanUtils builds the text in order: a grey 12sp intro, the user-agreement link, a
        // separator, the privacy-policy link, then four numbered lines. Each setFontSize or
        // setClickSpan applies to the segment appended just before it.
        SpanUtils.with(tv_dialog_content)
                .append("欢迎您使用【" + appName + "APP】，根据您使用产品的功能或场景不同，需要处理您的个人信息、设备信息、日志信息等。我们将严格按照法律、法规的规定对您的个人信息予以充分保护。" +
                        "在您使用前，请您仔细阅读并充分理解").setForegroundColor(ColorUtils.getColor(R.color.color_999999)).setFontSize(12, true)
                .append("《用户协议》").setFontSize(12, true)
                .setClickSpan(ColorUtils.getColor(R.color.link_text), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        // The link target is picked by the first matching MyUtils app check, tried
                        // in order. The chosen url is handed to WebViewActivity.
                        String url = "";
                        if (MyUtils.isLxwlApp()) {
                            url = "http://www.policy-one.example/user_policy_lxwl.html";
                        } else if (MyUtils.isHslApp()) {
                            url = "http://www.policy-two.example/user_policy_hsl.html";
                        } else if (MyUtils.isNaBaoApp()) {
                            url = "http://www.policy-two.example/user_policy_nb.html";
                        }
                        WebViewActivity.start(context, url);
                    }
                })
                .append("、")
                .append("《隐私政策》").setFontSize(12, true)
                .setClickSpan(ColorUtils.getColor(R.color.link_text), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        // Same flavor selection as the user-agreement link, but with the privacy
                        // page for each app.
                        String url = "";
                        if (MyUtils.isLxwlApp()) {
                            url = "http://www.policy-one.example/privacy_lxwl.html";
                        } else if (MyUtils.isHslApp()) {
                            url = "http://www.policy-two.example/privacy_hsl.html";
                        } else if (MyUtils.isNaBaoApp()) {
                            url = "http://www.policy-two.example/privacy_nb.html";
                        }
                        WebViewActivity.start(context, url);
                    }
                })
                .appendLine("。为了方便您快速了解本产品个人信息保护政策的内容，简要说明如下：")
                .appendLine(" ")
                .appendLine("1、 您在使用本产品的相应功能时，我们将获取并处理您的账户信息、交易信息、设备信息、售后服务信息和您主动上传的信息等，具体请您查阅<隐私协议>；")
                .appendLine("2、 您在使用本产品的相应功能时，我们需要您同意调用诸如位置权限、通讯录权限、相机权限等，具体请您查阅<隐私协议>；")
                .appendLine("3、 未经您同意，我们不会从第三方获取、共享或向其提供您的信息；您可以通过<隐私协议>了解本产品接入的第三方 SDK 服务商的具体信息以及其他我们与第三方共享信息情况；")
                .appendLine("4、 如果您是未成年人，请您在您的监护人陪同下一起仔细阅读个人信息保护相关政策，并在征得您的监护人同意后，使用我们的产品或服务。")
                .create();

        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
        btn_confirm.setText(StringUtils.getString(R.string.privacy_yes));
        btn_cancel.setText(StringUtils.getString(R.string.privacy_no));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // A 60dp total margin makes this dialog wider than the 80dp-margin dialogs, which fits its
        // longer text.
        wl.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogListener.onCancel();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Agreeing reports onConfirm(null) and declining reports onCancel(). The caller
                // decides what either means.
                dialogListener.onConfirm(null);
            }
        });
        dialog.show();
    }

    // 注销账号弹窗
    public static void showCancelAccountDialog(Activity activity, OnDialogListener dialogListener) {
        // A two-step confirmation. The confirm button stays locked by a 10-second countdown, needs
        // the checkbox ticked, and then opens a second showConfirmDialog before onConfirm fires.
        Dialog dialog = new Dialog(activity, R.style.CenterDialogStyle);
        View view = View.inflate(activity, R.layout.popup_cancel_account, null);
        TextView tv_confirm_cancel_account = view.findViewById(R.id.tv_confirm);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        // The format string takes the app name three times, so all three placeholders get the same
        // value.
        tv_dialog_content.setText(activity.getString(R.string.cancel_account_tip_content,
                        activity.getString(R.string.app_name), activity.getString(R.string.app_name), activity.getString(R.string.app_name)));
        CheckBox cb_check = view.findViewById(R.id.cb_check);
        // If the checkbox is unticked, only a toast is shown and the outer dialog stays open.
        tv_confirm_cancel_account.setOnClickListener((result) -> {
            if (!cb_check.isChecked()) {
                Toast.makeText(activity, activity.getString(R.string.cancel_account_check_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            // Of the two buttons here, text_zxx is the cancel side and text_cancel_account the
            // confirm side. Cancelling the inner dialog leaves the outer one open.
            DialogUtils.showConfirmDialog(activity,
                    activity.getString(R.string.cancel_account),
                    StringUtils.getString(R.string.cancel_account_tip_content_confirm,
                            activity.getString(R.string.app_name), activity.getString(R.string.app_name)),
                    activity.getString(R.string.text_zxx),
                    activity.getString(R.string.text_cancel_account), (result1) -> {

                        // Only the inner confirm closes the outer dialog and reports onConfirm.
                        // onCancel is never called by this method.
                        dialog.dismiss();
                        dialogListener.onConfirm(null);
                    });

        });

        dialog.setContentView(view);
        // Unlike the other confirm dialogs, this one can be closed by an outside touch or the back
        // key, which skips the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        dialog.show();

        // 倒计时
        CountDownTimer[] cdt = {new CountDownTimer(10000, 1000) {
            @Override
            public void onFinish() {
                tv_confirm_cancel_account.setText(activity.getString(R.string.cancel_account));
                tv_confirm_cancel_account.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                tv_confirm_cancel_account.setText(activity.getString(R.string.cancel_account_s, (int) (millisUntilFinished / 1000)));
            }
        }};
        // The timer sits in a one-element array so the dismiss lambda can both cancel it and clear
        // the slot. Cancelling on dismiss stops later ticks from writing to the views of a closed
        // dialog.
        cdt[0].start();
        dialog.setOnDismissListener(dialog1 -> {
            if (cdt[0] != null) {
                cdt[0].cancel();
                cdt[0] = null;
            }
        });
    }


    // 设备离线弹窗
    public static void showDeviceOfflineDialog(Activity activity, QHCameraModel cameraModel) {
        // A bottom popup for an offline camera. The text, button label and button action all
        // depend on cameraModel.is4G().
        View view = View.inflate(activity, R.layout.popup_device_offline, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(StringUtils.getString(R.string.device_offline_tip, cameraModel.getDevice_title()));
        TextView tv_text = view.findViewById(R.id.tv_text);
        // 4G cameras get the 4G offline hint and Wi-Fi cameras the Wi-Fi hint. The title includes
        // the camera's display title.
        tv_text.setText(StringUtils.getString(cameraModel.is4G()? R.string.device_offline_tip_content_4g: R.string.device_offline_tip_content_wifi));
        ImageView iv_image = view.findViewById(R.id.iv_image);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        // For a 4G camera the button opens the recharge screen through MyUtils. Otherwise it
        // finishes the calling activity to go back. The popup is dismissed first in both cases.
        TextView buywifi_tv = view.findViewById(R.id.btn_button);
        buywifi_tv.setText(StringUtils.getString(cameraModel.is4G()? R.string.text_4g_manage : R.string.text_back_home));
        buywifi_tv.setOnClickListener(v -> {
            popupWindow.dismiss();
            if(cameraModel.is4G()) {
                MyUtils.startRechargeActivity(activity, cameraModel);
            }else {
                activity.finish();
            }
        });

        // The popup is focusable so it receives key events, and its background is transparent.
        // Outside touches do not close it; only iv_close, the button or the menu key do.
        popupWindow.setAnimationStyle(R.style.MainAnimationPreview);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        view.setFocusableInTouchMode(true);
        // Only the menu key dismisses the popup. Returning false leaves every key, including the
        // one handled here, unconsumed for other handlers.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                popupWindow.dismiss();
            }
            return false;
        });
        // Dims the activity to 0.7 alpha after showing, and restores 1.0 from the dismiss
        // listener, so every close path undoes the dim.
        popupWindow.setOnDismissListener(() -> MyUtils.backgroundAlpha(activity, 1.0f));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        MyUtils.backgroundAlpha(activity, 0.7f);
    }

    // 输入对话框
    public static void showInputDialog(Context context, @StringRes int title, @StringRes int hint, int len, OnDialogListener dialogListener) {
        // title and hint are string resource ids. len doubles as the maximum length and the exact
        // length required before confirm is enabled.
        Dialog dialog = new Dialog(context, R.style.CenterDialogStyle);
        View view = View.inflate(context, R.layout.dialog_input, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        EditText edit_text = (EditText) view.findViewById(R.id.edit_text);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
        edit_text.setHint(hint);
        // A LengthFilter is installed only when len is positive; zero or negative allows input of
        // any length.
        if (len > 0) {
            InputFilter[] inputFilters = {new InputFilter.LengthFilter(len)};
            edit_text.setFilters(inputFilters);
        }

        tv_title.setText(title);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // A 120dp total margin makes this the narrowest of the centred dialogs.
        wl.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(120);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With len > 0 the filter caps the text at len characters and this check needs the
                // trimmed text to be at least len long. Together they mean exactly len characters
                // with no leading or trailing spaces. For len = 6, "12345" keeps the button
                // disabled and "123456" enables it. With len <= 0, any non-empty text enables it.
                btn_confirm.setEnabled(!TextUtils.isEmpty(edit_text.getText().toString())
                        && (len > 0 ? edit_text.getText().toString().trim().length() >= len : true));
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogListener.onCancel();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed again on click, so a blank value keeps the dialog open and onConfirm
                // only gets non-empty trimmed text.
                String name = edit_text.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                dialog.dismiss();
                dialogListener.onConfirm(name);
            }
        });
        dialog.show();
    }


    // 云存储-支付类型 0:微信;1:支付宝
    public static void showPayTypeDialog(Activity activity, String name, String price, OnDialogListener dialogListener) {
        // A bottom popup that reports the chosen payment row as an Integer through onConfirm.
        // Closing via iv_close or the menu key calls no listener method.
        View view = View.inflate(activity, R.layout.popup_cloud_pay_type, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(name);
        TextView tv_price = view.findViewById(R.id.tv_price);
        tv_price.setText(price);
        view.findViewById(R.id.iv_close).setOnClickListener(view1 -> {
            popupWindow.dismiss();
        });
        view.findViewById(R.id.layout_wechat_pay).setOnClickListener((view1 -> {
            popupWindow.dismiss();
            // The layout_wechat_pay row reports 0 and the layout_ali_pay row reports 1, which
            // matches the 0/1 mapping in the method comment.
            dialogListener.onConfirm(0);
        }));

        view.findViewById(R.id.layout_ali_pay).setOnClickListener((view1 -> {
            popupWindow.dismiss();
            dialogListener.onConfirm(1);
        }));

        // Shares the focus, transparent background and non-outside-touch setup of
        // showDeviceOfflineDialog, along with its menu-key dismissal and background dim.
        popupWindow.setAnimationStyle(R.style.MainAnimationPreview);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                popupWindow.dismiss();
            }
            return false;
        });
        popupWindow.setOnDismissListener(() -> MyUtils.backgroundAlpha(activity, 1.0f));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The dim is applied after showAtLocation, and the dismiss listener set just above
        // restores it.
        MyUtils.backgroundAlpha(activity, 0.7f);
    }

    // 版本升级
    public static void showUpdateDialog(Context context, AppVersion.AndroidBean.Version version) {
        // Reuses the confirm layout. An empty version URL switches the text and the action to
        // sending the user to an app store page; a non-empty one downloads the APK directly.
        Dialog dialog = new Dialog(context, R.style.CenterDialogStyle);
        View view = View.inflate(context, R.layout.dialog_confirm, null);
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);

        tv_dialog_title.setText(R.string.version_update);
        // The store hint and the me_ok label are used when getUrl() is empty; the update hint and
        // start label when it has a value.
        tv_dialog_content.setText(TextUtils.isEmpty(version.getUrl()) ? R.string.version_update_hint_store
                : R.string.version_update_hint);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
        btn_confirm.setText(TextUtils.isEmpty(version.getUrl()) ? R.string.me_ok :
                R.string.version_update_start);
        btn_cancel.setText(R.string.cancel);
        // For a forced update the cancel button is hidden. Since the dialog also ignores the back
        // key and outside touches, confirm is the only control left.
        if (version.isForce()) {
            btn_cancel.setVisibility(View.GONE);
        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no download URL, confirm opens the system browser on the store page. A
                // forced update keeps the dialog open behind it, so returning to the app still
                // shows it.
                if (TextUtils.isEmpty(version.getUrl())) {
                    MyUtils.startSystemBrowser(context, "https://a.app.qq.com/o/simple.jsp?pkgname=com.link.netcam_nabao");
                    if (!version.isForce()) {
                        dialog.dismiss();
                    }
                } else {
                    // With a URL, the dialog closes before the download starts, so progress is
                    // shown only through toasts and logs.
                    dialog.dismiss();
                    MyHttpUtils.getInstance().downloadFile(version.getUrl(), new MyCallBack() {
                        @Override
                        public void onLoadingBefore(Request request) {
                            //开始请求，可在主线程显示loading效果
                            LogUtils.e("下载文件", "开始");
                            ToastUtils.showLong(R.string.version_update_start_download);
                        }

                        @Override
                        public void onSuccess(String success) {
                            LogUtils.e("下载文件", "成功", success);
                            // The success payload is treated as the local file path and handed to
                            // AppUtils.installApp.
                            AppUtils.installApp(success);
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            LogUtils.e("下载文件", "失败", e.getMessage());
                            // Failure and error paths only log and show a toast. Nothing retries
                            // the download or reopens the dialog.
                            ToastUtils.showShort(e.getMessage());
                        }

                        @Override
                        public void onError(String error_msg) {
                            LogUtils.e("下载文件", "错误", error_msg);
                            ToastUtils.showShort(error_msg);
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    // 下载录像视频
    public static void showDownloadRecordVideo(Context context, QHVCSdkValue sdkValue, RecordTime mRecordTime) {
        // A non-cancellable progress dialog for downloading one recorded clip to a file. The SDK
        // listener updates the dialog's views, and the cancel button's tag records whether the
        // download has finished.
        LogUtils.e("下载时间", TimeUtils.millis2String(mRecordTime.getStartTime()), TimeUtils.millis2String(mRecordTime.getEndTime()));
        Dialog dialog = new Dialog(context, R.style.CenterDialogStyle);
        View view = View.inflate(context, R.layout.dialog_download_record_video, null);
        ProgressBar progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        // 唯一标识
        String sessionId = String.valueOf(System.currentTimeMillis());

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is false from the setTag below until the complete callback sets it to
                // true. Before completion, cancel also stops the SDK download; after it, cancel
                // only closes the dialog.
                boolean isOk = (boolean) btn_cancel.getTag();
                if(!isOk) {
                    QVLManager.getInstance().stopGodSeesDownloadRecordFile(true, sessionId);
                }
                dialog.dismiss();
            }
        });
        // The tag must be set before the dialog is shown, or the Boolean cast in the click handler
        // would read a null tag.
        btn_cancel.setTag(false);
        Map<String, Object> option = new HashMap<>();
        option.put("QHVC_NET_GODSEES_KEY_STREAM_TYPE", "1");

        // The clip is written into the app's video folder under a time-based name. The same name
        // is later used to derive the thumbnail's name.
        String fileName = CommonUtil.getFileNameWithTime(4);
        // 保存路径
        File fileFolder = MyUtils.getVideoFileFolder();
        File file = new File(fileFolder, fileName);


        // The download covers the record's start and end times and writes to the file's path. The
        // session id and option map go to the SDK as given.
        QVLManager.getInstance().downloadRecordVideo(sdkValue, sessionId, mRecordTime.getStartTime(),
                mRecordTime.getEndTime(), file.getPath(), option, new OnQVLDownloadListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d("下载请求", "onSuccess");
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // On failure the progress bar is hidden and the partially written file is
                        // deleted, with any exception from the delete ignored. The tag stays
                        // false.
                        progress_bar.setVisibility(View.GONE);
                        tv_dialog_content.setText("下载失败");
                        LogUtils.e("下载失败", errorCode, errorMsg);
                        try {
                            file.delete();
                        }catch (Exception e){}
                    }

                    @Override
                    public void onRecordFileDownloadProgress(String sessionId, QHVCNetGodSeesDownloadRecordFileStatus status) {
                        progress_bar.setVisibility(View.VISIBLE);
                        // Progress is elapsed stream time over requested span, both measured from
                        // the real start. For example, with real start 1000, current 31000 and
                        // user end 61000: 30000 / 60000 * 100 = 50, shown as "50%".
                        long currentTime = status.getCurrentDownloadTimeMs() - status.getRealStartTimeMs();
                        long maxTime = status.getUserEndTimeMs() - status.getRealStartTimeMs();
                        int tmp1 = (int) (currentTime * 1.0 / maxTime * 100);
                        // tmp is the already truncated integer rounded to two decimals, so it
                        // equals tmp1. It is only logged; the label shows tmp1.
                        double tmp = new BigDecimal(tmp1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        LogUtils.e("下载进度", tmp1, tmp);
                        tv_dialog_content.setText(tmp1 + "%");
                    }

                    @Override
                    public void onRecordFileDownloadComplete(String sessionId, int state, QHVCNetGodSeesDownloadRecordFileStatus status) {
                        long currentTime = status.getCurrentDownloadTimeMs() - status.getRealStartTimeMs();
                        long maxTime = status.getUserEndTimeMs() - status.getRealStartTimeMs();
                        int tmp1 = (int) (currentTime * 1.0 / maxTime * 100);
                        double tmp = new BigDecimal(tmp1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        LogUtils.e("下载完成", file.getAbsolutePath(), tmp1, tmp, status.toString());
                        progress_bar.setVisibility(View.GONE);
                        // Marks the download complete so a later cancel tap no longer sends a stop
                        // for this session.
                        btn_cancel.setTag(true);
                        tv_dialog_content.setText("下载成功");
                        // The saved video is announced to the album first. A thumbnail is then cut
                        // from the same file.
                        MyUtils.refreshAlbumByReceiver(context, file.getAbsolutePath(), true);
                        // 保存图片
                        String thumbName = "IMG_"+fileName.replace("mp4", "jpg");
                        // createVideoThumbnail returns null when the file cannot be decoded. In
                        // that case no thumbnail is written, but the dialog still reports success.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                        if (bitmap != null) {
                            // 保存录像头像路径
                            File headFileFolder = MyUtils.getVideoHeadFileFolder();
                            try {
                                File imgFile = new File(headFileFolder, thumbName);
                                // The thumbnail is saved as JPEG at quality 80 and announced to
                                // the album only if compress reports success. The
                                // try-with-resources closes the stream again after the explicit
                                // close, and a second close on a FileOutputStream has no effect.
                                try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                                    fos.flush();
                                    fos.close();
                                    MyUtils.refreshAlbumByReceiver(context, imgFile.getAbsolutePath(), false);
                                }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The cancel button keeps its listener; with the tag now true it just
                        // closes the dialog, so the "done" label fits its new role.
                        btn_cancel.setText("完成");
                    }

                    @Override
                    public void onUserRequestDeviceStop(String sessionId, int state, String description) {

                        // A stop from the device hides the progress bar and shows a stopped
                        // message. The tag stays false, so a later cancel tap still sends a stop
                        // for this session.
                        progress_bar.setVisibility(View.GONE);
                        tv_dialog_content.setText("下载停止");
                    }
                });
        dialog.show();
    }
}
