/*
 * Supplies the rows for DeviceControlPresenter: title and subtitle pairs resolved from string
 * resources, and icons in the same order. getModel returns null.
 */
package com.q360.lanprot.core.viewmodel;

import com.q360.fastconnect.R;
import com.q360.middle.viper.core.model.BaseModel;
import com.q360.middle.viper.core.viewmodel.ViewModel;

@Deprecated
public class LANControlViewModel extends ViewModel {

    /**
     * Builds a new two-row array on each call. The row order must match getControlIcons and the
     * presenter's rule that tag 0 means connect.
     */
    public String[][] getControlItems() {
        return new String[][]{
                {getResources().getString(R.string.fc_device_network), getResources().getString(R.string.fc_wifi_control_device)},
                {getResources().getString(R.string.fc_peer_to_peer_control), getResources().getString(R.string.fc_wifi_distance_control)}
        };
    }

    public int[] getControlIcons() {
        return new int[]{R.drawable.fc_device_net_control, R.drawable.fc_device_p2p_control};
    }

    @Override
    public BaseModel getModel() {
        return null;
    }
}
