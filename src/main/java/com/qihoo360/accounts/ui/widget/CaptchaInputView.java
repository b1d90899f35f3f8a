/*
 * Input row for a picture captcha: its container and edit text come from InputLayout, and the
 * picture comes from the same root view. showCaptcha sets the bitmap and reveals the row;
 * setReCaptchAction makes a tap on the picture run the given callback.
 */
package com.qihoo360.accounts.ui.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * Picture captcha row: hidden until a captcha is shown; a click on the picture fetches another.
 */
public class CaptchaInputView extends InputLayout {

    private final ImageView mImage;

    public CaptchaInputView(ViewFragment fragment, View root) {
        super(fragment, root, R.id.qihoo_accounts_captcha_layout, R.id.qihoo_accounts_captcha_input_edit);
        mImage = (ImageView) root.findViewById(R.id.qihoo_accounts_captcha_image);
    }

    public void showCaptcha(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
        // Shows the whole row, not only the picture, so the edit text appears together with the
        // first bitmap.
        setVisibility(View.VISIBLE);
    }

    public void setReCaptchAction(final UserActionCallback action) {
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null action is allowed; a tap then does nothing.
                if (action != null) {
                    action.call();
                }
            }
        });
    }
}
