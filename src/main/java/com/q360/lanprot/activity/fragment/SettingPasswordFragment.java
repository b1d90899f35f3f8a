/*
 * Shows the Wi-Fi password entry screen for one scanned network. The ScanResult comes from the
 * fragment arguments under "extra_scan_result" and is passed to a SettingPasswordPresenter.
 * Tapping the right drawable of the password field toggles between masked and plain text, swaps
 * the icon to match, and moves the cursor to the end of the text.
 */
package com.q360.lanprot.activity.fragment;

import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.q360.commonlib.widget.CustomOTEditText;
import com.q360.fastconnect.R;
import com.q360.lanprot.core.presenter.SettingPasswordPresenter;
import com.q360.lanprot.databinding.FcFragmentSettingPasswordBinding;
import com.q360.middle.viper.core.view.BaseView;
import com.q360.middle.viper.ui.BasePresenterFragment;

public class SettingPasswordFragment extends BasePresenterFragment {

    /**
     * Set in onViewCreated, so it is null before the view exists.
     */
    private ScanResult scanResult;

    @Override
    public BaseView createPresenter() {
        return buildPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fc_fragment_setting_password;
    }

    /**
     * createPresenter returns this object, and the casts of getPresenter() to
     * SettingPasswordPresenter rely on it.
     */
    public SettingPasswordPresenter buildPresenter() {
        return new SettingPasswordPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be supplied when the fragment is created, because getArguments() returns
        // null otherwise and this line throws a NullPointerException.
        scanResult = getArguments().getParcelable("extra_scan_result");
        ((SettingPasswordPresenter)getPresenter()).setScanResult(scanResult);

        // 设置passwordEdit的点击事件监听器
        ((FcFragmentSettingPasswordBinding)getBinding()).passwordEdit.setDrawableClickListener(new CustomOTEditText.OnDrawableClickListener() {

            @Override
            public void onDrawableClick(CustomOTEditText.OnDrawableClickListener.DrawablePosition target) {
                if (target == CustomOTEditText.OnDrawableClickListener.DrawablePosition.RIGHT && target == CustomOTEditText.OnDrawableClickListener.DrawablePosition.RIGHT) {

                    // 获取当前的TransformationMethod
                    TransformationMethod currentTransformationMethod = ((FcFragmentSettingPasswordBinding)getBinding()).passwordEdit.getTransformationMethod();
                    int drawable;
                    TransformationMethod transform;

                    // 切换TransformationMethod
                    if (currentTransformationMethod == HideReturnsTransformationMethod.getInstance()) {
                        // Going from visible to masked shows the hidekey icon, and going from
                        // masked to visible shows the showkey icon.
                        drawable =  R.drawable.ic_hidekey_gray;
                        transform = PasswordTransformationMethod.getInstance();
                    } else {
                        drawable =  R.drawable.ic_showkey_gray;
                        transform = HideReturnsTransformationMethod.getInstance();
                    }
                    ((FcFragmentSettingPasswordBinding)getBinding()).passwordEdit.setTransformationMethod(transform);

                    // 动态更改drawableRight图标
                    Drawable drawableRight = getResources().getDrawable(drawable); // 设置drawableRight图标
                    // setCompoundDrawables needs explicit bounds, here the drawable's minimum
                    // size. The next call keeps the existing left drawable, clears top and bottom,
                    // and replaces only the right one.
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    ((FcFragmentSettingPasswordBinding)getBinding()).passwordEdit.setCompoundDrawables(((FcFragmentSettingPasswordBinding)getBinding()).passwordEdit.getCompoundDrawables()[0], null, drawableRight, null);

                    ((FcFragmentSettingPasswordBinding)getBinding()).passwordEdit.setSelection(((FcFragmentSettingPasswordBinding)getBinding()).passwordEdit.getText().length());
                }
            }
        });
    }
}
