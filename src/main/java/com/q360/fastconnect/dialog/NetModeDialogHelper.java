/*
 * Shows a single-choice list dialog for switching a device between its supported
 * network-configuration modes. It returns without showing anything when the config is null or when
 * fewer than two modes are supported, since then there is no alternative to choose. Items are
 * localized mode descriptions in the order SupportModeUtil returns them, and the current mode is
 * preselected. The choice goes back to the calling fragment as its target, with request code 9000.
 */
package com.q360.fastconnect.dialog;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.dialog.CustomSingleChoiceDialog;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.model.SupportModeUtil;
import com.q360.voice.base.common.utils.AppHelper;
import com.qihoo.local.libdialog.fragment.ListDialogFragment;

public class NetModeDialogHelper {
    public static void showChangeNetModeDialog(Fragment fragment, DeviceConfInfo2 deviceConfInfo, SupportMode curMode) {
        if(deviceConfInfo == null) {
            return;
        }
        String[] items = null;
        // Stays 0 when curMode matches no supported mode. Example: modes [A, B, C] with curMode C
        // selects index 2, and an unmatched curMode selects index 0.
        int selectIndex = 0;
        final SupportMode[] supportModes = SupportModeUtil.getSupportModes(deviceConfInfo);
        // A null array or a single mode leaves items null, which ends the method below.
        if(supportModes != null && supportModes.length > 1) {
            items = new String[supportModes.length];
            for(int i = 0; i < supportModes.length; ++i) {
                SupportMode supportMode = supportModes[i];
                items[i] = AppHelper.getModeDescription(fragment.getContext(), supportMode);
                // Compares by reference with ==, not equals().
                if(curMode == supportMode) {
                    selectIndex = i;
                }
            }
        }
        if(items == null) {
            return;
        }

        // Neither back nor an outside tap closes the dialog, so the user must use confirm or
        // cancel. The fixed tag names the dialog in the FragmentManager.
        ListDialogFragment.createBuilder(fragment.getContext(), fragment.getFragmentManager(), CustomSingleChoiceDialog.class)
                .setCancelable(false)
                .setCancelableOnTouchOutside(false)
                .setTargetFragment(fragment, 9000)
                .setItemLayoutId(R.layout.fc_list_item_singlechoice)
                .setTitle(R.string.change_other_net_mode)
                .setItems(items)
                .setChoiceMode(ListView.CHOICE_MODE_SINGLE)
                .setSelectedItem(selectIndex)
                .setConfirmButtonText(R.string.fc_confirm)
                .setCancelButtonText(R.string.fc_cancel)
                .showAllowingStateLoss("change_distribution_net_dialog");
    }
}
