/*
 * showLayer clears the given layer, adds a single button and makes the layer visible. The click
 * reuses the params that were passed to showLayer.
 */
package com.q360.fastconnect.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;

/**
 * Shows a "try again" button over the solutions page that starts the pairing of the same device
 * again.
 */
public class DefaultConfigLayerPresenter implements ConfigLayerPresenter {

    @Override
    public void showLayer(ViewGroup layer, final NetConfParams params, DeviceConfInfo2 deviceConfInfo) {
        if (layer == null) {
            return;
        }
        // Clearing first means repeated calls leave one button rather than a stack of them.
        layer.removeAllViews();
        Button retry = new Button(layer.getContext());
        retry.setText(R.string.fc_home_try_again);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigator needs an Activity, so from any other context the click does
                // nothing.
                if (v.getContext() instanceof Activity) {
                    FastConnectNavigator.startNetConfig((Activity) v.getContext(), params);
                }
            }
        });
        layer.addView(retry);
        layer.setVisibility(View.VISIBLE);
    }
}
