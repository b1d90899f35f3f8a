/*
 * Encodes the stored network info into a QR bitmap and passes display calls on to a wrapped view,
 * adding logging and analytics events on top. setNetInfo must run before generateQRCode, because
 * the encoder reads the stored info. generateQRCode then chooses showError or showQRCode by
 * itself. applyLoopCount copies the session's send count into a sound sender created at
 * construction.
 */
package com.q360.fastconnect.api.logic.qrcode;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.logic.sender.TextEncoder;
import com.q360.voice.base.common.config.SessionConfig;
import com.q360.voice.base.common.utils.DensityUtil2;
import com.qihoo.soundbird.MsgSender;
import com.qihoo.xbar.encoder.EncoderHandler;

public class QRCodePresenter implements QRCodeControl {

    private final Application application;
    private QRCodeViewContract view;
    private MsgSender msgSender;
    private FCSendNetInfo netInfo;

    public QRCodePresenter(Application application, QRCodeViewContract view) {
        this.application = application;
        this.view = view;
        // The sender is built once here and is only configured later, by applyLoopCount.
        msgSender = new MsgSender(application);
    }

    @Override
    public void setNetInfo(FCSendNetInfo netInfo) {
        this.netInfo = netInfo;
    }

    /**
     * 生成二维码
     */
    @Override
    public void generateQRCode() {
        Bitmap bitmap = null;
        try {
            EncoderHandler handler = new EncoderHandler();
            TextEncoder encoder = new TextEncoder();
            // Any exception thrown from here through bitmap creation lands in the catch, which
            // shows the error state; bitmap then stays null and nothing more is shown.
            String encodedStr = (String) encoder.encode(netInfo);

            // Same size formula QRCodeView uses for its image: screen width minus a margin, so a
            // 1080 px screen with an 80 px margin gives a 1000 px bitmap.
            int qrSize = DensityUtil2.getScreenWidth(application) - application.getResources().getDimensionPixelSize(R.dimen.fc_qrcode_img_margin);

            bitmap = handler.encodeBitmap(application,
                    encodedStr, qrSize, 0);


        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
        // A null bitmap returned without an exception shows neither state, so the view keeps
        // whatever it displayed before.
        if (null == bitmap) {
            return;
        } else {
            showQRCode(bitmap);
        }

    }


    /**
     * 设置发射次数
     */
    @Override
    public void applyLoopCount() {
        int loopCount = SessionConfig.getInstance().getSoundFormat().getSendCount();

        msgSender.setLoopCount(loopCount);
    }


    @Override
    public View createView(Context context) {
        return view.createView(context);
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
    }

    /**
     * 显示loading
     */
    @Override
    public void showLoading() {
        view.showLoading();
    }

    /**
     * 显示异常图标
     */
    @Override
    public void showError() {
        // Besides changing the view, this records a QRcompose_fail analytics event with no extra
        // data; showQRCode records the matching success event.
        view.showError();
        LogPrinter.d("TESTCODE", "errorQRCode");
        ScanTimeLogger.logBundleEvent(application, "QRcompose_fail", null);
    }

    @Override
    public void showQRCode(Bitmap bitmap) {
        view.showQRCode(bitmap);
        LogPrinter.d("TESTCODE", "updateQRCode");
        ScanTimeLogger.logBundleEvent(application, "QRcompose_success", null);
    }

    @Override
    public TextView getTipView() {
        return view.getTipView();
    }
}
