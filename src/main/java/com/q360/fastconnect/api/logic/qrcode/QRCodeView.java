/*
 * Builds the QR screen from a layout and switches it among three states: loading, error and a
 * shown bitmap. createView must run first, because it stores the context and looks up every child
 * view the state methods touch. Each state method sets the same widgets (placeholder image,
 * loading/error container, subtitle and confirm button), so the states can follow each other in
 * any order. Clicks on the confirm button and on the error icon go through onClick to the listener
 * given at construction.
 */
package com.q360.fastconnect.api.logic.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.style.BackgroundStyleApplier;
import com.q360.common.module.style.BackgroundStyler;
import com.q360.common.module.style.CustomDrawableButton;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.fastconnect.R;
import com.q360.voice.base.common.utils.DensityUtil2;

public class QRCodeView implements View.OnClickListener, QRCodeViewContract {
    private ViewGroup rootLayout;
    private TextView subTitleView; //底部说明文字
    /**
     * 异常或加载图标的容器View
     */
    private View loadingContainer;
    private ImageView qrImageView; // 二维码图片
    private H5ServiceTextView tipView;
    private View errorView; //异常图标
    private LottieAnimationView loadingView; //加载图标


    private CustomDrawableButton receiveButton;

    private Context context;
    private View.OnClickListener clickListener;
    private BackgroundStyleApplier buttonStyle;

    /**
     * The listener may be null, in which case onClick ignores clicks.
     */
    public QRCodeView(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public TextView getTipView() {
        return tipView;
    }


    /**
     * 创建二维码UI
     */
    @Override
    public View createView(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_qr, null);
        rootLayout = view.findViewById(R.id.layout_qr_root);
        subTitleView = view.findViewById(R.id.sub_title);
        tipView = rootLayout.findViewById(R.id.not_receive_sound_tips);
        qrImageView = rootLayout.findViewById(R.id.iv_qr);
        // This is the same formula the presenter uses for the bitmap, so a 720 px screen with a 40
        // px margin gives a 680 px square image.
        int qrSize = DensityUtil2.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.fc_qrcode_img_margin);

        // 设置二维码相应大小
        qrImageView.getLayoutParams().width = qrSize;
        qrImageView.getLayoutParams().height = qrSize;

        //设置异常或加载图标相应大小
        loadingContainer = rootLayout.findViewById(R.id.rl_error_or_loading);
        // The overlay container gets the same square size as the image.
        loadingContainer.getLayoutParams().width = qrSize;
        loadingContainer.getLayoutParams().height = qrSize;

        errorView = rootLayout.findViewById(R.id.iv_qr_error);
        loadingView = view.findViewById(R.id.iv_qr_loading);
        loadingView.setAnimation("qrcode_loading.json");
        //按钮
        receiveButton = rootLayout.findViewById(R.id.btn_receive_success);
        receiveButton.setOnClickListener(this);
        // The styler wraps the button so that showError and showQRCode can swap its background.
        buttonStyle = new BackgroundStyler(receiveButton);
        // 显示loading图标
        showLoading();
        // 设置错误监听
        errorView.setOnClickListener(this);

        return view;
    }


    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Stops the Lottie animation so that it does not keep running after teardown.
        loadingView.cancelAnimation();
    }


    /**
     * 显示loading
     */
    @Override
    public void showLoading() {
        qrImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_qrcode));
        loadingContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        errorView.setVisibility(View.GONE);
        subTitleView.setText(context.getResources().getText(R.string.fc_tint_qr));
        // Unlike showError, this only changes the button's background and leaves its enabled flag
        // as it was.
        receiveButton.setBackgroundResource(R.drawable.button_round_blue_unable);
    }

    /**
     * 显示异常图标
     */
    @Override
    public void showError() {
        qrImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_qrcode));
        loadingContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        subTitleView.setText(context.getResources().getText(R.string.fc_tint_qr_error));
        buttonStyle.setBackground2(context.getResources().getDrawable(R.drawable.button_round_blue_unable));
        // Keeps the confirm button unclickable until a QR code is shown.
        receiveButton.setEnabled(false);
    }

    /**
     * 显示二维码
     */
    @Override
    public void showQRCode(Bitmap bitmap) {

        qrImageView.setImageBitmap(bitmap);
        loadingContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        subTitleView.setText(context.getResources().getText(R.string.fc_tint_qr));
        // Restores the styled background; the button is set enabled only here.
        buttonStyle.apply();
        receiveButton.setEnabled(true);

    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Both the button and the error icon arrive here, and the clicked view is passed on
        // unchanged.
        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }
}
