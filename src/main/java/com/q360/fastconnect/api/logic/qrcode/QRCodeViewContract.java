/*
 * Describes what a QR screen exposes: building its view, teardown, the tip text view, and three
 * display states (loading, error and a ready bitmap).
 */
package com.q360.fastconnect.api.logic.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

public interface QRCodeViewContract {


    TextView getTipView();

    View createView(Context context);

    void onDestroy();

    /**
     * 显示loading
     */
    void showLoading();

    /**
     * 显示异常图标
     */
    void showError();

    /**
     * 显示二维码
     */
    void showQRCode(Bitmap bitmap);
}
