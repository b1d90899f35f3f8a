/*
 * Base for activities that read network-config parameters from the launching intent and then run a
 * subclass's prepareDevice step while observing a shared PrepareModel. Results arrive in
 * onChanged. ModelMsg values go to handleModelMsg; Error values and anything else are reported
 * through the user service and may be shown as a toast. The activity finishes after every result,
 * and onDestroy stops observing.
 */
package com.q360.fastconnect.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.q360.common.module.FCConst;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.services.IUserService;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.logic.ConnectEventRelay;
import com.q360.fastconnect.api.model.PrepareModel;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.voice.base.common.utils.AndroidVersion;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.retrofit.api.Error;

public abstract class BasePrepareActivity extends AppCompatActivity implements Observer {

    public NetConfParams netConfParams;
    public H5ActionInfo h5ActionInfo;
    public String productKey;

    public SupportMode supportMode;

    private IUserService userService = new ConnectEventRelay();

    public PrepareModel prepareModel = new PrepareModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AndroidVersion.hasOreo()) {
            AppUtils2.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        // Parameters come from the H5 action's data when that extra is present, and from the
        // separate net-config extra otherwise.
        h5ActionInfo = (H5ActionInfo) getIntent().getSerializableExtra("extra_h5_action_info");
        if (h5ActionInfo != null) {
            netConfParams = (NetConfParams) h5ActionInfo.data;
        }else {
            netConfParams = (NetConfParams) getIntent().getSerializableExtra("extra_net_conf_params");
        }
        // Without parameters there is no product key or mode, so the activity closes and
        // prepareDevice is never called.
        if (netConfParams == null) {
            finish();
            return;
        }
        productKey = netConfParams.getPk();
        supportMode = netConfParams.getMode();
        prepareDevice();
    }

    @Override
    public void onChanged(Object o) {
        if ((o instanceof ModelMsg)) {
            handleModelMsg(o);
        } else if (o instanceof Error){
            Error error = (Error) o;
            deviceConnectError(error.error, error.msg);
            // Error code 1 also shows the message looked up for code 10000 as a toast.
            if (error.error == 1) {
                String text = FCConst.ErrorCodeMessages.getErrorMessage(getApplication(), 10000);
                ToastUtils.showText(getApplication(), text);
            }
        }else {
            showConnectError(-16);
            String text = FCConst.ErrorCodeMessages.getErrorMessage(getApplication(), -16);
            ToastUtils.showText(getApplication(), text);
        }
        // Runs after every branch, so each result delivered here ends the activity.
        finish();
    }

    public abstract void handleModelMsg(Object msg);

    /**
     * Looks up the localized message for the code and passes both through deviceConnectError to
     * the user service.
     */
    public void showConnectError(int errorCode) {
        String errorMessage = FCConst.ErrorCodeMessages.getErrorMessage(getApplication(), errorCode);
        deviceConnectError(errorCode, errorMessage);
    }

    public void deviceConnectError(int errorCode, String errorMsg) {
        userService.deviceConnectError(errorCode, errorMsg);
    }

    public abstract void prepareDevice();

    @Override
    public void onDestroy() {
        super.onDestroy();
        prepareModel.stopObserving(this);
    }

}
