/*
 * Shows a wheel date picker for the account birthday and submits the chosen date to
 * SettingModifyBirthday. The picker is built in initViews and then preset from the birthday passed
 * in the launch extras. Picking a future date snaps the wheel back to that birthday. Pressing
 * submit in the top bar reaches onTimeSelect, which formats the date as yyyy-MM-dd and sends it.
 * On success the new value is returned to the caller; on error the activity stays open.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyBirthday;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.TimePickerBuilder;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.TimePickerView;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QihooAccountSetBirthdayActivity extends WheelOptionsDialogActivity
{
    /**
     * Format of the birthday both as received in the extras and as sent to the server.
     */
    private static final String SIMPLE_DATE_FORMATE = "yyyy-MM-dd";
    
    private String mQid ;
    private String mQ ;
    private String mT;
    /**
     * The birthday from the launch intent; it is used as the reset value when a future date is
     * picked.
     */
    private String mBirthday;

    private TimePickerView mTimePickerView ;

    private AccountCustomDialog mLoadingDialog;

    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener()
    {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    private SettingModifyBirthday mModifyBirthday;


    /**
     * The result intent carries the new birthday under the same extra key used here for the old
     * one.
     */
    public static void launch(Activity context, String qid, String q, String t, String birthday, int requestCode) {
        Intent intent = new Intent(context, QihooAccountSetBirthdayActivity.class);
        intent.putExtra("qihoo_accounts_setting_qid", qid);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_birthday", birthday);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModifyBirthday = new SettingModifyBirthday();
        initDataFromBundle(getIntent().getExtras());
    }

    /**
     * Calls setDate on mTimePickerView, which only showTimePickerView creates, so initViews must
     * already have run.
     */
    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            mQid = bundle.getString("qihoo_accounts_setting_qid");
            mQ = bundle.getString("qihoo_account_q");
            mT = bundle.getString("qihoo_account_t");
            mBirthday = bundle.getString("qihoo_account_setting_birthday");
            mTimePickerView.setDate(parseDefaultCalendar(mBirthday));
        }
    }

    @Override
    public void initViews()
    {
        super.initViews();
        showTimePickerView();
    }

    private void showTimePickerView()
    {
        mTimePickerView = new TimePickerBuilder(mPickerViewLayout, new OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date)
            {
                String value = getTime(date);
                modifyBirthday(value);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // A birthday cannot be in the future, so any wheel change past the current time
                // resets the picker to the original birthday.
                if (date.after(Calendar.getInstance().getTime())) {
                    mTimePickerView.setDate(parseDefaultCalendar(mBirthday));
                }
            }
        }).build();
    }

    /**
     * Parses yyyy-MM-dd into a Calendar; for example, "1990-03-07" gives year 1990, month "03"
     * giving 3, day "07" giving 7, and the set call uses month index 2.
     */
    private Calendar parseDefaultCalendar(String birth) {
        Calendar calendar = Calendar.getInstance();

        int year ;
        int month ;
        int day ;

        // An empty or null birthday defaults to 2000-01-01 (month index 0 is January).
        if (TextUtils.isEmpty(birth)) {
            calendar.set(2000, 0, 1);
            return calendar;
        }

        String[] strings;
        strings = birth.split("-");

        // Any string that does not split into exactly three parts falls back to the current date.
        if (strings.length != 3) {
            return calendar;
        }

        year = Integer.parseInt(strings[0]);
        // A part with a leading zero uses only its second digit ("05" becomes '5' - '0' = 5);
        // other parts go through parseInt ("12" gives 12), which throws on non-digits.
        month = strings[1].charAt(0) == '0' ? strings[1].charAt(1) - '0' : Integer.parseInt(strings[1]);
        day = strings[2].charAt(0) == '0' ? strings[2].charAt(1) - '0' : Integer.parseInt(strings[2]);

        // Calendar months are zero-based, hence the minus one.
        calendar.set(year, month - 1, day);

        return calendar;
    }

    private String getTime(Date date)
    {
        SimpleDateFormat format = new SimpleDateFormat(SIMPLE_DATE_FORMATE);
        return format.format(date);
    }

    /**
     * onStart shows the loading dialog; onSuccess and onError both close it before acting on the
     * result.
     */
    private void modifyBirthday(final String value)
    {
        mModifyBirthday.request(QihooAccountSetBirthdayActivity.this, mQid, mQ, mT, value, new BaseModifyCustomInfo.IModifyCustomInfoListener()
        {
            @Override
            public void onStart() {
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess() {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                Intent intent = new Intent();
                intent.putExtra("qihoo_account_setting_birthday", value);
                // The formatted value is returned as the new birthday extra; the success toast is
                // shown after the exit call.
                exitForSuccess(intent);
                ToastManager.getInstance().showToast(mActivity, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
            }

            @Override
            public void onError(int errno, int sub_errno, String errtip, RpcResponseInfo responseInfo) {
                // On error only the server's errtip is shown and the activity stays open, so the
                // user can pick again and resubmit.
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errtip);
            }
        });
    }
    @Override
    public int getTopBarTitleResId() {
        return R.string.qihoo_accounts_setting_birthday_title;
    }

    @Override
    public void onTopBarSubmitClicked() {
        // The picker's submit handling leads to onTimeSelect, which sends the request.
        mTimePickerView.onSubmitClicked() ;
    }

    @Override
    public void onDestroy() {
        // Closes a loading dialog that may still be showing when the activity is destroyed.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }
}
