/*
 * Implements IPairingService by opening this module's screens. Each network-config call puts the
 * device pk and sn into the "extra_pk" and "extra_sn" extras and starts an activity from the
 * caller's activity.
 */
package com.q360.lanprot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.q360.common.module.manager.IPairingService;
import com.q360.lanprot.activity.ConnectModeListActivity;
import com.q360.lanprot.activity.LANControlActivity;

public class LanPortModuleProvider implements IPairingService {
    @Override
    public void handle(Context context, Object module) {
        // Only logs; the context and module arguments are not used.
        Log.d("ModuleProvider", "ModuleLanPortProvider init");
    }

    @Override
    @Deprecated
    public void startNetworkConfig(Activity activity, String devicePk, String deviceSn) {
        Intent intent = new Intent(activity, LANControlActivity.class);
        // These key strings must match the ones the started activity reads; LANControlActivity
        // reads these same two.
        intent.putExtra("extra_pk", devicePk);
        intent.putExtra("extra_sn", deviceSn);
        activity.startActivity(intent);
    }

    @Override
    public void cancelNetworkConfig(Activity activity, String devicePk, String deviceSn) {
        // Starts ConnectModeListActivity with the same two extras; nothing is stopped or finished
        // here.
        Intent intent = new Intent(activity, ConnectModeListActivity.class);
        intent.putExtra("extra_pk", devicePk);
        intent.putExtra("extra_sn", deviceSn);
        activity.startActivity(intent);
    }

}
