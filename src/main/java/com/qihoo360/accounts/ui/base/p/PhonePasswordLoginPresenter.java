/*
 * Presenter for logging in with a phone number and password, layered on
 * BasePasswordLoginPresenter. onCreate starts from the default country and may prefill from the
 * last phone login or the last saved country name; auto-login arguments override both. The country
 * picker uses request code 17, and onActivityResult replaces mCountry with the pick. On success
 * the number, country, platform marker and account type are saved for the next prefill. The
 * captcha path forwards mCountry and the typed credentials, and page start and end statistics are
 * tied to onCreate and onDestroy.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.QAccountInfoLocalManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.base.tools.saver.SavedMobileModel;
import com.qihoo360.accounts.ui.base.v.IOverseaPhoneLoginView;

/**
 * 密码登录
 */
public class PhonePasswordLoginPresenter extends BasePasswordLoginPresenter<IOverseaPhoneLoginView> {

    public static final String KEY_AUTO_LOGIN_PHONE = "_quc_subpage_auto_login_phone";
    public static final String KEY_AUTO_LOGIN_COUNTRY = "_quc_subpage_phone_login_country";
    private Country mCountry;
    private PhoneLastLoginSaver mPhoneLastLoginSaver;
    private LastLoginCountrySaver mlastLoginCountrySaver;

    /**
     * Builds the bundle that onCreate reads back to prefill the account; the country is stored as
     * a Parcelable.
     */
    public static Bundle generateAutoLoginBundle(Country country, String phone, String password) {
        Bundle args = new Bundle();
        args.putString(KEY_AUTO_LOGIN_PHONE, phone);
        args.putParcelable(KEY_AUTO_LOGIN_COUNTRY, country);
        return args;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
        mPhoneLastLoginSaver = new PhoneLastLoginSaver(mActivity);
        SavedMobileModel savedMobileModel = (SavedMobileModel) mPhoneLastLoginSaver.getData();
        mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);
        // The last account is shown only when the caller sets "show_last_account" and the last
        // saved platform is "PhonePwd", the marker written in onSuccess.
        boolean needShowLastAccount = args.getBoolean("show_last_account") &&
                "PhonePwd".equals(new LastLoginPlatformSaver(mActivity).getData());
        if (needShowLastAccount && savedMobileModel != null) {
            // The saved country replaces the default before the check below; the view is prefilled
            // only when both the country and the number are present.
            mCountry = savedMobileModel.getCountry();
            String lastMobile = savedMobileModel.getPhoneNumber();
            if (mCountry != null && !TextUtils.isEmpty(lastMobile)) {
                mView.setLastLoginPhone(mCountry.getCountryCode(), mCountry.getCountryName(), lastMobile);
            }
        } else if (!TextUtils.isEmpty(mlastLoginCountrySaver.getData())) {
            // Only a country name is known here, so the code is empty, the pattern accepts 5 to 15
            // digits after optional whitespace, and the number field is left blank.
            mCountry = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}", "");
            mView.setLastLoginPhone(mCountry.getCountryCode(), mCountry.getCountryName(), "");
        }

        // Auto-login arguments win over any prefill above; the catch lets onCreate finish if
        // reading the Parcelable throws.
        try {
            String phone = args.getString(KEY_AUTO_LOGIN_PHONE);
            Country country = (Country) args.getParcelable((KEY_AUTO_LOGIN_COUNTRY));
            if (!TextUtils.isEmpty(phone) && country != null) {
                mCountry = country;
                mView.setAccount(country.getCountryCode(), phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        QHStatManager.getInstance().onPageStart("login_mobile_page");
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setCountryAction(new UserActionCallback() {
            @Override
            public void call() {
                // Request code 17 must match the check in onActivityResult, which receives the
                // chosen country.
                showView("qihoo_account_select_country", null
                        , 17);
                QHStatManager.getInstance().onEvent("mobileLogin_region_button");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_mobile_page");
    }

    @Override
    public void onSuccess(UserTokenInfo tokenInfo) {
        if (mPhoneLastLoginSaver != null) {
            // Pairs the number currently in the view with mCountry so a later onCreate can restore
            // both.
            mPhoneLastLoginSaver.saveData(new SavedMobileModel(mView.getPhoneNumber(), mCountry));
        }

        LastLoginPlatformSaver psaver = new LastLoginPlatformSaver(mActivity);
        psaver.saveData("PhonePwd");
        super.onSuccess(tokenInfo);

        QAccountInfoLocalManager manager = new QAccountInfoLocalManager(mActivity);
        manager.saveLoginedAccountType("PhonePwd");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the picker's Country arrives under the "data" extra, and the view is
            // refreshed with its code and name.
            mCountry = (Country) data.getParcelableExtra("data");
            mView.updateSelectedCountryInfo(mCountry.getCountryCode(), mCountry.getCountryName());
        }
    }

    @Override
    public void doCommandCaptcha() {
        // The captcha view gets the current country, typed number and password with an empty third
        // argument, cover mode off and the find-password settings held by the base presenter.
        Bundle args = PwdCaptchaVerifyPresenter.generateArgs(mCountry, mView.getPhoneNumber(), "", mView.getPassword());
        args.putBoolean("qihoo_account_be_cover", false);
        args.putBoolean("qihoo_account_find_password_enter_enable",mFindPwdEnterEnable);
        args.putString("qihoo_accounts_account_find_pwd_first_way", mPriFindPwdWay);
        mView.showCaptchaView(args);
    }
}
