/*
 * Builds the device control screen. setDeviceInfo stores pk, sn and supportMode. bindControlItems
 * then inflates one row into the binding's itemLayout for each entry of the view model's control
 * items and gives each row a click listener. A click reads those three fields at click time and
 * passes them in an H5ActionInfo to the device service, so setDeviceInfo must run before any row
 * is tapped. The casts require getViewModel to return a LANControlViewModel and getBinding to
 * return an FcActivityDeviceControlBinding.
 */
package com.q360.lanprot.core.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.manager.ServiceHub;
import com.q360.fastconnect.R;
import com.q360.lanprot.core.viewmodel.LANControlViewModel;
import com.q360.lanprot.databinding.FcActivityDeviceControlBinding;
import com.q360.lanprot.databinding.FcLayoutControlItemBinding;
import com.q360.middle.util.DensityUtils;
import com.q360.middle.viper.core.view.BaseView;
import com.q360.middle.viper.core.viewmodel.ViewModel;

@Deprecated
public class DeviceControlPresenter extends BaseView {

    private String pk;
    private String sn;
    private SupportMode supportMode;


    @Override
    public ViewModel createViewModel() {
        return createControlViewModel();
    }

    public LANControlViewModel createControlViewModel() {
        return new LANControlViewModel();
    }

    public void setDeviceInfo(String pk, String sn, SupportMode supportMode) {

        this.pk = pk;
        this.sn = sn;
        this.supportMode = supportMode;
    }

    public void bindControlItems() {

        // The row count comes from the items array, and icons are read with the same index i, so
        // getControlIcons must have at least as many entries.
        int len = ((LANControlViewModel) getViewModel()).getControlItems().length;

        for (int i = 0; i < len; i++) {

            // Passing true attaches the inflated row to itemLayout straight away, so the row is
            // not added a second time.
            FcLayoutControlItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fc_layout_control_item, ((FcActivityDeviceControlBinding) getBinding()).itemLayout,
                    true);
            // Column 0 of each item row is the title and column 1 is the subtitle.
            binding.titleView.setText(((LANControlViewModel) getViewModel()).getControlItems()[i][0]);
            binding.subTitleView.setText(((LANControlViewModel) getViewModel()).getControlItems()[i][1]);
            binding.iconImage.setImageResource(((LANControlViewModel) getViewModel()).getControlIcons()[i]);

            // a spacer follows every second item
            if ((i + 1) % 2 == 0) {

                ((FcActivityDeviceControlBinding) getBinding()).itemLayout.addView(createDivider());
            }

            // The row index is stored as the tag and read back in onClick, so one shared listener
            // body can tell the rows apart.
            binding.itemLayout.setTag(i);
            binding.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tag 0, the first row, maps to action_connect_device and every other index
                    // maps to action_p_2_p_control; with the two shown items, row 1 selects the
                    // P2P mode.
                    String mode = (Integer) v.getTag() == 0 ? "action_connect_device" : "action_p_2_p_control";

                    H5ActionInfo actionInfo = new H5ActionInfo();
                    actionInfo.userSelConnectionMode = mode;
                    actionInfo.data = new NetConfParams(pk, sn, supportMode);
                    ServiceHub.getDeviceService().handleH5Action(getActivity(), actionInfo);
                }
            });
        }
    }

    private View createDivider() {

        View view = new View(getContext());
        // Full-width spacer 15dp high, converted to pixels for the current screen density.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 15.0F)));
        return view;
    }
}
